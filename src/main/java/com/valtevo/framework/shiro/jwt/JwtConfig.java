/*
 * Spring bean "jwtConfig" that gives BaseJwtConfig the secret from znxd.shiro.jwt.secret and the
 * lifetime from znxd.shiro.jwt.expiration, which defaults to 604800 seconds (seven days).
 */
package com.valtevo.framework.shiro.jwt;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * @Description：JwtToken用户登陆配置
 */
@Component("jwtConfig")
public class JwtConfig extends BaseJwtConfig {

	@Value("${znxd.shiro.jwt.secret}")
	private String secret;

	@Value("${znxd.shiro.jwt.expiration:604800}")
	private Long expiration;

	@Override
	public Long getExpiration() {
		return expiration;
	}

	@Override
	public String getSecret() {
		return secret;
	}

}
