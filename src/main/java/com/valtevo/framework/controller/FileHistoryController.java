/*
 * Serves two JSON endpoints over uploaded-file history records: a paged, newest-first listing
 * filtered by name, and a removal that looks up a record by id and hands its converted file name
 * to the base controller's deleteFile.
 */
package com.valtevo.framework.controller;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.valtevo.framework.constant.ApiConstant;
import com.valtevo.framework.controller.base.BaseController;
import com.valtevo.framework.exception.BaseErrorCode;
import com.valtevo.framework.model.FileHistory;
import com.valtevo.framework.model.FileHistoryExample;
import com.valtevo.framework.service.FileHistoryServiceI;
import com.valtevo.framework.vo.FileHistoryVO;
import com.valtevo.framework.vo.ResultEcho;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 文件上传历史管理相关
 */
@RestController
public class FileHistoryController extends BaseController {

    @Resource
    private FileHistoryServiceI fileHistoryService;


    /**
     * 文件列表
     */
    @RequestMapping(ApiConstant.API_FILE_LIST)
    public Object list(@RequestBody FileHistoryVO.FileHistoryReq req) {

        super.checkArgs(req);

        FileHistoryExample example = new FileHistoryExample();
        // The clause goes into the ORDER BY of the generated query, so records come out newest
        // first.
        example.setOrderByClause("CREATE_DATE DESC");
        FileHistoryExample.Criteria criteria = example.createCriteria();
        String fileName = req.getFileName();
        // A blank or missing name adds no condition, so every record is listed; otherwise the name
        // may match anywhere, e.g. "rep" matches "report.pdf".
        if (StringUtils.isNotBlank(fileName)) {
            criteria.andOriginSimpleNameLike("%" + fileName + "%");
        }

        // PageHelper pages only the next query run on this thread, so this call must stay right
        // before selectByExample; PageInfo then carries the page rows and the total.
        PageHelper.startPage(req.getPageNo(), req.getPageSize());
        PageInfo page = new PageInfo(fileHistoryService.selectByExample(example));
        return renderResult(page);
    }

    /**
     * 文件删除
     */
    @RequestMapping(ApiConstant.API_FILE_DELETE)
    public Object delete(@RequestBody JSONObject jsonObject) {
        String id = jsonObject.getString("id");
        FileHistory fileHistory = fileHistoryService.selectByPrimaryKey(id);
        // An unknown id returns a parameter error and no file is touched.
        if (fileHistory == null) {
            return ResultEcho.fail(BaseErrorCode.PARAM_INVALID);
        }
        super.deleteFile(fileHistory.getConvertFullName());
        return renderResult();
    }


}
