package com.galdetia.doraemon.data.response.my;

/**
 * Reply of ChangePassword; the app reads nothing from it.
 */
public class ChangePasswordResponse {
}
