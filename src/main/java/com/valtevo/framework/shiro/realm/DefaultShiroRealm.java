/*
 * Shiro realm that authenticates ShiroToken requests carrying a JWT and then supplies the user's
 * role and permissions. For authentication it decodes the user name from the token through
 * jwtConfig. It then requires the token to match the latest token cached for that user by
 * cacheService, and loads the user by name. For authorization it takes the user's rId and loads
 * that role's permissions and the role itself.
 */
package com.valtevo.framework.shiro.realm;

import com.valtevo.framework.model.UPermission;
import com.valtevo.framework.model.URole;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.service.PermissionService;
import com.valtevo.framework.service.URoleService;
import com.valtevo.framework.service.UUserService;
import com.valtevo.framework.shiro.jwt.JwtConfig;
import com.valtevo.framework.shiro.service.CacheService;
import com.valtevo.framework.shiro.session.ShiroToken;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * @Name：com.valtevo.framework.shiro.realm.DefaultShiroRealm
 * @Description：安全认证类
 */
@Component
public class DefaultShiroRealm extends AuthorizingRealm {

	/**
	 * The services are injected as lazy proxies, so each resolves its target bean on first use.
	 */
	@Lazy
	@Resource
	private UUserService userService;
	
	@Lazy
	@Resource
	private PermissionService permissionService;
	
	@Lazy
	@Resource
	private URoleService roleService;

	@Resource
	private CacheService cacheService;

	@Resource
	private JwtConfig jwtConfig;

	/**
	 * 必须重写此方法，不然Shiro会报错
	 */
	@Override
	public boolean supports(AuthenticationToken token) {
		// Only ShiroToken instances are handled by this realm.
		return token instanceof ShiroToken;
	}

	/**
	 * 用户授权信息认证
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		UUser user = (UUser) principals.getPrimaryPrincipal();
		Set<String> permsSet = new HashSet<String>();
		Set<String> roleSet = new HashSet<String>();
		// rId serves both as the role id for the permission lookup and as the role's primary key,
		// so each user maps to a single role.
		List<UPermission> ps = this.permissionService.findByRoleid(user.getrId());
		URole role=this.roleService.selectByPrimaryKey(user.getrId());
		// The role's type string becomes the Shiro role name that role checks compare against.
		roleSet.add(role.getRoletype());
		for (UPermission permission : ps) {
			permsSet.add(permission.getPermission());
		}
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		info.setStringPermissions(permsSet);
		info.setRoles(roleSet);
		return info;
	}

	/**
	 * 用户身份信息认证
	 */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
		ShiroToken shiroToken = (ShiroToken) token;
		// getContentFromToken returns null for an expired, malformed or wrongly signed token.
		String userName = jwtConfig.getContentFromToken(shiroToken.getPrincipal());

		if (null == userName) {
			throw new IncorrectCredentialsException("Token失效，请重新登录");
		}

		// No cached token means no current login is recorded for this user name.
		Object userToken = cacheService.getUserToken(userName);
		if (null == userToken) {
			throw new IncorrectCredentialsException("有其他用户使用该账户登录，请重试");
		}

		// 缓存中是该用户最近登录的token（app登录为token本身，sso登录为"token-sessionid:会话id"），其他token已被挤掉
		if (!(userToken + "-sessionid:").startsWith(shiroToken.getPrincipal() + "-sessionid:")) {
			throw new IncorrectCredentialsException("Token非法，请重新登录");
		}
		
		UUser user= this.userService.findByUserName(userName);

		// The user object becomes the principal, which doGetAuthorizationInfo later reads back.
		// The raw token string is stored as the credentials.
		return new SimpleAuthenticationInfo(user, shiroToken.getPrincipal(), getName());
	}

}
