/*
 * Wires Shiro into Spring. A single EhCacheManager backs the session DAO, the web session manager,
 * the security manager and CacheService. The session DAO is shared by the session manager and
 * SessionService, so both work on the same stored sessions. The security manager combines the
 * realm, session manager, remember-me manager and cache, and is then handed to the annotation
 * advisor and the filter factory. Session timeout, cookie name, cipher key, validation interval
 * and open URLs all come from ShiroProperties, and sessions are validated periodically on the
 * injected Spring ThreadPoolTaskScheduler.
 */
package com.valtevo.framework.shiro.config;

import com.valtevo.framework.shiro.filter.ShiroAuthenticatingFilter;
import com.valtevo.framework.shiro.filter.UserLevelFilter;
import com.valtevo.framework.shiro.realm.DefaultShiroRealm;
import com.valtevo.framework.shiro.service.CacheService;
import com.valtevo.framework.shiro.service.SessionService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.Filter;

import org.apache.shiro.cache.CacheManager;
import org.apache.shiro.cache.ehcache.EhCacheManager;
import org.apache.shiro.codec.Base64;
import org.apache.shiro.session.mgt.SessionManager;
import org.apache.shiro.session.mgt.SessionValidationScheduler;
import org.apache.shiro.session.mgt.ValidatingSessionManager;
import org.apache.shiro.session.mgt.eis.EnterpriseCacheSessionDAO;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.CookieRememberMeManager;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.apache.shiro.web.servlet.SimpleCookie;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * shiro配置类
 */
@Configuration
public class ShiroConfig {

	/**
	 * Bound from the shiro.session.* properties. Most beans read it once while they are built, but
	 * the scheduler keeps the reference and reads the interval only when validation is enabled.
	 */
	@Resource
	private ShiroProperties shiroProperties;

	/**
	 * session一级缓存（应用服务器缓存），用于保存session（目前使用的是EhCache实现）
	 *
	 * @return 返回session缓存对象
	 */
	@Bean
	public EnterpriseCacheSessionDAO sessionDAO(EhCacheManager ehCacheManager) {
		// Active sessions are kept in the EhCache region named below, so every component holding
		// this DAO sees the same sessions.
		EnterpriseCacheSessionDAO sessionDAO = new EnterpriseCacheSessionDAO();
		/**
		 * 设置session缓存的名字
		 */
		sessionDAO.setActiveSessionsCacheName("shiro-activeSession-cache");
		/**
		 * 设置缓冲管理器
		 */
		sessionDAO.setCacheManager(ehCacheManager);
		return sessionDAO;
	}

	/**
	 * 创建一级缓存管理器
	 *
	 * @return 返回ehcache缓存对象
	 */
	@Bean
	public EhCacheManager ehCacheManager() {
		EhCacheManager ehcacheManager = new EhCacheManager();
		// Cache regions come from shiro-ehcache.xml on the classpath; this one manager is injected
		// into the session DAO, session manager, security manager and CacheService.
		ehcacheManager.setCacheManagerConfigFile("classpath:shiro-ehcache.xml");
		return ehcacheManager;
	}

	/**
	 * 创建安全管理器
	 *
	 * @return 返回安全管理器
	 */
	@SuppressWarnings("all")
	@Bean("securityManager")
	public org.apache.shiro.mgt.SecurityManager securityManager(
			SessionManager sessionManager,
			EhCacheManager ehCacheManager,
			DefaultShiroRealm defaultShiroRealm,
			CookieRememberMeManager cookieRememberMeManager) {

		// The realm does authentication and authorization, and the session manager owns session
		// lifecycle and expiry. The remember-me manager restores identity from a cookie when no
		// session exists.
		DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
		//设置Realm
		securityManager.setRealm(defaultShiroRealm);
		//设置会话管理器
		securityManager.setSessionManager(sessionManager);
		//设置rememberMe管理器,自动登录
		securityManager.setRememberMeManager(cookieRememberMeManager);
		//用于在安全管理器管理器中使用shiro进行内置缓存管理
		securityManager.setCacheManager(ehCacheManager);

		return securityManager;
	}

	/**
	 * 开启shiro注解支持
	 */
	@Bean
	public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(org.apache.shiro.mgt.SecurityManager securityManager) {
		AuthorizationAttributeSourceAdvisor advisor = new AuthorizationAttributeSourceAdvisor();
		// The advisor needs the security manager to check Shiro permission annotations on Spring
		// bean methods.
		advisor.setSecurityManager(securityManager);
		return advisor;
	}

	/**
	 * 创建rememberMe管理器
	 *
	 * @return 返回cookieRememberMeManager对象
	 */
	@Bean("cookieRememberMeManager")
	public CookieRememberMeManager cookieRememberMeManager() {
		CookieRememberMeManager cookieRememberMeManager = new CookieRememberMeManager();
		SimpleCookie simpleCookie = new SimpleCookie("rememberMe");
		// 259200 seconds is 72 hours, i.e. three days. HttpOnly keeps page scripts from reading
		// the cookie.
		simpleCookie.setMaxAge(259200);
		simpleCookie.setHttpOnly(true);
		cookieRememberMeManager.setCookie(simpleCookie);
		// The configured cipherKey is Base64 text, and the decoded bytes encrypt and decrypt the
		// cookie content, so changing the key makes cookies already issued unreadable.
		cookieRememberMeManager.setCipherKey(Base64.decode(shiroProperties.getCipherKey()));

		return cookieRememberMeManager;
	}

	/**
	 * session管理对象
	 *
	 * @return 返回sessionService对象
	 */
	@Bean
	public SessionService sessionService(EnterpriseCacheSessionDAO sessionDAO) {
		// It is given the same DAO as the session manager, so it reads the sessions actually in
		// use.
		return new SessionService(sessionDAO);
	}

