/*
 * Serves Organization rows keyed by code and parent id: a paged search, flat lookups, and three
 * ways of building trees. Trees are built by one query per level, by a code-prefix query handed to
 * TreeToolUtils, or by grouping BsCityMapper region rows in memory. A tree is held in each node's
 * children list, and most queries go through the inherited baseMapper.
 */
package com.valtevo.framework.service.impl;

import com.github.pagehelper.PageHelper;
import com.valtevo.framework.mapper.BsCityMapper;
import com.valtevo.framework.mapper.OrganizationMapper;
import com.valtevo.framework.model.Organization;
import com.valtevo.framework.model.OrganizationExample;
import com.valtevo.framework.model.XzqhdmEto;
import com.valtevo.framework.service.OrganizationService;
import com.valtevo.framework.util.TreeToolUtils;
import com.valtevo.framework.util.XzqhUtils;
import com.valtevo.framework.vo.page.GenericDefaultPage;
import com.valtevo.framework.vo.page.IGenericPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrganizationServiceImpl extends BaseServiceImpl<OrganizationMapper, Organization, OrganizationExample> implements OrganizationService {

    /**
     * Used only by selectXzqhdmTreeList.
     */
    @Autowired
    private BsCityMapper bsCityMapper;

    @Override
    public IGenericPage<Organization> findPage(Integer pageNo, Integer pageSize, Organization param) {
        OrganizationExample organizationExample = new OrganizationExample();
        OrganizationExample.Criteria createCriteria = organizationExample.createCriteria();
        organizationExample.setOrderByClause("code");

        if (!StringUtils.isEmpty(param.getCode())) {
            createCriteria.andCodeLike(param.getCode() + "%");
        }
        if (!StringUtils.isEmpty(param.getName())) {
            createCriteria.andNameLike("%" + param.getName() + "%");
        }
        if (!StringUtils.isEmpty(param.getPid())) {
            createCriteria.andPidEqualTo(param.getPid());
        }

        // Filters by code prefix. A code ending in 0000 keeps its first two characters, one ending
        // in 00 keeps its first four, and any other code is used whole; for example, 340000 gives
        // 34%, 340100 gives 3401%, and 340123 gives 340123%.
        if (!StringUtils.isEmpty(param.getXzqh())) {
            String xzqhlike = param.getXzqh() + "%";
            if (param.getXzqh().endsWith("0000")) {
                xzqhlike = param.getXzqh().substring(0, 2) + "%";
            } else if (param.getXzqh().endsWith("00")) {
                xzqhlike = param.getXzqh().substring(0, 4) + "%";
            }
            // This is a second code LIKE beside any from the code field, and rows must match both.
            createCriteria.andCodeLike(xzqhlike);
        }

        long records = baseMapper.countByExample(organizationExample);

        // Passing false turns off PageHelper's own count, since records was already counted above
        // on the same example.
        PageHelper.startPage(pageNo, pageSize, false);

        List<Organization> organizationList = baseMapper.selectByExample(organizationExample);

        return new GenericDefaultPage<>(pageNo, pageSize, organizationList, records);
    }

    /**
     * Exact match on code and on pid, each applied only when non-empty; with both empty the
     * example has no criteria and every row is returned.
     */
    @Override
    public List<Organization> selectByObject(Organization object) {
        OrganizationExample organizationExample = new OrganizationExample();
        OrganizationExample.Criteria createCriteria = organizationExample.createCriteria();
        if (!StringUtils.isEmpty(object.getCode())) {
            createCriteria.andCodeEqualTo(object.getCode());
        }
        if (!StringUtils.isEmpty(object.getPid())) {
            createCriteria.andPidEqualTo(object.getPid());
        }
        return baseMapper.selectByExample(organizationExample);
    }

    /**
     * Matches on code alone and always adds the criterion, even when code is empty.
     */
    @Override
    public List<Organization> selectObject(Organization object) {
        OrganizationExample organizationExample = new OrganizationExample();
        OrganizationExample.Criteria createCriteria = organizationExample.createCriteria();
        createCriteria.andCodeEqualTo(object.getCode());
        return baseMapper.selectByExample(organizationExample);
    }

    /**
     * Builds the subtree under pid depth first, with one select per node including leaves. Each
     * node's label is set to its name and its pid to the parent code passed in.
     */
    @Override
    public List<Organization> selectOrganizationGetTree(String pid) {
        OrganizationExample organizationExample = new OrganizationExample();
        OrganizationExample.Criteria createCriteria = organizationExample.createCriteria();
        createCriteria.andPidEqualTo(pid);

        List<Organization> organizations = baseMapper.selectByExample(organizationExample);
        if (organizations != null && organizations.size() > 0) {
            for (Organization organization : organizations) {
                organization.setLabel(organization.getName());
                organization.setPid(pid);
                String code = organization.getCode();
                List<Organization> proOrganizationListChildren = selectOrganizationGetTree(code);
                organization.setChildren(proOrganizationListChildren);
                if (organization.getChildren() == null) {

                    return new ArrayList<>();
                }
            }
            return organizations;
        } else {
            // A node with no children gets an immutable empty list, so callers must not add to a
            // leaf's children.
            return Collections.emptyList();
        }

    }

    /**
     * Returns the first row with exactly this name, or null when there is none; with duplicate
     * names the first row depends on database order, since no order clause is set.
     */
    @Override
    public Organization getOrganizationByName(String name) {
        OrganizationExample example = new OrganizationExample();
        example.createCriteria().andNameEqualTo(name);
        List<Organization> organizations = baseMapper.selectByExample(example);
        if (organizations.isEmpty()) {
            return null;
        } else {
            return organizations.get(0);
        }
    }

    @Override
    public String selectXzqhNameByXzqhCode(String xzqhCode) {
        return baseMapper.selectXzqhNameByXzqhCode(xzqhCode);
    }

    /**
     * The top level is the set of rows whose pid is "0".
     */
    @Override
    public List<Organization> selectOrganizationPostTreeOne() {
        OrganizationExample organizationExample = new OrganizationExample();
        OrganizationExample.Criteria createCriteria = organizationExample.createCriteria();
        createCriteria.andPidEqualTo("0");
        return baseMapper.selectByExample(organizationExample);
    }

    /**
     * Returns only the direct children of code, with no recursion.
     */
    @Override
    public List<Organization> selectOrganizationPostTreeAll(String code) {
        OrganizationExample organizationExample = new OrganizationExample();
        OrganizationExample.Criteria createCriteria = organizationExample.createCriteria();
        createCriteria.andPidEqualTo(code);
        return baseMapper.selectByExample(organizationExample);
    }

    /**
     * For each comma-separated code, appends the first matching organization's name with no
     * separator, and skips codes with no match; for example, "A,B" where only A exists returns A's
     * name alone.
     */
    @Override
    public String selectOrganizationPostByXzqh(String xzqh) {
        final StringBuilder sb = new StringBuilder();
        String[] split = xzqh.split(",");
        for (String xzqhStr : split) {
            OrganizationExample organizationExample = new OrganizationExample();
            organizationExample.createCriteria().andCodeEqualTo(xzqhStr);
            List<Organization> organizations = baseMapper.selectByExample(organizationExample);
            if (!organizations.isEmpty()) {
                Organization organization = organizations.get(0);
                String name = organization.getName();
                sb.append(name);
            }
        }
        return sb.toString();
    }

    /**
     * Loads every row whose code starts with code, then takes the first row as the root if it has
     * no parent row or its parent's code is shorter than 6 characters; otherwise the root is that
     * parent. The root and the full list go to TreeToolUtils, whose getTree result is returned.
     */
    @Override
    public List<Organization> selectOrganizationGetTreeNew(String code) {
        List<Organization> organizationList = baseMapper.selectNextAllXzqhByCode(code + "%");
        if (organizationList.isEmpty()) {
            return new ArrayList<>();
        }
        List<Organization> rootList = new ArrayList<>();
        Organization organ = organizationList.get(0);
        OrganizationExample example = new OrganizationExample();
        example.createCriteria().andCodeEqualTo(organ.getPid());
        List<Organization> porganList = baseMapper.selectByExample(example);
        if (porganList.isEmpty()) {
            rootList.add(organ);
        } else {
            Organization porgan = porganList.get(0);
            if (porgan.getCode().length() < 6) {
                rootList.add(organizationList.get(0));
            } else {
                rootList.add(porgan);
            }
        }

        TreeToolUtils<Organization> toolUtils = new TreeToolUtils<>(rootList, organizationList);
        return toolUtils.getTree();
    }

    /**
     * Returns the row for code, or null if none exists. Codes shorter than 9 characters get their
     * direct children by pid, and longer codes get an empty list.
     */
    @Override
    public Organization seleteByCodeOrPid(String code) {
        Organization organization = baseMapper.seleteByCode(code);
        if (organization == null) {
            return null;
        }
        if (code.length() < 9) {
            List<Organization> listChildren = baseMapper.seleteByPid(code);
            organization.setChildren(listChildren);
        } else {
            organization.setChildren(new ArrayList<>());
        }
        return organization;
    }

    /**
     * Branches on code length: 6 uses the mapper's combined query, and 9 returns the single row
     * when it exists. Any other length, or a 9-character code with no row, gives an empty list;
     * code must be non-null.
     */
    @Override
    public List<Organization> selectNowAndNextXzqh(Organization param) {
        List<Organization> list = new ArrayList<>();
        if (param.getCode().length() == 6) {
            return baseMapper.selectNowAndNextXzqh(param);
        }
        if (param.getCode().length() == 9) {
            Organization organizationDb = baseMapper.seleteByCode(param.getCode());
            if (organizationDb != null) {
                list.add(organizationDb);
                return list;
            }
        }
        return list;
    }


    /**
     * Runs the same mapper query as the 6-character branch of selectNowAndNextXzqh, but for a code
     * of any length.
     */
    @Override
    public List<Organization> selectNowAndNextCode(Organization param) {
        return baseMapper.selectNowAndNextXzqh(param);
    }


    /**
     * Loads the region rows whose code starts with the prefix from XzqhUtils.returnXzqhInfo, then
     * builds the tree in memory from the requested code.
     */
    @Override
    public List<XzqhdmEto.XzqhdmRespones> selectXzqhdmTreeList(String xzqhdm) {
        //xzqhdm书写规则
        List<XzqhdmEto.XzqhdmRespones> xzqhdmRespones = bsCityMapper.selectXzqhdmTreeList(XzqhUtils.returnXzqhInfo(xzqhdm) + "%");
        // A code ending in 0000 starts the tree from rows whose pcode is "0"; any other code
        // starts from rows whose pcode equals that code.
        if (xzqhdm.endsWith("0000")) {
            xzqhdm = "0";
        }
        return getResourceTree(xzqhdmRespones, xzqhdm);
    }

    /**
     * Collects the rows whose pcode equals id and recursively attaches their children, so every
     * row must have a non-null pcode. A level with no matches returns null, which leaves leaves
     * with null children rather than an empty list.
     */
    public List<XzqhdmEto.XzqhdmRespones> getResourceTree(List<XzqhdmEto.XzqhdmRespones> resourceList, String id) {
        List<XzqhdmEto.XzqhdmRespones> list = new ArrayList<>();
        // Works on a copy so the caller's list is left untouched; each recursive call copies
        // again, so removals at one level never reach its parent.
        List<XzqhdmEto.XzqhdmRespones> listContinue = new ArrayList<>(resourceList);
        resourceList.forEach(bsArea -> {
            if (bsArea.getPcode().equals(id)) {
                // Removing the matched row first keeps it out of the search for its own
                // descendants.
                listContinue.remove(bsArea);
                bsArea.setChildren(getResourceTree(listContinue, bsArea.getXzqhdm()));
                list.add(bsArea);
            }
        });
        if (list.size() == 0) {
            return null;
        } else {
            return list;
        }
    }


}
