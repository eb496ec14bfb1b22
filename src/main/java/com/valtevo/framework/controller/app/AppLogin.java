/*
 * Provides the app-side login, logout and token lookup endpoints. Login finds the account by
 * username, RSA-decrypts the submitted password and verifies it through UUserService. It then
 * issues a token through UUserTokenAppService and records the login date. Logout and token lookup
 * override BaseUserController's handlers. Logout deletes the app token and ends the Shiro session.
 * Token lookup maps an app token to the joined user and user-info record.
 */
package com.valtevo.framework.controller.app;

import com.alibaba.fastjson.JSONObject;
import com.valtevo.framework.controller.base.BaseUserController;
import com.valtevo.framework.exception.BaseErrorCode;
import com.valtevo.framework.exception.BaseException;
import com.valtevo.framework.exception.ServiceErrorCode;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.service.UUserService;
import com.valtevo.framework.service.UUserTokenAppService;
import com.valtevo.framework.service.UUserTokenService;
import com.valtevo.framework.util.RSAUtils;
import com.valtevo.framework.util.ShiroUtils;
import com.valtevo.framework.vo.UserAndInfo;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/appLogin")
public class AppLogin extends BaseUserController {
	@Autowired
	private UUserService userService;
	@Autowired
	private UUserTokenAppService userTokenAppService;
	@Autowired
	private UUserTokenService userTokenService;


	@RequestMapping("/user/login")
	public Object login(@RequestBody JSONObject jsonObject) {
		String username = jsonObject.getString("username");
		String password = jsonObject.getString("password");
		// The user is looked up before the password is checked, so an unknown username raises
		// 400305 while a wrong password raises 400303.
		UUser user = userService.findByUserName(username);
		if (user == null) {
			throw new BaseException(ServiceErrorCode.BIZ_EXCEPTION_400305);
		}
		// 验证密码，密码需要RSA加密后传输
		if (!userService.loginVerify(username, RSAUtils.decrypt(password))) {
			throw new BaseException(ServiceErrorCode.BIZ_EXCEPTION_400303);
		}

		// The token is only issued after both checks pass, and the returned map becomes the
		// response body.
		Map<String, Object> result = userTokenAppService.createToken(user.getId(),user.getUsername());
		// 更新登陆时间
		userService.updateLoginDate(username);
		return renderResult(result);
	}

	@Override
	public Object logout() {
		// A null current user is reported as a timeout rather than being treated as an already
		// finished logout.
		UUser uUser = getUser();
		if (uUser == null) {
			throw new BaseException(BaseErrorCode.SYS_TIMEOUT);
		}
		// 退出时，删除token
		userTokenAppService.logout(uUser.getId());
		ShiroUtils.logout();
		return renderResult();
	}

	@Override
	public Object queryByToken(String token) {
		// An unknown app token raises 400405 before the joined user-info query runs.
		UUser user = userService.findByTokenApp(token);
		if (user == null) {
			throw new BaseException(ServiceErrorCode.BIZ_EXCEPTION_400405);
		}
		// 联表查询详细用户信息
		UserAndInfo vo = userService.queryUserAndUserInfo(user.getId());
		return renderResult(vo);
	}

}
