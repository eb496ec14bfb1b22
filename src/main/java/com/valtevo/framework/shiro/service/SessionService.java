/*
 * Logs a user out by scanning every active session from the injected SessionDAO, reading the
 * principals stored in each one and matching the primary principal's username. The first matching
 * session gets a Subject built from its session id, and logging that Subject out ends the login.
 * Sessions that hold no principals are skipped.
 */
package com.valtevo.framework.shiro.service;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.eis.SessionDAO;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.subject.support.DefaultSubjectContext;

public class SessionService {
	private SessionDAO sessionDAO;

	public SessionService(SessionDAO sessionDAO) {
		this.sessionDAO = sessionDAO;
	}

	/**
	 * 通过用户名踢出登陆
	 * @param userName
	 */
	public void kickoutSession(String userName) {
		Collection<Session> sessions = sessionDAO.getActiveSessions(); // 获得所有session
		PrincipalCollection principalCollection;
		for (Session session : sessions) {
			// 根据每一个session获得每一个principalCollection
			principalCollection = (PrincipalCollection) session.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY);
			if (null == principalCollection) {
				continue;
			}
			// 获取用户名
			Object o = principalCollection.getPrimaryPrincipal();
			try {
				// Reflection lets any principal type work as long as it has a public no-argument
				// getUsername. A principal without one prints a stack trace, and the scan moves on
				// to the next session.
				Method methodUsername = o.getClass().getMethod("getUsername");
				String name = (String) methodUsername.invoke(o);
				if (name.equals(userName)) {
					Subject s = new Subject.Builder().sessionId(session.getId()).buildSubject(); // 通过sessionId获得subject
					s.logout(); // 踢出登录
					// Only the first matching session is logged out; other sessions of the same
					// user stay active.
					break;
				}
			} catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				e.printStackTrace();
			}

		}
	}
}
