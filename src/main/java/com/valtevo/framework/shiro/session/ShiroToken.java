/*
 * Wraps one raw token string as a Shiro AuthenticationToken, giving the same string as principal
 * and credentials, so any matching is left to the realm.
 */
package com.valtevo.framework.shiro.session;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 登录token，身份与凭证都是token字符串
 */
public class ShiroToken implements AuthenticationToken {

    private final String token;

    public ShiroToken(String token) {
        this.token = token;
    }

    @Override
    public String getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }
}
