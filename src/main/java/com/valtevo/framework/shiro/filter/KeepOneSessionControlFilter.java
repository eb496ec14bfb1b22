/*
 * Lets each logged-in user keep only one active session. isAccessAllowed always returns false, so
 * every request reaches onAccessDenied. That method records the current session id in a shared
 * cache keyed by user id. When a different id was recorded before, it logs out the subject bound
 * to that older session. Anonymous requests and requests from the recorded session pass straight
 * through.
 */
package com.valtevo.framework.shiro.filter;

import com.valtevo.framework.model.UUser;
import com.valtevo.framework.util.ShiroUtils;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheManager;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.DefaultSessionKey;
import org.apache.shiro.session.mgt.SessionManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.AccessControlFilter;

/**
 * 同一个帐号最大会话数 默认1
 */
public class KeepOneSessionControlFilter extends AccessControlFilter {
    private SessionManager sessionManager;
    private Cache<String, String> cache;

    public KeepOneSessionControlFilter(SessionManager sessionManager, CacheManager cacheManager) {

        this.sessionManager = sessionManager;
        // The cache named "shiro-kickout-session" holds one entry per user, pointing at the newest
        // session id seen for that user.
        cache = cacheManager.getCache("shiro-kickout-session");


    }

    /**
     * 是否允许访问，返回 true表示允许
     */
    @Override
    protected boolean isAccessAllowed(ServletRequest servletRequest, ServletResponse servletResponse, Object mappedValue) {
        // 表示访问拒绝，则纳闷往下走，真正执行onAccessDenied方法
        return false;
    }

    /**
     * 表示访问拒绝时是否自己处理，如果返回true表示自己不处理且继续拦截器
     * 返回false表示自己已经处理了（比如重定向到另一个页面）
     */
    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) {
        UUser uUser = (UUser) ShiroUtils.getSubject().getPrincipal();
        if (uUser == null) {
            return true;
        }
        Session session = ShiroUtils.getSession();
        if (session == null) {
            return false;
        }
        String sessionId = session.getId().toString();
        // The key is per user id: user id 7 gives "user:keepone:7".
        String userKeepOne = String.format("user:keepone:%s", uUser.getId());
        String deleteSessionId = cache.get(userKeepOne);

        // A null cached value never matches here, so a user seen for the first time falls through
        // to the blank check below.
        if (sessionId.equalsIgnoreCase(deleteSessionId)) {
            return true;
        }
        if (StringUtils.isBlank(deleteSessionId)) {
            cache.put(userKeepOne, sessionId);
            return true;
        }
        // The newest session replaces the recorded one before the old session is looked up, so the
        // latest login always wins.
        cache.put(userKeepOne, sessionId);
        Session deletetSession = null;
        // An old session that has already expired or been removed raises UnknownSessionException.
        // That exception is swallowed, leaves deletetSession null, and the request is let through.
        try {
            deletetSession = sessionManager.getSession(new DefaultSessionKey(deleteSessionId));

        } catch (UnknownSessionException e) {

        }

        if (deletetSession == null) {
            return true;
        }
        // Builds a subject attached to the old session id and logs it out, which ends that session
        // for whoever holds it.
        Subject deleteSubject = new Subject.Builder().sessionId(deleteSessionId).buildSubject();
        deleteSubject.logout();

        return true;

    }
}
