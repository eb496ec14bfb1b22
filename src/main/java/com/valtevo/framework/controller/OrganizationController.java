/*
 * Serves administrative-division records under /organization, handing each request to
 * OrganizationService and wrapping results with renderResult or ResultEcho.fail. Read endpoints
 * return one of three things: a whole tree built from the first two characters of defaultCode, a
 * single node looked up by code, or records matched by pid. Most writes go straight to the
 * service. add runs three checks before inserting: code and pid must be numeric, checkXzqh must
 * accept the code length and parent prefix, and the code must not already have a stored name.
 * findPage reads one JSON body twice, once as a filter and once as paging settings.
 */
package com.valtevo.framework.controller;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.valtevo.framework.controller.base.BaseController;
import com.valtevo.framework.model.Organization;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.model.XzqhdmEto;
import com.valtevo.framework.service.OrganizationService;
import com.valtevo.framework.vo.ReqConfigObject;
import com.valtevo.framework.vo.ResultEcho;
import com.valtevo.framework.vo.ResultRestBody;
import com.valtevo.framework.vo.page.IGenericPage;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "行政区划")
@RestController
@RequestMapping("/organization")
public class OrganizationController extends BaseController {

    @Autowired
    private OrganizationService organizationService;

    /**
     * 获取行政区划的树
     */
    @RequestMapping(value = "/selectOrganizationGetTree")
    @ApiOperation(value = "获取行政区划的树", httpMethod = "GET", notes = "获取行政区划的树")
    public Object selectOrganizationGetTree(String code) {
        //未传区划或传入默认区划时，返回整棵树
        if (StringUtils.isBlank(code)||defaultCode.equals(code)) {
            // Only the two-character prefix of defaultCode is passed, so the whole tree is
            // selected by that prefix rather than by the full code.
            return organizationService.selectOrganizationGetTreeNew(defaultCode.substring(0, 2));
        }
        //否则只返回传入区划对应的节点
        return Lists.newArrayList(organizationService.seleteByCodeOrPid(code));
    }

    @RequestMapping(value = "/selectXzqhdmTreeList")
    @ApiOperation(value = "带经纬度行政地区查询", httpMethod = "POST")
    public Object selectXzqhdmTreeList(@RequestBody JSONObject jsonObject) {
        // A missing xzqhdm key makes fastjson's getString return null, and that null is passed on
        // to the service unchecked.
        String xzqhdm = jsonObject.getString("xzqhdm");
        List<XzqhdmEto.XzqhdmRespones> xzqhdmList = organizationService.selectXzqhdmTreeList(xzqhdm);
        return renderResult(xzqhdmList);
    }

    @RequestMapping(value = "/addOrganization")
    public Object addOrganization(@RequestBody Organization organization) {
        // Unlike add, this endpoint runs no format or duplicate check before insertSelective.
        organizationService.insertSelective(organization);
        return renderResult();
    }

    @RequestMapping(value = "/updateOrganization")
    public Object updateOrganization(@RequestBody Organization organization) {
        organizationService.updateByPrimaryKey(organization);
        return renderResult();
    }

    /**
     * 根据区划id删除
     *
     * @param organization
     */
    @RequestMapping(value = "/deleteOrganization")
    public Object deleteOrganization(@RequestBody Organization organization) {
        // Only the id of the posted body is used; every other field is ignored.
        organizationService.deleteByPrimaryKey(organization.getId());
        return renderResult();
    }

