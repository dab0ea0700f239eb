/*
 * Carries the login body: eight strings set once by the constructor, with no getters or setters to
 * change them afterwards.
 */
package com.galdetia.doraemon.data.request;

/**
 * Login body: the account (phone), the encoded password and the device it logs in from.
 */
public class LoginRequest {
    private String account;
    private String password;
    private String deviceId;
    private String pushToken;
    private String appVersion;
    private String platform;
    private String osVersion;
    private String deviceModel;

    /**
     * All eight parameters are strings, so a swapped argument still compiles; none is checked, so
     * a null stays null.
     */
    public LoginRequest(String account, String password, String deviceId, String pushToken,
                        String appVersion, String platform, String osVersion, String deviceModel) {
        this.account = account;
        this.password = password;
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.appVersion = appVersion;
        this.platform = platform;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
    }
}
