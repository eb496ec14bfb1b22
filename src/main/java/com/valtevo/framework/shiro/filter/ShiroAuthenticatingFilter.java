/*
 * Shiro filter that logs each request in from a token, read from the "token" header or, when that
 * is blank, from the "token" parameter. Because isAccessAllowed returns false, onAccessDenied runs
 * on every request. It writes Result.error() as JSON when there is no token; otherwise
 * executeLogin submits the ShiroToken built by createToken. A failed login writes the exception
 * message as JSON and stops the chain.
 */
package com.valtevo.framework.shiro.filter;

import cn.hutool.json.JSONUtil;

import com.valtevo.framework.shiro.session.ShiroToken;
import com.valtevo.framework.vo.Result;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.web.filter.authc.AuthenticatingFilter;

/**
 * 每次请求都用请求头或参数中的token登录，失败时返回Result.error的JSON
 */
public class ShiroAuthenticatingFilter extends AuthenticatingFilter {

    @Override
    protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) {
        return new ShiroToken(getToken(request));
    }

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        // Subclasses may loosen this check; here, every request goes through a token login.
        return false;
    }

    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        if (StringUtils.isBlank(getToken(request))) {
            writeError(response, Result.error());
            return false;
        }
        // executeLogin builds the token with createToken, logs the subject in, and returns the
        // result of onLoginSuccess or onLoginFailure.
        return executeLogin(request, response);
    }

    @Override
    protected boolean onLoginFailure(AuthenticationToken token, AuthenticationException e,
                                     ServletRequest request, ServletResponse response) {
        try {
            writeError(response, Result.error(e.getMessage()));
        } catch (IOException ex) {
            // Rethrown as an AuthenticationException, because this override cannot throw
            // IOException.
            throw new AuthenticationException(ex);
        }
        return false;
    }

    private String getToken(ServletRequest request) {
        String token = ((HttpServletRequest) request).getHeader("token");
        return StringUtils.isBlank(token) ? request.getParameter("token") : token;
    }

    private void writeError(ServletResponse response, Map<String, Object> error) throws IOException {
        // Set before getWriter so the writer encodes in UTF-8.
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(JSONUtil.toJsonStr(error));
    }
}
