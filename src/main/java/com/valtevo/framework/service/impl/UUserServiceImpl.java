/*
 * User service: lookups by id, name, SSO name, phone, enterprise and login token, paged and
 * filtered lists, a password check and a login-time update. Token lookups ask the web or app token
 * service for the row and then load the user by its user id. queryUserAndUserInfo joins the user
 * with its info row and, through PermissionService, with its role's button URIs and resource ids.
 */
package com.valtevo.framework.service.impl;

import com.valtevo.framework.mapper.UUserInfoMapper;
import com.valtevo.framework.mapper.UUserMapper;
import com.valtevo.framework.model.UPermission;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.model.UUserExample;
import com.valtevo.framework.model.UUserToken;
import com.valtevo.framework.model.UUserTokenApp;
import com.valtevo.framework.service.PermissionService;
import com.valtevo.framework.service.UUserService;
import com.valtevo.framework.service.UUserTokenAppService;
import com.valtevo.framework.service.UUserTokenService;
import com.valtevo.framework.vo.UserAndInfo;
import com.valtevo.framework.vo.page.IGenericPage;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.crypto.hash.Md5Hash;
import org.springframework.stereotype.Service;

@Service
public class UUserServiceImpl extends BaseServiceImpl<UUserMapper, UUser, UUserExample> implements UUserService {

    @Resource
    private UUserInfoMapper userInfoMapper;

    @Resource
    private UUserTokenService userTokenService;

    @Resource
    private UUserTokenAppService userTokenAppService;

    @Resource
    private PermissionService permissionService;

    @Override
    public IGenericPage<UUser> findPage(Integer pageNo, Integer pageSize, Map<String, Object> param) {
        return page(pageNo, pageSize, userExample(param));
    }

    @Override
    public IGenericPage<UUser> findEnterpriseUserPage(Integer pageNo, Integer pageSize, Map<String, Object> param) {
        UUserExample example = userExample(param);
        // userExample calls createCriteria once, so index 0 is the group holding the map filters;
        // the not-null enterprise id is ANDed with them.
        example.getOredCriteria().get(0).andEnidIsNotNull();
        return page(pageNo, pageSize, example);
    }

    /**
     * 用户及其详细信息，附带角色的按钮与资源id
     */
    @Override
    public UserAndInfo queryUserAndUserInfo(String userId) {
        // userId must exist, because the role lookups below dereference user.
        UUser user = baseMapper.selectByPrimaryKey(userId);
        UserAndInfo vo = new UserAndInfo(user, userInfoMapper.selectByUserId(userId));
        vo.setBtnList(permissionService.selectPermissionButtonByRid(user.getrId()));
        // pidList holds the ids of the role's resources fetched with no type given; btnList holds
        // only the URIs of its button-type resources.
        vo.setPidList(permissionService.findByRoleid(user.getrId()).stream().map(UPermission::getId).collect(Collectors.toList()));
        return vo;
    }

    /**
     * 密码按 Md5Hash(password, userName, 2) 比对
     */
    @Override
    public boolean loginVerify(String userName, String password) {
        UUser user = findByUserName(userName);
        // The stored value must be the hex MD5 of the password, salted with the user name and
        // hashed over 2 iterations. An unknown user gives false, not an exception. Changing the
        // salt or the iteration count breaks the match with every stored password.
        return user != null && new Md5Hash(password, userName, 2).toHex().equals(user.getPassword());
    }

    @Override
    public UUser findByUserName(String userName) {
        UUserExample example = new UUserExample();
        example.createCriteria().andUsernameEqualTo(userName);
        // When several rows share the name the first one returned wins; no match gives null.
        return first(baseMapper.selectByExample(example));
    }

    @Override
    public UUser findById(String id) {
        return baseMapper.selectByPrimaryKey(id);
    }

    @Override
    public UUser findByToken(String token) {
        UUserToken userToken = userTokenService.findByToken(token);
        // Null for an unknown token, and also when the token's user row no longer exists.
        return userToken == null ? null : baseMapper.selectByPrimaryKey(userToken.getUserId());
    }

    @Override
    public void delByIds(List<String> ids) {
        UUserExample example = new UUserExample();
        example.createCriteria().andIdIn(ids);
        baseMapper.deleteByExample(example);
    }

    @Override
    public void updateLoginDate(String userName) {
        // Only dlsj is set, so the selective update writes just that column on every user with
        // this name and leaves the other columns untouched.
        UUser user = new UUser();
        user.setDlsj(new Date());
        UUserExample example = new UUserExample();
        example.createCriteria().andUsernameEqualTo(userName);
        baseMapper.updateByExampleSelective(user, example);
    }

    @Override
    public List<UUser> findUserList(Map map) {
        return baseMapper.selectByExample(userExample(map));
    }

    @Override
    public UUser findByUserNameSSO(String loginName) {
        UUserExample example = new UUserExample();
        example.createCriteria().andSsoUsernameEqualTo(loginName);
        return first(baseMapper.selectByExample(example));
    }

    @Override
    public UUser findByTokenApp(String token) {
        UUserTokenApp userToken = userTokenAppService.findByToken(token);
        return userToken == null ? null : baseMapper.selectByPrimaryKey(userToken.getUserId());
    }

    @Override
    public UUser findByTel(String tel) {
        UUserExample example = new UUserExample();
        example.createCriteria().andTelEqualTo(tel);
        return first(baseMapper.selectByExample(example));
    }

    @Override
    public void updateSsoNullBySsoName(String ssoName) {
        baseMapper.updateSsoNullBySsoName(ssoName);
    }

    @Override
    public List<UUser> findUserByEnid(Integer id) {
        UUserExample example = new UUserExample();
        example.createCriteria().andEnidEqualTo(id);
        return baseMapper.selectByExample(example);
    }

    /**
     * 查询条件：username（模糊）、xzqh（前缀）、rId
     */
    private UUserExample userExample(Map<String, Object> param) {
        UUserExample example = new UUserExample();
        example.setOrderByClause("cjsj desc");
        UUserExample.Criteria criteria = example.createCriteria();
        // Each filter applies only when present, and a null map applies none, giving all users
        // newest cjsj first. username is matched as a substring and xzqh as a prefix ("3301"
        // matches "330102"). rId is parsed from its string form, so 3 and "3" both give equality
        // on 3.
        if (param != null && StringUtils.isNotBlank((String) param.get("username"))) {
            criteria.andUsernameLike("%" + param.get("username") + "%");
        }
        if (param != null && StringUtils.isNotBlank((String) param.get("xzqh"))) {
            criteria.andXzqhLike(param.get("xzqh") + "%");
        }
        if (param != null && param.get("rId") != null) {
            criteria.andRIdEqualTo(Integer.valueOf(param.get("rId").toString()));
        }
        return example;
    }
}
