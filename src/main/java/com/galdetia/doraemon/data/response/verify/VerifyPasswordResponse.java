package com.galdetia.doraemon.data.response.verify;

/**
 * Reply of VerifyPasswd; the app reads nothing from it.
 */
public class VerifyPasswordResponse {
}
