package com.galdetia.doraemon.data.response.gift;

/**
 * Reply of GiftPopupRead; the app reads nothing from it.
 */
public class GiftPopupReadResponse {
}
