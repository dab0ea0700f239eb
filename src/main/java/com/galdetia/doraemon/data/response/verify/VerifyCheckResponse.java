package com.galdetia.doraemon.data.response.verify;

/**
 * Reply of VerifyCheck; the app reads nothing from it.
 */
public class VerifyCheckResponse {
}
