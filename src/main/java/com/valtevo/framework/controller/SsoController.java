/*
 * Returns the roles found by URoleService.findRoleByXzqh for a posted xzqhdm, fetched as page
 * number 1 with a page size of 9999. The total count and page elements go into a ResultRestBody
 * marked successful, which is returned directly instead of through renderResult.
 */
package com.valtevo.framework.controller;

import com.alibaba.fastjson.JSONObject;
import com.valtevo.framework.controller.base.BaseController;
import com.valtevo.framework.model.SsoRole;
import com.valtevo.framework.service.URoleService;
import com.valtevo.framework.vo.ResultRestBody;
import com.valtevo.framework.vo.page.IGenericPage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * sso 单点登录查询相关数据
 */
@RestController
@RequestMapping("/sso")
public class SsoController extends BaseController {

    @Autowired
    private URoleService uRoleService;

    @RequestMapping(value = "/getRolesList", method = RequestMethod.POST)
    public Object getRolesList(@RequestBody JSONObject jsonObject) {
        String xzqhdm = jsonObject.getString("xzqhdm");
        // The fixed page size of 9999 caps the returned roles, while totalCount still reports the
        // full match count.
        IGenericPage<SsoRole> findPage = uRoleService.findRoleByXzqh(1, 9999, xzqhdm);
        ResultRestBody<SsoRole> resultRestBody = new ResultRestBody<SsoRole>();
        resultRestBody.setTotalCount(findPage.getTotalCount());
        resultRestBody.setData(findPage.getThisPageElements());
        resultRestBody.setSuccess(true);
        return resultRestBody;
    }

}