    /**
     * 获取行政区划的树
     */
    @RequestMapping(value = "/selectOrganizationPostTree")
    @ApiOperation(value = "获取行政区划的树", httpMethod = "POST", notes = "获取行政区划的树")
    public Object selectOrganizationPostTree(@RequestBody JSONObject jsonObject) {
        String code = jsonObject.getString("code");
        if (StringUtils.isEmpty(code)) {
            return ResultEcho.fail("传入参数code不能为空");
        }
        // The code "0" selects a separate no-argument top-level query. Any other non-empty code
        // goes to selectOrganizationPostTreeAll, and both results are returned without
        // renderResult.
        if ("0".equals(code)) {
            return organizationService.selectOrganizationPostTreeOne();
        } else {
            return organizationService.selectOrganizationPostTreeAll(code);
        }

    }
    /**
     * 根据行政区划查询行政区划的名称
     */
    @RequestMapping(value = "/selectOrganizationPostByXzqh")
    @ApiOperation(value = "获取行政区划名称", httpMethod = "POST", notes = "获取行政区划的树")
    public Object selectOrganizationPostByXzqh(@RequestBody JSONObject jsonObject) {
        String xzqh = jsonObject.getString("xzqh");
        // isEmpty rejects null and "" but lets a whitespace-only value through to the service.
        if (StringUtils.isEmpty(xzqh)) {
            return ResultEcho.fail("传入参数xzqh不能为空");
        }
        return renderResult(organizationService.selectOrganizationPostByXzqh(xzqh));
    }
    /**
     * 查询级联行政区划
     *
     * @param code
     */
    @GetMapping(value = "/queryOrganization")
    @ApiOperation(value = "查询级联行政区划", httpMethod = "GET", notes = "查询级联行政区划")
    public Object queryOrganization(String code) {
        Organization organization = new Organization();
        // Only one field is set on the probe. With no code, the defaultCode record itself is
        // matched. With a code, the probe matches records whose pid equals that code.
        if (StringUtils.isEmpty(code)) {
            organization.setCode(defaultCode);
        } else {
            organization.setPid(code);
        }
        List<Organization> selectObject = organizationService.selectByObject(organization);
        return renderResult(selectObject);
    }
    /**
     * 获取下级行政区划(当前用户所在行政区划)
     *
     * @param organization
     */
    @RequestMapping(value = "/getCurrentUserSubordinateOrganization")
    @ApiOperation(value = "获取下级行政区划(当前用户所在行政区划)", httpMethod = "GET", notes = "获取下级行政区划(当前用户所在行政区划)")
    public Object getNextCodeNew(Organization organization) {
        //获取登录用户，未传区划时使用用户所在区划

        UUser user = getUser();
        List<Organization> selectObject = null;
        // With no code, the logged-in user's xzqh becomes the code and selectObject is used. With
        // a code, the value moves into pid and code is blanked to "", so only pid carries the
        // requested value into selectByObject.
        if (StringUtils.isEmpty(organization.getCode())) {
            organization.setCode(user.getXzqh());
            selectObject = organizationService.selectObject(organization);
        } else {
            organization.setPid(organization.getCode());
            organization.setCode("");
            selectObject = organizationService.selectByObject(organization);
        }
        return renderResult(selectObject);
    }

    /**
     * 获取本级和下级行政区划列表
     *
     * @param organization
     */
    @RequestMapping(value = "/code/getNowAndNextCode", method = RequestMethod.GET)
    public Object getNowAndNextCode(Organization organization) {
        // The code stays in place and is also copied into pid, so the service receives the same
        // value in both fields.
        organization.setPid(organization.getCode());
        List<Organization> selectObject = organizationService.selectNowAndNextCode(organization);
        return renderResult(selectObject);
    }

    @GetMapping("/seleteByCodeOrPid")
    public Object seleteByCodeOrPid(String code) {
        // Only null is rejected here; an empty code still reaches the service, whereas seleteByPid
        // also refuses empty codes.
        if (code == null) {
            return ResultEcho.fail("code为必传参数");
        }
        //根据传入的行政区划查询对应的信息
        Organization organizations = organizationService.seleteByCodeOrPid(code);
        return renderResult(organizations);
    }

    /**
     * 获取下级行政区划(当前用户所在行政区划)
     *
     * @param organization
     */
    @GetMapping("/seleteByPid")
    @ApiOperation(value = "获取下级行政区划(当前用户所在行政区划)", httpMethod = "GET", notes = "获取下级行政区划(当前用户所在行政区划)")
    public Object seleteByPid(Organization organization) {
        if (StringUtils.isEmpty(organization.getCode())) {
            return ResultEcho.fail("code为必传参数");
        }
        //查询本级和下级区划
        List<Organization> organizations = organizationService.selectNowAndNextXzqh(organization);
        // A null or empty result is reported as a failure, not as an empty success.
        if(organizations ==null || organizations.isEmpty()){
            return ResultEcho.fail("未查询到相关信息");
        }
        return renderResult(organizations);
    }

