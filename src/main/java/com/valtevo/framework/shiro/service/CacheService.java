/*
 * Stores, reads and removes per-key user token data in two named Shiro caches taken from the
 * injected EhCacheManager: one holds a token alone, the other holds a token joined with a session
 * id. Every method looks up its cache by name on each call and adds its own prefix to the caller's
 * key, so callers pass only the bare key.
 */
package com.valtevo.framework.shiro.service;

import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.ehcache.EhCacheManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheService {
	private static final Logger logger = LoggerFactory.getLogger(CacheService.class);
	private EhCacheManager ehCacheManager;

	public CacheService(EhCacheManager ehCacheManager) {
		this.ehCacheManager = ehCacheManager;
	}

	public boolean saveUserTokenSessionId(String key, Object token, Object sessionId) {
		Cache<String, Object> cache = ehCacheManager.getCache("user-token-sessionid-cache");
		// The stored value is a string such as "abc-sessionid:42" for token abc and session 42.
		// This returns true only if the key already held a value, because put hands back the
		// previous entry.
		return cache.put("user.token.sessionid." + key, token + "-sessionid:" + sessionId) != null;
	}

	public Object getUserTokenSessionId(String key) {
		Cache<String, Object> cache = ehCacheManager.getCache("user-token-sessionid-cache");
		return cache.get("user.token.sessionid." + key);
	}

	public void delUserTokenSessionId(String key) {
		Cache<String, Object> cache = ehCacheManager.getCache("user-token-sessionid-cache");
		cache.remove("user.token.sessionid." + key);
	}

	public boolean saveUserToken(String key, Object o) {
		Cache<String, Object> cache = ehCacheManager.getCache("user-token-cache");
		cache.put("user.token." + key, o);
		logger.debug("user-token-cache:" + cache);
		// Returns true whatever put yields.
		return true;
	}

	public Object getUserToken(String key) {
		Cache<String, Object> cache = ehCacheManager.getCache("user-token-cache");
		return cache.get("user.token." + key);
	}

	public void delUserToken(String key) {
		Cache<String, Object> cache = ehCacheManager.getCache("user-token-cache");
		cache.remove("user.token." + key);
	}
}
