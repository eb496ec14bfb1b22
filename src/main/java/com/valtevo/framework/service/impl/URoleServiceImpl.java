/*
 * Role queries over the role mapper. Most listings share roleExample, which orders by id and adds
 * a condition for each non-blank filter field; the inherited page helper turns these into paged
 * results. findRoleByXzqh pages the roles of one region and maps them to SsoRole objects holding
 * only id and name.
 */
package com.valtevo.framework.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.valtevo.framework.mapper.URoleMapper;
import com.valtevo.framework.model.SsoRole;
import com.valtevo.framework.model.URole;
import com.valtevo.framework.model.URoleExample;
import com.valtevo.framework.service.URoleService;
import com.valtevo.framework.vo.page.GenericDefaultPage;
import com.valtevo.framework.vo.page.IGenericPage;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class URoleServiceImpl extends BaseServiceImpl<URoleMapper, URole, URoleExample> implements URoleService {

    @Override
    public IGenericPage<URole> findAll(Integer pageNo, Integer pageSize) {
        // An empty example with no order clause, so it matches every role.
        return page(pageNo, pageSize, new URoleExample());
    }

    @Override
    public IGenericPage<URole> findAllNew(Integer pageNo, Integer pageSize, URole role) {
        return page(pageNo, pageSize, roleExample(role, true));
    }

    @Override
    public List<URole> findAllWithName(URole role) {
        return baseMapper.selectByExample(roleExample(role, true));
    }

    @Override
    public List<URole> findByParameter(URole role) {
        // Exact name match, where findAllWithName and findAllNew match a substring.
        return baseMapper.selectByExample(roleExample(role, false));
    }

    @Override
    public List<URole> findRepeatRoleName(URole role) {
        URoleExample example = new URoleExample();
        // Only the name is used; the other fields of role are ignored.
        example.createCriteria().andNameEqualTo(role.getName());
        return baseMapper.selectByExample(example);
    }

    /**
     * 该行政区划的角色（id与名称）
     */
    @Override
    public IGenericPage<SsoRole> findRoleByXzqh(Integer pageNo, Integer pageSize, String xzqh) {
        URoleExample example = new URoleExample();
        example.setOrderByClause("id");
        example.createCriteria().andXzqhEqualTo(xzqh);
        // startPage sits directly before the select so the limit hits this query. The total must
        // be read from roles, the list PageHelper returned, not from the mapped ssoRoles, which
        // carries no count.
        PageHelper.startPage(pageNo, pageSize);
        List<URole> roles = baseMapper.selectByExample(example);
        List<SsoRole> ssoRoles = roles.stream().map(role -> {
            SsoRole ssoRole = new SsoRole();
            ssoRole.setId(role.getId());
            ssoRole.setName(role.getName());
            return ssoRole;
        }).collect(Collectors.toList());
        return new GenericDefaultPage<>(pageNo, pageSize, ssoRoles, new PageInfo<>(roles).getTotal());
    }

    /**
     * 按名称（nameLike为true时模糊）、行政区划、角色类型筛选
     */
    private URoleExample roleExample(URole role, boolean nameLike) {
        URoleExample example = new URoleExample();
        example.setOrderByClause("id");
        URoleExample.Criteria criteria = example.createCriteria();
        // Blank means unset: a null, empty or whitespace field adds no condition. Example: name
        // "adm" with nameLike gives a LIKE on "%adm%", and without nameLike it gives equality on
        // "adm". A % or _ inside the name still acts as a wildcard.
        if (StringUtils.isNotBlank(role.getName())) {
            if (nameLike) {
                criteria.andNameLike("%" + role.getName() + "%");
            } else {
                criteria.andNameEqualTo(role.getName());
            }
        }
        if (StringUtils.isNotBlank(role.getXzqh())) {
            criteria.andXzqhEqualTo(role.getXzqh());
        }
        if (StringUtils.isNotBlank(role.getRoletype())) {
            criteria.andRoletypeEqualTo(role.getRoletype());
        }
        return example;
    }
}
