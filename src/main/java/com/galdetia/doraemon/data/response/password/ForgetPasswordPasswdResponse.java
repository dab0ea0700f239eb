package com.galdetia.doraemon.data.response.password;

/**
 * Reply of ForgetPasswordPasswd; the app reads nothing from it.
 */
public class ForgetPasswordPasswdResponse {
}
