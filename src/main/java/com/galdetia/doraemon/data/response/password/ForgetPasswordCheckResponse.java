package com.galdetia.doraemon.data.response.password;

/**
 * Reply of ForgetPasswordCheck; the app reads nothing from it.
 */
public class ForgetPasswordCheckResponse {
}
