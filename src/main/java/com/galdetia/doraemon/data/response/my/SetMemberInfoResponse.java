package com.galdetia.doraemon.data.response.my;

/**
 * Reply of SetMemberInformation; the app reads nothing from it.
 */
public class SetMemberInfoResponse {
}
