/*
 * Shared constants for login checks and password hashing; the lock time appears both as seconds
 * (60 * 30 = 1800) and as 30 minutes.
 */
package com.valtevo.framework.constant;

/**
 * 全局常量
 */
public interface GlobalStatic {
	
	/** 认证方式 */
	String AUTHORIZATION_REALMNAME = "shiroDbAuthorizationRealmName";
	/** 验证码授权标识名 */
	String DEFAULT_CAPTCHA_PARAM = "captcha";
	/** 错误登录尝试总次数 */
	Integer ERROR_LOGIN_COUNT = 5;
	/** 登录错误尝试总次数超限锁定时间 */
	Integer ERROR_LOGIN_LOCK_SECOND = 60 * 30;
	Integer ERROR_LOGIN_LOCK_MINUTE = 30;
	/** 密码加密算法迭代次数 */
	Integer HASHITERATIONS=1000;
	
	
}
