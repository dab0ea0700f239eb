package com.galdetia.doraemon.data.response.register;

/**
 * Reply of RegisterCheck; the app reads nothing from it.
 */
public class CheckResponse {
}
