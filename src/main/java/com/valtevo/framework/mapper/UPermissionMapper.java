/*
 * Adds role-based permission reads and the removal of role-permission links to the generic
 * statements.
 */
package com.valtevo.framework.mapper;

import com.valtevo.framework.model.UPermission;
import com.valtevo.framework.model.UPermissionExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/** Statements of table u_permission. */
public interface UPermissionMapper extends BaseMapper<UPermission, UPermissionExample> {
    List<UPermission> selectByRoleId(@Param("rId") Integer rId, @Param("treetype") Integer treetype);

    int deleteRolePermissionByPermissionIds(@Param("ids") List<Integer> ids);
}
