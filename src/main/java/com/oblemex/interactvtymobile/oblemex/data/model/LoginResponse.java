/*
 * Carries the tokens of a login; PreferencesManager.setTokens stores them and turns expires_in
 * into an epoch-millisecond expiry.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Answer of POST oauth/token.
 */
public class LoginResponse implements Serializable {

    private String access_token;
    private String refresh_token;
    // seconds
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
