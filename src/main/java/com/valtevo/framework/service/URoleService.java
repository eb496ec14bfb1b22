/*
 * Role service contract over URole: paged listings with or without a filter role, lists filtered
 * by a URole object, a repeated-name check, and a paged SsoRole listing by region code. Several of
 * these methods declare throws Exception.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.model.SsoRole;
import com.valtevo.framework.model.URole;
import com.valtevo.framework.model.URoleExample;
import com.valtevo.framework.vo.page.IGenericPage;

import java.util.List;

public interface URoleService extends BaseService<URole, URoleExample> {

    IGenericPage<URole> findAll(Integer pageNo, Integer pageSize) throws Exception;

    IGenericPage<URole> findAllNew(Integer pageNo, Integer pageSize, URole role) throws Exception;

    List<URole> findAllWithName(URole role) throws Exception;
    List<URole> findByParameter(URole role)throws Exception;

    List<URole> findRepeatRoleName(URole role);

    IGenericPage<SsoRole> findRoleByXzqh(Integer pageNo, Integer pageSize, String xzqh);
}
