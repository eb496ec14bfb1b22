/*
 * Resource (permission) service. It expands resource subtrees level by level, deletes resources
 * together with their role links, and lists resources by parent, by role, or all ordered by
 * sortnum. Every role lookup goes through selectByRoleId, whose second argument is a resource
 * type: BUTTON for button URIs, and null when no type is given.
 */
package com.valtevo.framework.service.impl;

import com.valtevo.framework.mapper.UPermissionMapper;
import com.valtevo.framework.mapper.UUserMapper;
import com.valtevo.framework.model.UPermission;
import com.valtevo.framework.model.UPermissionExample;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.model.UUserExample;
import com.valtevo.framework.service.PermissionService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PermissionServiceImpl extends BaseServiceImpl<UPermissionMapper, UPermission, UPermissionExample> implements PermissionService {

    /**
     * 按钮的资源类型
     */
    private static final int BUTTON = 2;

    /**
     * Used only by selectAllPermissionNew to turn a login name into a role id.
     */
    @Resource
    private UUserMapper userMapper;

    /**
     * 把ids的所有子孙资源id加入permissionIds；ids为空时从根资源(id 0)开始
     */
    @Override
    public List<Integer> selectAllLeafsByPid(List<Integer> permissionIds, List<Integer> ids) {
        // The ids themselves are not added, only their descendants; an empty ids list starts from
        // the rows whose parent id is 0.
        List<Integer> parents = ids.isEmpty() ? Collections.singletonList(0) : ids;
        // Breadth-first: each pass fetches every child of the current level, appends those
        // children, and makes them the next level, stopping when a level has no children. Example:
        // ids [5], where 5 has children 7 and 8 and 7 has child 9, adds 7, 8, then 9.
        while (!parents.isEmpty()) {
            UPermissionExample example = new UPermissionExample();
            example.createCriteria().andParentIdIn(parents);
            parents = baseMapper.selectByExample(example).stream().map(UPermission::getId).collect(Collectors.toList());
            // permissionIds is changed in place and also returned; values already in it are kept,
            // and no duplicates are removed.
            permissionIds.addAll(parents);
        }
        return permissionIds;
    }

    @Override
    @Transactional
    public void deleteAll(List<Integer> permissionIds) {
        UPermissionExample example = new UPermissionExample();
        example.createCriteria().andIdIn(permissionIds);
        baseMapper.deleteByExample(example);
        baseMapper.deleteRolePermissionByPermissionIds(permissionIds);
    }

    /**
     * pid下的资源，status为是否开启(permission)
     */
    @Override
    public List<UPermission> selectByPid(Integer pid, int status) {
        UPermissionExample example = new UPermissionExample();
        // Children come in sortnum order. status is compared as a string against the permission
        // column, so status 1 matches "1".
        example.setOrderByClause("sortnum");
        example.createCriteria().andParentIdEqualTo(pid).andPermissionEqualTo(String.valueOf(status));
        return baseMapper.selectByExample(example);
    }

    @Override
    public List<UPermission> findAll() {
        UPermissionExample example = new UPermissionExample();
        example.setOrderByClause("sortnum");
        return baseMapper.selectByExample(example);
    }

    @Override
    public List<UPermission> findByRoleid(Integer roleId) {
        return baseMapper.selectByRoleId(roleId, null);
    }

    @Override
    public List<UPermission> findByRoleidNew(Map<String, String> param) {
        String treetype = param.get("treetype");
        // rId is required and must parse as an integer, or Integer.valueOf throws; an absent
        // treetype passes null as the type.
        return baseMapper.selectByRoleId(Integer.valueOf(param.get("rId")), treetype == null ? null : Integer.valueOf(treetype));
    }

    @Override
    public List<String> selectPermissionButtonByRid(Integer roleId) {
        return baseMapper.selectByRoleId(roleId, BUTTON).stream().map(UPermission::getUri).collect(Collectors.toList());
    }

    /**
     * 全部资源（含按钮）；给出登录名时为该用户角色的资源
     */
    @Override
    public List<UPermission> selectAllPermissionNew(String loginName) {
        if (StringUtils.isBlank(loginName)) {
            return findAll();
        }
        UUserExample example = new UUserExample();
        example.createCriteria().andUsernameEqualTo(loginName);
        List<UUser> users = userMapper.selectByExample(example);
        // An unknown login name gives an empty list; if several users share the name, the role of
        // the first row returned is used.
        return users.isEmpty() ? Collections.emptyList() : findByRoleid(users.get(0).getrId());
    }
}
