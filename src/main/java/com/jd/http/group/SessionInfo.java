/*
 * Mutable holder for a session's enabled flag, token, secret and retry count. Only token and
 * secret have getters, so enabled and retryCount can be set but not read through this class.
 */
package com.jd.http.group;

public class SessionInfo {
    private boolean enabled;
    private String token;
    private String secret;
    private int retryCount;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
