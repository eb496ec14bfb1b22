/*
 * Organization service contract: base CRUD plus tree, lookup and name queries keyed by code,
 * parent id, name or region code, including one tree of XzqhdmEto responses.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.model.Organization;
import com.valtevo.framework.model.OrganizationExample;
import com.valtevo.framework.model.XzqhdmEto;

import java.util.List;

public interface OrganizationService extends BaseService<Organization, OrganizationExample> {


    List<Organization> selectOrganizationGetTree(String pid);

    Organization getOrganizationByName(String name);

    String selectXzqhNameByXzqhCode(String xzqhCode);

    List<Organization> selectOrganizationPostTreeOne();

    List<Organization> selectOrganizationPostTreeAll(String code);

    String selectOrganizationPostByXzqh(String xzqh);

    List<Organization> selectOrganizationGetTreeNew(String code);

    List<Organization> selectObject(Organization organization);

    /**
     * Returns null when no row has the code; otherwise it returns that row with its children
     * attached.
     */
    Organization seleteByCodeOrPid(String code);

    List<Organization> selectNowAndNextXzqh(Organization param);


    List<Organization> selectNowAndNextCode(Organization organization);


    List<XzqhdmEto.XzqhdmRespones> selectXzqhdmTreeList(String xzqhdm);

}
