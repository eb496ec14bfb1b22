/*
 * Completes an OAuth code login: it exchanges the code with the configured authorization server,
 * maps the returned user fields onto a local account, and issues a local token. The order is
 * fixed: the current user's cached tokens are cleared, that user is logged out and sessions for
 * the OAuth name are kicked out, then the account is matched by SSO name, then by user name, or
 * created, and finally reread by SSO name before the token is made. The three cache entries
 * written at the end, keyed by user name with the suffixes _local and _sso and without a suffix,
 * are the same keys cleared at the start of a later login.
 */
package com.valtevo.framework.controller;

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

@RestController
public class OauthLogin extends BaseController {

    /**
     * appkey,从配置文件中读取
     */
    @Value("${oauth.appkey}")
    private String appkey;

    /**
     * appsecret,从配置文件中读取
     */
    @Value("${oauth.appsecret}")
    private String oauthAppsecret;

    /**
     * 验证地址,从配置文件中读取
     */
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

    @RequestMapping("/OauthAccessToken/oauth")
    public Object oauthCode(@RequestBody JSONObject jsonObject) {
        String code = jsonObject.getString("code");
        //参数map
        Map<String, String> map = new HashMap<>(4);
        // The map's capacity of 4 holds these three parameters without a resize, since 4 × 0.75
        // gives a threshold of 3.
        map.put("appkey", this.appkey);
        map.put("appsecret", this.oauthAppsecret);
        map.put("code", code);
        String json = httpClientConfig.post(this.oauthAddr, map);
        logger.info("已获取oauth返回数据");
        OauthTokenModel oauthTokenModel = JSONUtil.toBean(json, OauthTokenModel.class);
        //认证服务未返回用户信息（code无效等）
        if (oauthTokenModel.getValues() == null) {
            // Reached when the response carries no values, e.g. for an invalid code, before any
            // session or account is touched.
            throw new BaseException(ServiceErrorCode.BIZ_EXCEPTION);
        }
        String ssousername = oauthTokenModel.getValues().get("ssousername").toString();
        String username = oauthTokenModel.getValues().get("username").toString();
        // Only roleid and tel are read as optional; an empty role later becomes role 1 and a
        // missing tel becomes an empty string.
        String roleid = oauthTokenModel.getValues().get("roleid") != null
                ? oauthTokenModel.getValues().get("roleid").toString() : null;
        String xzqhCode = oauthTokenModel.getValues().get("xzqhCode").toString();
        String xzqhName = oauthTokenModel.getValues().get("xzqhName").toString();
        String nickname = oauthTokenModel.getValues().get("nickname").toString();
        String accessToken = oauthTokenModel.getAccess_token();
        //tel可能为空
        String tel = oauthTokenModel.getValues().get("tel") != null
                ? oauthTokenModel.getValues().get("tel").toString() : "";
        //判断登录用户是否已经登录，若登录则清空登录足迹。
        UUser u = getUser();
        // A user already logged in on this session has all three cached token entries removed and
        // is logged out before the new identity is set up.
        if (u != null) {
            //清除登录足迹
            cacheService.delUserToken(u.getUsername() + "_local");
            cacheService.delUserToken(u.getUsername() + "_sso");
            cacheService.delUserToken(u.getUsername());
            ShiroUtils.logout();
        }
        // Kicks out sessions for the OAuth user name, which may differ from the current user's
        // name cleared above.
        sessionService.kickoutSession(username);
        //根据SSO用户名查询系统用户信息
        UUser user = userService.findByUserNameSSO(ssousername);
        if (user == null) {
            //如果系统无SSO唯一标识对应用户,则取oauth用户名
            user = userService.findByUserName(username);
            if (user != null) {
                //如果系统有用户名对应用户
                if (1 == user.getDeleted()) {
                    // An account flagged deleted = 1 ends the login with the 400308 error and is
                    // not updated.
                    throw new BaseException(ServiceErrorCode.BIZ_EXCEPTION_400308);
                }
                //更新用户昵称、所属辖区、角色id、手机号
                user.setNickname(nickname);
                user.setXzqh(xzqhCode);
                user.setXzqhmc(xzqhName);
                user.setTel(tel);
                // A null or empty roleid gives role 1; a non-numeric one makes Integer.parseInt
                // throw NumberFormatException.
                if (roleid == null || "".equals(roleid)) {
                    user.setrId(1);
                } else {
                    user.setrId(Integer.parseInt(roleid));
                }
                user.setSsoSource(2);
                user.setSsoUsername(ssousername);
                userService.updateByPrimaryKeySelective(user);
            } else {
                //如果用户名都没有,保存用户信息
                user = new UUser();
                user.setUsername(username);
                user.setNickname(nickname);
                user.setPassword(defaultPassword);
                user.setDeleted(0);
                user.setTel(tel);
                if (roleid == null || "".equals(roleid)) {
                    user.setrId(1);
                } else {
                    user.setrId(Integer.parseInt(roleid));
                }
                user.setXzqh(xzqhCode);
                user.setXzqhmc(xzqhName);
                user.setCjsj(new Date());
                user.setIp(ServletUtil.getClientIP(request));
                user.setSsoSource(2);
                user.setSsoUsername(ssousername);
                // The default password is stored as an MD5 hash salted with the user name over 2
                // iterations, so the user name must be set first; the plain value set above is
                // overwritten here.
                user.setPassword(new Md5Hash(user.getPassword(), user.getUsername(), 2).toHex());
                user.setId(IdUtil.simpleUUID());
                userService.insertSelective(user);
            }
        } else {
            //将相同的ssousername置null
            userService.updateSsoNullBySsoName(ssousername);
            //如果系统有SSO唯一标识对应用户，则更新昵称、角色id、所属辖区、手机号
            if (1 == user.getDeleted()) {
                throw new BaseException(ServiceErrorCode.BIZ_EXCEPTION_400308);
            }
            user.setNickname(nickname);
            if (roleid == null || "".equals(roleid)) {
                user.setrId(1);
            } else {
                user.setrId(Integer.parseInt(roleid));
            }
            user.setTel(tel);
            user.setXzqh(xzqhCode);
            user.setXzqhmc(xzqhName);
            user.setSsoSource(2);
            // Writes back the SSO name that was cleared from matching accounts above, so this
            // account holds it after the clear.
            user.setSsoUsername(ssousername);
            userService.updateByPrimaryKeySelective(user);
        }
        //保存登录足迹
        user = userService.findByUserNameSSO(ssousername); //重新获取用户对象
        // Rereading by SSO name gives every branch the stored record, including the id and name
        // the token is made from.
        Map<String, Object> result = userTokenService.createToken(user.getId(), user.getUsername());
        result.put("ssotoken", accessToken);
        userService.updateLoginDate(user.getUsername());
        // The cached value joins the token and the HTTP session id, e.g. "abc-sessionid:XYZ".
        String tokenSessionId = result.get("token").toString() + "-sessionid:" + request.getSession().getId();
        //缓存到当前用户的本地登录与SSO登录足迹
        cacheService.saveUserToken(user.getUsername() + "_local", tokenSessionId);
        // The _sso entry keeps the OAuth access token, while the _local entry and the entry
        // without a suffix keep the token joined with the session id.
        cacheService.saveUserToken(user.getUsername() + "_sso", accessToken);
        cacheService.saveUserToken(user.getUsername(), tokenSessionId);
        return renderResult(result);
    }
}
