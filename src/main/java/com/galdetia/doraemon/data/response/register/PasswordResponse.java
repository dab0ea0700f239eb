package com.galdetia.doraemon.data.response.register;

/**
 * Reply of RegisterPasswd; the app reads nothing from it.
 */
public class PasswordResponse {
}
