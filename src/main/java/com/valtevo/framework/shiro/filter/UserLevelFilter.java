/*
 * Overrides only the access check of the token filter, so denial handling and the token login are
 * inherited unchanged.
 */
package com.valtevo.framework.shiro.filter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 已登录（会话中有用户）的请求直接放行，否则用token登录
 */
public class UserLevelFilter extends ShiroAuthenticatingFilter {

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        return getSubject(request, response).getPrincipal() != null;
    }
}
