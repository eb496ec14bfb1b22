/*
 * Logs a user in through an external OAuth service. The posted code is exchanged with the
 * configured service, using appkey and appsecret, for an access token and a map of user values.
 * Any user already logged in on this session is signed out and their cached tokens are removed.
 * The local account is then matched by SSO username, then by plain username, and is updated or
 * created from the OAuth values. Finally a local token is issued, and the local and SSO tokens are
 * cached under the username. A later login therefore replaces the entries written by an earlier
 * one.
 */
package com.valtevo.framework.controller.app;

import cn.hutool.core.util.IdUtil;
import cn.hutool.extra.servlet.ServletUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.valtevo.framework.config.HttpClientConfig;
import com.valtevo.framework.controller.base.BaseController;
import com.valtevo.framework.exception.BaseException;
import com.valtevo.framework.exception.ServiceErrorCode;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.service.UUserService;
import com.valtevo.framework.service.UUserTokenService;
import com.valtevo.framework.shiro.service.CacheService;
import com.valtevo.framework.shiro.service.SessionService;
import com.valtevo.framework.util.ShiroUtils;
import com.valtevo.framework.vo.OauthTokenModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.shiro.crypto.hash.Md5Hash;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 第三方登录
 */
@RestController
public class OauthLogin extends BaseController {

	/**
	 * The key and secret are sent along with every code exchange.
	 */
	@Value("${oauth.appkey}")
	private String appkey;
	@Value("${oauth.appsecret}")
	private String oauthAppsecret;
	@Value("${oauth.oauthAddr}")
	private String oauthAddr;


	@Autowired
	private UUserService userService;
	@Autowired
	private SessionService sessionService;
	@Autowired
	private UUserTokenService userTokenService;
	@Autowired
	private CacheService cacheService;
	@Resource
	private HttpClientConfig httpClientConfig;