    /**
     * 带分页查询
     * @param req 查询条件
     */
    @RequestMapping("/findPage")
    @ApiOperation(value = "带分页查询", httpMethod = "POST", notes="带分页查询")
    public Object findPage(@RequestBody String req){
        //解析请求参数中的对象
        Organization organization;
        // Both objects are parsed from the same JSON string with gson, so one request carries the
        // filter fields and pageNo/pageSize together. Any parse error's message becomes the
        // failure text.
        ReqConfigObject object;
        try{
            //解析对象
            organization = gson.fromJson(req, Organization.class);
            object = gson.fromJson(req, ReqConfigObject.class);
        }catch(Exception e){
            return ResultEcho.fail(e.getMessage());
        }
        //如果不传分页参数，直接返回错误信息
        if(object == null ||object.getPageNo()<0 ||object.getPageSize()<0 ||object.getPageNo()==999999 ||object.getPageSize()==999999){
            return ResultEcho.fail("没有加分页条件pageNo和pageSize");
        }
        //调用service
        IGenericPage<Organization> findPage = organizationService.findPage(object.getPageNo(), object.getPageSize(), organization);

        //声明返回对象
        ResultRestBody<Organization> resultRestBody = new ResultRestBody<Organization>();
        // Only the total count and the current page's elements are copied into the response.
        resultRestBody.setTotalCount(findPage.getTotalCount());
        resultRestBody.setData(findPage.getThisPageElements());
        return renderResult(resultRestBody);
    }

    /**
     *
     * 新增行政区划
     * @param organization
     */
    @RequestMapping(value ="/add",method = RequestMethod.POST)
    public Object add(@RequestBody Organization organization){
        //参数校验
        if(!NumberUtils.isCreatable(organization.getCode() ) || !NumberUtils.isCreatable(organization.getPid()) || StringUtils.isEmpty(organization.getName())){
            // isCreatable is false for null and empty strings, which is what lets checkXzqh call
            // length() on code and pid without its own null check.
            return ResultEcho.fail("行政区划代码和上级行政区划代码不能为空且必须是数字，行政区划名称不能为空");
        }
        //判断 区划代码和上级区划代码是否符合要求
        //区划代码长度应为6，9，12，14
        String errorStr = checkXzqh(organization);
        // checkXzqh returns "" when the pair is consistent, so any non-empty string is the failure
        // message.
        if(!StringUtils.isEmpty(errorStr)){
            return ResultEcho.fail(errorStr);
        }
        //查询当前行政区划是否存在，如果存在，则添加失败
        String xzqhName = organizationService.selectXzqhNameByXzqhCode(organization.getCode());
        // A non-empty name for the code means it is already stored, so the insert is refused.
        if(!StringUtils.isEmpty(xzqhName)){
            return ResultEcho.fail("当前行政区划已经存在，不能重复添加");
        }
        //执行添加
        organizationService.insertSelective(organization);
        return renderResult();
    }

    /**
     * Returns "" when code and pid agree, otherwise a message. Both must be non-null, as add
     * ensures. The required pid depends on the code length. A 6-digit code ending in 0000 needs
     * pid "0". One ending in 00 needs its first two digits plus 0000. Any other 6-digit code needs
     * its first four digits plus 00. A 9-, 12- or 14-digit code needs its first 6, 9 or 12
     * characters as pid.
     */
    public String checkXzqh(Organization organization){
        String code = organization.getCode();
        String pid = organization.getPid();
        //校验code长度
        if(code.length() <6 || code.length() > 14){
            return "行政区划代码长度必须为6位、9位、12位或14位";
        }
        //上级代码为0，或长度在6到12位之间
        if(!"0".equals(pid) && (pid.length()<6 || pid.length()>12)){
            return "上级行政区划代码必须长度为6~12位";
        }
        if(code.length()==6){
            //如果是0000结尾
            if(code.endsWith("0000")){
                return "0".equals(pid)?"":"上级行政区划代码应该为0";
            }
            //如果是00结尾
            else if(code.endsWith("00")){
                // For example, 110100 requires pid 110000.
                String tempCode = code.substring(0,2)+"0000";
                return pid.equals(tempCode)?"":"行政区划代码与上级代码格式不一致";
            }else{
                // For example, 110105 requires pid 110100.
                String tempCode = code.substring(0,4)+"00";
                return pid.equals(tempCode)?"":"行政区划代码与上级代码格式不一致";
            }
        }else if(code.length()==9){
            // For example, 110105001 requires pid 110105.
            String tempCode = code.substring(0,6);
            return pid.equals(tempCode)?"":"行政区划代码与上级代码格式不一致";
        }else if(code.length()==12){
            String tempCode = code.substring(0,9);
            return pid.equals(tempCode)?"":"行政区划代码与上级代码格式不一致";
        }else if(code.length()==14){
            // For example, 11010500100101 requires pid 110105001001.
            String tempCode = code.substring(0,12);
            return pid.equals(tempCode)?"":"行政区划代码与上级代码格式不一致";
        }else{
            return "行政区划代码长度必须为6位、9位、12位或14位";
        }
    }

}
