/*
 * Adds lookups on table organization to the generic statements: a name by code, single rows by
 * code, rows by pid, and rows matching a pattern.
 */
package com.valtevo.framework.mapper;

import com.valtevo.framework.model.Organization;
import com.valtevo.framework.model.OrganizationExample;

import java.util.List;

/** Statements of table organization. */
public interface OrganizationMapper extends BaseMapper<Organization, OrganizationExample> {
    String selectXzqhNameByXzqhCode(String code);

    List<Organization> selectNextAllXzqhByCode(String likePattern);

    Organization seleteByCode(String code);

    List<Organization> seleteByPid(String pid);

    List<Organization> selectNowAndNextXzqh(Organization param);
}