	/**
	 * 根据code码获取
	 */
	@RequestMapping("/OauthAccessToken/oauth")
	public Object oauthCode(@RequestBody JSONObject jsonObject) {
		//获取code
		String code = jsonObject.getString("code");
		//请求认证服务
		Map<String, String> map = new HashMap<>(4);
		map.put("appkey", appkey);
		map.put("appsecret", oauthAppsecret);
		map.put("code", code);
		// The code exchange is a form POST to oauthAddr, and the reply is JSON that is mapped onto
		// OauthTokenModel.
		String json = httpClientConfig.post(oauthAddr, map);
		//转换bean
		OauthTokenModel oauthTokenModel = JSONUtil.toBean(json, OauthTokenModel.class);
		//认证服务未返回用户信息（code无效等）
		if (oauthTokenModel.getValues() == null) {
			throw new BaseException(ServiceErrorCode.BIZ_EXCEPTION);
		}
		//用户信息及行政区划
		String ssousername = oauthTokenModel.getValues().get("ssousername").toString();
		// These fields are read with toString and no null check, so a missing key throws
		// NullPointerException. roleid and tel are optional: a missing roleid later becomes role
		// 1, and a missing tel becomes an empty string.
		String username = oauthTokenModel.getValues().get("username").toString();
		String roleid = oauthTokenModel.getValues().get("roleid") != null ? oauthTokenModel.getValues().get("roleid").toString() : null;
		String xzqhCode = oauthTokenModel.getValues().get("xzqhCode").toString();
		String xzqhName = oauthTokenModel.getValues().get("xzqhName").toString();
		String nickname = oauthTokenModel.getValues().get("nickname").toString();
		String accessToken = oauthTokenModel.getAccess_token();
		String tel = oauthTokenModel.getValues().get("tel") != null ? oauthTokenModel.getValues().get("tel").toString() : "";
		/**
		 * 判断如果用户已经登录先退出
		 */
		UUser u = getUser();
		// The three cache keys deleted here are the same three written at the end of a successful
		// login, so the previous user's entries are cleared before the session ends.
		if (u != null) {
			cacheService.delUserToken(u.getUsername() + "_local");
			cacheService.delUserToken(u.getUsername() + "_sso");
			cacheService.delUserToken(u.getUsername());
			ShiroUtils.logout();
		}
		sessionService.kickoutSession(username);
		// Accounts are matched first by SSO username and then by local username. This gives three
		// paths: updating an account matched by name, creating a new account, or updating an
		// account already bound to this SSO name.
		UUser user = userService.findByUserNameSSO(ssousername);
		if (user == null) {
			//根据用户名来匹配
			user = userService.findByUserName(username);
			if (user != null) {
				//判断用户是否以注销
				if (1 == user.getDeleted()) {
					throw new BaseException(ServiceErrorCode.BIZ_EXCEPTION_400308);
				}
				user.setNickname(nickname);
				user.setXzqh(xzqhCode);
				user.setXzqhmc(xzqhName);
				user.setTel(tel);
				// Role mapping works like this: roleid "5" gives rId 5, while null or "" gives rId
				// 1. A non-numeric roleid throws NumberFormatException.
				if (roleid != null && !("").equals(roleid)) {
					user.setrId(Integer.parseInt(roleid));
				} else {
					user.setrId(1);
				}
				user.setSsoSource(2);
				user.setSsoUsername(ssousername);
				userService.updateByPrimaryKeySelective(user);
			} else {
				//新增用户
				user = new UUser();
				user.setUsername(username);
				user.setNickname(nickname);
				user.setPassword(defaultPassword);
				user.setDeleted(0);
				user.setTel(tel);
				if (roleid != null && !("").equals(roleid)) {
					user.setrId(Integer.parseInt(roleid));
				} else {
					user.setrId(1);
				}
				user.setXzqh(xzqhCode);
				user.setXzqhmc(xzqhName);
				user.setCjsj(new Date());
				user.setIp(ServletUtil.getClientIP(request));
				user.setSsoSource(2);
				user.setSsoUsername(ssousername);
				// The default password is replaced by its MD5 hash, salted with the username and
				// run for 2 iterations. This relies on the username having been set above.
				user.setPassword(new Md5Hash(user.getPassword(), user.getUsername(), 2).toHex());
				// simpleUUID gives a 32-character hex id without dashes.
				user.setId(IdUtil.simpleUUID());
				//用户存入
				userService.insertSelective(user);
			}
		} else {
			//更新其他用户sso为空
			userService.updateSsoNullBySsoName(ssousername);
			//判断用户是否以注销
			if (1 == user.getDeleted()) {
				// This deleted check runs after updateSsoNullBySsoName, so that call has already
				// taken effect even when the login is then refused.
				throw new BaseException(ServiceErrorCode.BIZ_EXCEPTION_400308);
			}
			user.setNickname(nickname);
			if (roleid != null && !("").equals(roleid)) {
				user.setrId(Integer.parseInt(roleid));
			} else {
				user.setrId(1);
			}
			user.setTel(tel);
			user.setXzqh(xzqhCode);
			user.setXzqhmc(xzqhName);
			user.setSsoSource(2);
			user.setSsoUsername(ssousername);
			userService.updateByPrimaryKeySelective(user);
		}
		// Every path above stores ssoUsername, so reloading by it returns the persisted row,
		// including the id of a newly inserted user.
		user = userService.findByUserNameSSO(ssousername);
		Map<String, Object> result = userTokenService.createToken(user.getId(), user.getUsername());
		//同时返回sso的accessToken
		result.put("ssotoken", accessToken);
		userService.updateLoginDate(user.getUsername());
		// With token "abc" and session id "S1", the value stored is "abc-sessionid:S1".
		String tokenSessionId = result.get("token").toString() + "-sessionid:" + request.getSession().getId();
		// 同一个用户重复登录后，挤掉前边的用户
		cacheService.saveUserToken(user.getUsername() + "_local", tokenSessionId);
		cacheService.saveUserToken(user.getUsername() + "_sso", accessToken);
		cacheService.saveUserToken(user.getUsername(), tokenSessionId);
		return renderResult(result);
	}

}
