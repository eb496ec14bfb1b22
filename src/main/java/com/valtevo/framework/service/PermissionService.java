/*
 * Permission service contract over UPermission: base CRUD plus queries by parent id and status, by
 * role id or a parameter map, and by login name, along with a full listing, bulk delete by ids and
 * button strings by role.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.model.UPermission;
import com.valtevo.framework.model.UPermissionExample;

import java.util.List;
import java.util.Map;

public interface PermissionService extends BaseService<UPermission, UPermissionExample>{

    List<Integer> selectAllLeafsByPid(List<Integer> permissionIds, List<Integer> userPermissionId);

    void deleteAll(List<Integer> permissionIds);

    List<UPermission> selectByPid(Integer pid, int status);

    List<UPermission> findAll() throws Exception;

    List<UPermission> findByRoleid(Integer roleId);

    List<UPermission> findByRoleidNew(Map<String, String> param);

    List<String> selectPermissionButtonByRid(Integer roleId);

    List<UPermission> selectAllPermissionNew(String loginName);
}
