/* Stand-in for the Weibo SDK (com.sina.weibo.sdk): an OAuth2 access token, read from an
 * authorization result Bundle ("access_token", "uid", "expires_in") or rebuilt from stored values
 * with its setters. Written from the app's call sites; not the real SDK. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private String token = "";
    private String uid = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        long expiresTime = 0;
        String expiresIn = bundle.getString("expires_in");
        if (expiresIn != null) {
            try {
                expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
            } catch (NumberFormatException e) {
                expiresTime = 0;
            }
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setToken(bundle.getString("access_token", ""));
        accessToken.setUid(bundle.getString("uid", ""));
        accessToken.setExpiresTime(expiresTime);
        return accessToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
