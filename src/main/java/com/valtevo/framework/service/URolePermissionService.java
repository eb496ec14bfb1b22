/*
 * Role-permission link contract: base CRUD, assigning a list of permission ids to one role with a
 * boolean result, and listing the links of one role.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.model.URolePermission;
import com.valtevo.framework.model.URolePermissionExample;

import java.util.List;

public interface URolePermissionService extends BaseService<URolePermission, URolePermissionExample>{

    boolean addRolePermission(Integer roleId, List<Integer> permissionIds) ;

    List<URolePermission> findByRoleid(Integer roleId);
}
