/*
 * Issues and reads HS512-signed JWTs, using the secret and lifetime that subclasses supply through
 * getSecret and getExpiration. The public generators put the caller's content in the "sub" claim,
 * then add an expiry, an issued-at time and a random token id. Every reader parses and checks the
 * signature with the same secret. On any failure a reader logs the error and returns null, false
 * or INVALID rather than throwing. Subclasses must return a usable secret before any of these
 * methods is called.
 */
package com.valtevo.framework.shiro.jwt;

import cn.hutool.core.util.IdUtil;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseJwtConfig {

	/**
	 * The logger is named after JwtConfig even when a different subclass is in use.
	 */
	Logger logger = LoggerFactory.getLogger(JwtConfig.class);

	/**
	 * The lifetime is in seconds; generateExpirationDate multiplies it by 1000 to get
	 * milliseconds.
	 */
	public abstract Long getExpiration();

	public abstract String getSecret();

	/**
	 * 根据信息生成token
	 * 
	 * @param content
	 * @return
	 */
	public String generateToken(String content) {
		Map<String, Object> claims = new HashMap<String, Object>();
		// "sub" is the standard subject claim, which getContentFromToken reads back.
		claims.put("sub", content);
		return generateToken(claims);
	}

	/**
	 * 根据信息和过期时间生成token
	 * 
	 * @param content
	 *            内容
	 * @param exp
	 *            过期时间
	 * @return token
	 */
	public String generateToken(String content, Date exp) {
		Map<String, Object> claims = new HashMap<String, Object>();
		claims.put("sub", content);
		return generateToken(claims, exp);
	}

	/**
	 * 根据规则(Claims)生成token
	 * 
	 * @param claims
	 * @return
	 */
	private String generateToken(Map<String, Object> claims) {
		// setClaims runs first, so the expiry, issued-at and id set afterwards override any values
		// of those claims in the map. The hyphen-free random UUID makes two tokens for the same
		// content differ.
		return Jwts.builder().setClaims(claims).setExpiration(generateExpirationDate()).setIssuedAt(generateCurrentDate())
				.setId(IdUtil.simpleUUID()).signWith(SignatureAlgorithm.HS512, getSecret()).compact();
	}

	/**
	 * 根据规则(Claims)与过期时间生成token
	 * 
	 * @param claims
	 *            规则
	 * @param exp
	 *            过期时间
	 * @return 登录token
	 */
	private String generateToken(Map<String, Object> claims, Date exp) {
		return Jwts.builder().setClaims(claims).setExpiration(exp).setIssuedAt(generateCurrentDate())
				.setId(IdUtil.simpleUUID()).signWith(SignatureAlgorithm.HS512, getSecret()).compact();
	}

	/**
	 * 创建一个当前的日期
	 * 
	 * @return
	 */
	public Date generateCurrentDate() {
		return new Date(System.currentTimeMillis());
	}

	/**
	 * 创建一个现在时间至设定过期时间的日期 , 当前时间 + 配置文件中设置的过期时间秒数
	 * 
	 * @return
	 */
	public Date generateExpirationDate() {
		// With 604800 seconds configured, the expiry is 604,800,000 ms, or seven days, from now.
		return new Date(System.currentTimeMillis() + getExpiration() * 1000);
	}

	/**
	 * Same as above, but uses the caller's number of seconds instead of the configured lifetime.
	 */
	public Date generateExpirationDate(Long exp) {
		return new Date(System.currentTimeMillis() + exp * 1000);
	}

	/**
	 * 判断token是否可以被刷新
	 * 
	 * @param token
	 * @param lastPasswordReset
	 * @return
	 */
	public Boolean canTokenBeRefreshed(String token, Date lastPasswordReset) {
		try {
			// jjwt throws here for a bad signature, a malformed token or an expired token. All of
			// these end in the catch and yield false.
			final Claims claims = Jwts.parser().setSigningKey(getSecret()).parseClaimsJws(token).getBody();
			final Date iat = claims.getIssuedAt();
			final Date exp = claims.getExpiration();
			// A token issued before the last password reset cannot be refreshed, and neither can
			// one that has already expired.
			if (iat.before(lastPasswordReset) || exp.before(generateCurrentDate())) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			logger.error("token解析失败", ex);
			return false;
		}

	}

	/**
	 * 刷新token
	 * 
	 * @param token
	 * @return
	 */
	public String refreshToken(String token) {
		String refreshedToken = null;
		try {
			final Claims claims = Jwts.parser().setSigningKey(getSecret()).parseClaimsJws(token).getBody();

			// The old claims, including "sub", are carried over, while the expiry, issued-at and
			// id are replaced with fresh values. The method returns null if the old token fails to
			// parse.
			refreshedToken = generateToken(claims);
		} catch (Exception ex) {
			logger.error("token解析失败", ex);
		}
		return refreshedToken;
	}

	/**
	 * 返回token的状态
	 * 
	 * @param token
	 * @return
	 */
	public TokenStatus getTokenStatus(String token) {
		// INVALID stays the result for a bad signature, a malformed token or a null token.
		TokenStatus result = TokenStatus.INVALID;
		try {
			final Claims claims = Jwts.parser().setSigningKey(getSecret()).parseClaimsJws(token).getBody();
			final Date exp = claims.getExpiration();
			if (exp.before(generateCurrentDate())) {
				result = TokenStatus.EXPIRED;
			} else {
				result = TokenStatus.VALID;
			}
		} catch (ExpiredJwtException ex) {
			result = TokenStatus.EXPIRED;
		} catch (Exception ex) {
			logger.error("token解析失败", ex);
		}
		return result;
	}

	/**
	 * 验证token的有效性
	 * 
	 * @param token
	 * @return
	 */
	public boolean verifyToken(String token) {
		boolean result = false;
		try {
			final Claims claims = Jwts.parser().setSigningKey(getSecret()).parseClaimsJws(token).getBody();
			final Date exp = claims.getExpiration();
			// A token whose expiry equals the current instant still counts as valid.
			if (!exp.before(generateCurrentDate())) {
				result = true;
			}
		} catch (Exception ex) {
			logger.error("token解析失败", ex);
		}
		return result;
	}

	/**
	 * 得到token的用户名
	 * 
	 * @param token
	 * @return
	 */
	public String getContentFromToken(String token) {
		String username = null;
		try {
			final Claims claims = Jwts.parser().setSigningKey(getSecret()).parseClaimsJws(token).getBody();
			// Returns the "sub" content given to generateToken, or null if parsing fails.
			username = claims.getSubject();
		} catch (Exception ex) {
			logger.error("token解析失败", ex);
		}
		return username;
	}

	public Date getDateFromToken(String token) {
		Date expiration;
		try {
			final Claims claims = Jwts.parser().setSigningKey(getSecret()).parseClaimsJws(token).getBody();
			expiration = claims.getExpiration();
		} catch (Exception ex) {
			logger.error("token解析失败", ex);
			expiration = null;
		}
		return expiration;
	}

	/**
	 * 得到token的ID
	 * 
	 * @param token
	 * @return
	 */
	public String getIdFromToken(String token) {
		String id;
		try {
			final Claims claims = Jwts.parser().setSigningKey(getSecret()).parseClaimsJws(token).getBody();
			// Returns the random id set by the generators, so it can tell apart two tokens that
			// carry the same content.
			id = claims.getId();
		} catch (Exception ex) {
			logger.error("token解析失败", ex);
			id = null;
		}
		return id;
	}

}
