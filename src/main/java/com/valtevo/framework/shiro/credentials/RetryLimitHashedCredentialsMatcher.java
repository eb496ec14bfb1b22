/*
 * Checks a login password against a hashed credential and counts failed attempts per user name in
 * the "passwordRetry-cache" region. A match clears that user's count and returns true. A mismatch
 * raises the stored count and throws IncorrectCredentialsException with a remaining-attempts
 * message.
 */
package com.valtevo.framework.shiro.credentials;

import com.valtevo.framework.constant.GlobalStatic;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheManager;
import org.springframework.stereotype.Component;

/**
 * 自定义凭证器
 */
@Component
public class RetryLimitHashedCredentialsMatcher extends HashedCredentialsMatcher {

	private Cache<String, Map<String, Object>> passwordRetryCache;

	public RetryLimitHashedCredentialsMatcher(CacheManager cacheManager) {
		this.passwordRetryCache = cacheManager.getCache("passwordRetry-cache");
		// Stored credentials must be MD5 hashed twice, or no password will match.
		super.setHashAlgorithmName("MD5");
		super.setHashIterations(2);
	}

	@Override
	public boolean doCredentialsMatch(AuthenticationToken token, AuthenticationInfo info) {
		// 检查账号密码
		boolean doCredentialsMatch = super.doCredentialsMatch(token, info);

		// The cast assumes username/password logins; any other token type throws
		// ClassCastException.
		UsernamePasswordToken usernamePasswordToken = (UsernamePasswordToken) token;
		String userName = usernamePasswordToken.getUsername();
		if (doCredentialsMatch) {

			// Removing the entry resets the count, so the next failure starts again at 1.
			passwordRetryCache.remove(userName);
			return true;
		}

		// 从缓存获取登录错误次数
		Map<String, Object> map = passwordRetryCache.get(userName);
		AtomicInteger retryCount = new AtomicInteger(1);
		if (map == null) {
			// 重建map
			map = new HashMap<>(2);
		} else {
			// First failure: no entry, count 1, message shows ERROR_LOGIN_COUNT-1, and 2 is
			// stored. The next failure reads 2, shows ERROR_LOGIN_COUNT-2, and stores 3.
			retryCount.set(Integer.parseInt(map.get("errorCount").toString()));
		}

		// 抛出异常前更新缓存
		String errorMessage = "密码错误!剩余" + (GlobalStatic.ERROR_LOGIN_COUNT - retryCount.intValue())
				+ "次输入机会";
		// 失败次数加一
		retryCount.incrementAndGet();
		map.put("errorCount", retryCount.intValue());
		map.put("time",0);
		passwordRetryCache.put(userName, map);
		// 抛出异常
		throw new IncorrectCredentialsException(errorMessage);
	}
}
