package com.galdetia.doraemon.data.request;

/**
 * Password change of the logged-in member: the old and the new password, both encoded.
 */
public class ChangePasswordRequest {
    private String oldPassword;
    private String newPassword;

    /**
     * Nothing is encoded here; pass values that are already encoded.
     */
    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
