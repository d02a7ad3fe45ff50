/*
 * Holds the three parts of a login token as strings, Expires_in included, so whoever checks expiry
 * must parse it; UtiQQToken.writeAccessToken stores all three through these getters.
 */
package com.elvetec.entities;

import com.elvetec.base.BaseEntity;

/**
 * QQ登录凭证
 */
public class EQQToken extends BaseEntity {
    private String Openid;
    private String Access_token;
    private String Expires_in;

    public String getOpenid() {
        return Openid;
    }
    public void setOpenid(String openid) {
        Openid = openid;
    }
    public String getAccess_token() {
        return Access_token;
    }
    public void setAccess_token(String access_token) {
        Access_token = access_token;
    }
    public String getExpires_in() {
        return Expires_in;
    }
    public void setExpires_in(String expires_in) {
        Expires_in = expires_in;
    }
}
