package com.galdetia.doraemon.data.request;

/**
 * Member profile collected while registering; sent wherever a {@link RegisterRequest} is.
 */
public class MemberInfoRequest extends RegisterRequest {
    /**
     * Adds no fields; every value goes unchanged and in the same order to RegisterRequest.
     */
    public MemberInfoRequest(String name, int sex, String birthday, String email, String city,
                             String address, String contactName, String contactPhone) {
        super(name, sex, birthday, email, city, address, contactName, contactPhone);
    }
}
