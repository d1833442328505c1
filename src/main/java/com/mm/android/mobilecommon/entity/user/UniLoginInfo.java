package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * What the cloud returns on a sign-in: the account's user name, the session id and the access
 * token of the session.
 */
public class UniLoginInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String sessionId;
    private String token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