	/**
	 * cache管理对象
	 *
	 * @return 返回cacheService对象
	 */
	@Bean
	public CacheService cacheService(EhCacheManager ehCacheManager) {
		return new CacheService(ehCacheManager);
	}

	/**
	 * Builds the session manager: invalid sessions are deleted on validation, and the session id
	 * travels in the simpleCookie bean's cookie.
	 */
	@Bean
	public DefaultWebSessionManager sessionManager(
		EhCacheManager ehCacheManager,
		EnterpriseCacheSessionDAO sessionDAO,
		SimpleCookie simpleCookie,
		final ThreadPoolTaskScheduler taskScheduler
	) {
		DefaultWebSessionManager manager = new DefaultWebSessionManager();
		manager.setCacheManager(ehCacheManager);
		manager.setDeleteInvalidSessions(true);
		// expireTime 以小时为单位
		manager.setGlobalSessionTimeout(shiroProperties.getExpireTime() * 1000L * 60 * 60);
		manager.setSessionValidationSchedulerEnabled(true);
		manager.setSessionDAO(sessionDAO);
		manager.setSessionIdCookieEnabled(true);
		manager.setSessionIdCookie(simpleCookie);
		// 会话清除
		manager.setSessionValidationSchedulerEnabled(true);
		// Passing the manager itself lets the scheduled job call validateSessions on this same
		// instance.
		manager.setSessionValidationScheduler(new SpringSessionValidationScheduler(taskScheduler, manager, shiroProperties));

		return manager;
	}

	/**
	 * 实现session 检测定时任务
	 */
	static class SpringSessionValidationScheduler implements SessionValidationScheduler {
		/**
		 * Private internal log instance.
		 */
		private static final Logger log = LoggerFactory.getLogger(SpringSessionValidationScheduler.class);

		/**
		 * This flag is volatile because it is written by the thread that enables or disables
		 * validation and read on the scheduler's thread at every run.
		 */
		private volatile boolean enabled;

		private ThreadPoolTaskScheduler taskScheduler;

		private ValidatingSessionManager sessionManager;

		private ShiroProperties shiroProperties;

		public SpringSessionValidationScheduler(ThreadPoolTaskScheduler taskScheduler, ValidatingSessionManager sessionManager, ShiroProperties shiroProperties) {
			this.taskScheduler = taskScheduler;
			this.sessionManager = sessionManager;
			this.shiroProperties = shiroProperties;
		}

		@Override
		public boolean isEnabled() {
			return enabled;
		}

		@Override
		public void enableSessionValidation() {
			this.enabled = true;
			if (log.isDebugEnabled()) {
				log.debug("Scheduling session validation job using Spring Scheduler with " +
					"session validation interval of [" + shiroProperties.getValidationInterval() + "]ms...");
			}
			try {
				// 延迟一秒启动，之后按 validationInterval 分钟周期执行
				this.taskScheduler.scheduleAtFixedRate(() -> {
					// The flag is checked at each run, so after disabling, the task still fires
					// but skips validation.
					if (enabled) sessionManager.validateSessions();
				}, new DateTime().plusMillis(1000).toDate(),
					shiroProperties.getValidationInterval() * 60 * 1000);

				this.enabled = true;
				if (log.isDebugEnabled()) {
					log.debug("Session validation job successfully scheduled with Spring Scheduler.");
				}
			} catch (Exception e) {
				// A scheduling failure is only logged, not rethrown, so startup goes on without
				// periodic validation.
				if (log.isErrorEnabled()) {
					log.error("Error starting the Spring Scheduler session validation job.  Session validation may not occur.", e);
				}
			}
		}

		@Override
		public void disableSessionValidation() {
			if (log.isDebugEnabled()) {
				log.debug("Stopping Spring Scheduler session validation job...");
			}
			// Only the flag changes; the scheduled task is not cancelled.
			this.enabled = false;
		}
	}

	@Bean("simpleCookie")
	public SimpleCookie simpleCookie() {
		// The cookie name comes from idName. Max age -1 sends no expiry, so the browser drops the
		// cookie when it closes.
		SimpleCookie simpleCookie = new SimpleCookie(shiroProperties.getIdName());
		simpleCookie.setMaxAge(-1);
		simpleCookie.setHttpOnly(true);
		return simpleCookie;
	}

	@Bean
	public ShiroFilterFactoryBean shiroFilter(org.apache.shiro.mgt.SecurityManager securityManager,
											  CacheManager cacheManager) {
		ShiroFilterFactoryBean shiroFilter = new ShiroFilterFactoryBean();
		shiroFilter.setSecurityManager(securityManager);
		// 自定义拦截器
		Map<String, Filter> filters = new HashMap<>(2);
		// 访问控制自定义拦截器
		filters.put("shiro", new ShiroAuthenticatingFilter());
		// These keys, "shiro" and "user", are the names used as values in the chain definitions
		// below.
		filters.put("user", new UserLevelFilter());
		shiroFilter.setFilters(filters);

		Map<String, String> filterMap = new LinkedHashMap<>();

		// filterUrls must be configured; a null list makes forEach throw while the filter is
		// built.
		List<String> filterUrls = shiroProperties.getFilterUrls();
		filterUrls.forEach(path -> {
			filterMap.put(path, "anon");
		});
		// Only this path goes through ShiroAuthenticatingFilter; every path not matched earlier
		// goes through UserLevelFilter.
		filterMap.put("/user/queryBytoken", "shiro");
		filterMap.put("/**", "user");
		shiroFilter.setFilterChainDefinitionMap(filterMap);

		return shiroFilter;
	}
}
