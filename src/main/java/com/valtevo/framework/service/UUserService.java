/*
 * User service contract over UUser: paged user queries driven by parameter maps; lookups by user
 * name, id, token, app token, telephone or enterprise id; login verification; bulk delete; and
 * updates to login date and SSO name.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.model.UUser;
import com.valtevo.framework.model.UUserExample;
import com.valtevo.framework.vo.UserAndInfo;
import com.valtevo.framework.vo.page.IGenericPage;

import java.util.List;
import java.util.Map;

public interface UUserService extends BaseService<UUser, UUserExample> {


    /**
     * Overloads the base findPage with a Map of filters instead of an entity, so a call with a
     * UUser argument still reaches the null-returning default unless an implementation overrides
     * it.
     */
    IGenericPage<UUser> findPage(Integer pageNo, Integer pageSize, Map<String, Object> param);

    IGenericPage<UUser> findEnterpriseUserPage(Integer pageNo, Integer pageSize, Map<String, Object> param);


    UserAndInfo queryUserAndUserInfo(String userName);


    boolean loginVerify(String userName, String password);


    UUser findByUserName(String userName);


    UUser findById(String id);

    UUser findByToken(String token);

    void delByIds(List<String> ids);

    void updateLoginDate(String userName);

    List<UUser> findUserList(Map map);

    UUser findByUserNameSSO(String loginName);

    UUser findByTokenApp(String token);

    UUser findByTel(String tel);

    void updateSsoNullBySsoName(String ssoName);

    List<UUser> findUserByEnid(Integer id);
}
