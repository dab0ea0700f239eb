package com.galdetia.doraemon.data.response.course;

/**
 * Reply of QRCodeToken: the token that the pass card QR codes are built from.
 */
public class QRCodeTokenResponse {
    /**
     * Stored as given; it is null when the reply carries no token.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
