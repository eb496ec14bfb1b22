/*
 * Static shortcuts to the current thread's Shiro subject: its session, its principal cast to a
 * requested class, and logout.
 */
package com.valtevo.framework.util;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.Subject;

/**
 * Shiro工具类
 */
public class ShiroUtils {

    public static Subject getSubject() {
        return SecurityUtils.getSubject();
    }

    public static Session getSession() {
        // Shiro's getSession() creates a session when none exists.
        return getSubject().getSession();
    }

    /**
     * 当前登录用户，未登录时为null
     */
    public static <T> T getUserEntity(Class<T> clazz) {
        Object principal = getSubject().getPrincipal();
        // A principal of another type also gives null, not a ClassCastException.
        return clazz.isInstance(principal) ? clazz.cast(principal) : null;
    }

    public static void logout() {
        getSubject().logout();
    }
}
