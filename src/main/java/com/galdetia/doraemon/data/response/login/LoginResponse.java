/*
 * Holds the login reply: a user id, a session id, a retry count and an offline flag, each stored
 * and returned unchanged by its getter and setter.
 */
package com.galdetia.doraemon.data.response.login;

/**
 * Reply of Login: the member's id and session.
 */
public class LoginResponse {
    private String userId;
    private String sessionId;
    private int retryCount;
    private boolean offlineMode;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Named with get rather than is although it returns a boolean; it reads false until set.
     */
    public boolean getOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }
}
