/*
 * A JWT configuration for single sign-on that reads the same secret property as JwtConfig, so
 * tokens from either class verify against the other. Tokens made through the inherited generators
 * use a fixed 60-second lifetime. App tokens put the original login token in "sub" and the user
 * name in "aud", and use a fixed 86400-second lifetime. getAudFromTokenApp reads the "aud" claim
 * back.
 */
package com.valtevo.framework.shiro.jwt;

import cn.hutool.core.util.IdUtil;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * jwt单点登陆配置
 */
@Component
public class JwtSsoConfig extends BaseJwtConfig {

	@Value("${znxd.shiro.jwt.secret}")
	private String secret;

	@Override
	public Long getExpiration() {
		// Sixty seconds, so inherited tokens expire one minute after they are issued.
		return 60L;
	}

	@Override
	public String getSecret() {
		return secret;
	}

	/**
	 * 根据信息和过期时间生成token
	 * 
	 * @param jwtSecretKey
	 *            原始登陆钥的Token
	 * @param userName
	 *            用户名称(UserName)
	 * @return app登陆Token
	 */
	public String generateTokenApp(String jwtSecretKey, String userName) {
		Map<String, Object> claims = new HashMap<String, Object>();
		// "sub" carries the original login token and "aud" the user name.
		claims.put("sub", jwtSecretKey);
		claims.put("aud", userName);
		return generateTokenApp(claims);
	}

	/**
	 * 根据规则(Claims)与过期时间生成token
	 * 
	 * @param claims
	 *            规则
	 * @return 登录token
	 */
	private String generateTokenApp(Map<String, Object> claims) {
		return Jwts.builder().setClaims(claims).setExpiration(generateExpirationDateApp())
				.setIssuedAt(generateCurrentDate()).setId(IdUtil.simpleUUID()).signWith(SignatureAlgorithm.HS512, secret)
				.compact();
	}

	/**
	 * 创建一个现在时间至设定过期时间的日期
	 * 
	 * @return
	 */
	public Date generateExpirationDateApp() {
		// 86400 seconds is one day.
		long appExpiration = 86400L;
		return new Date(System.currentTimeMillis() + appExpiration * 1000);
	}

	/**
	 * 得到app的用户名
	 * 
	 * @param token
	 * @return
	 */
	public String getAudFromTokenApp(String token) {
		String appkey = null;
		try {
			final Claims claims = Jwts.parser().setSigningKey(secret).parseClaimsJws(token).getBody();
			appkey = claims.getAudience();
		} catch (Exception ex) {
			// Unlike the base class, a failure prints the stack trace instead of logging it; the
			// method then returns null.
			ex.printStackTrace();
		}
		return appkey;
	}

	/**
	 * 根据信息生成token
	 * 
	 * @param content
	 *            用户名
	 * @param pwd
	 *            密码
	 * @return
	 */
	public String generateToken(String content, String pwd) {
		Map<String, Object> claims = new HashMap<String, Object>(2);
		claims.put(Claims.SUBJECT, content);
		// The second argument goes into the "aud" claim.
		claims.put(Claims.AUDIENCE, pwd);
		return generateToken(claims);
	}

	/**
	 * This private overload, not the base one, is what generateToken(String, String) calls. It
	 * reads the secret field directly and takes its lifetime from the 60-second getExpiration.
	 */
	private String generateToken(Map<String, Object> claims) {
		return Jwts.builder().setClaims(claims).setExpiration(generateExpirationDate()).setIssuedAt(generateCurrentDate())
				.setId(IdUtil.simpleUUID()).signWith(SignatureAlgorithm.HS512, secret).compact();
	}

}
