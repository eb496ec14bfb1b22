/*
 * Exposes paged search and deletion of user activity log records; the search body is parsed twice
 * so the same JSON supplies both the filter fields and the paging fields.
 */
package com.valtevo.framework.controller;

import com.valtevo.framework.controller.base.BaseController;
import com.valtevo.framework.exception.BaseErrorCode;
import com.valtevo.framework.exception.BaseException;
import com.valtevo.framework.model.LogActive;
import com.valtevo.framework.service.LogActiveService;
import com.valtevo.framework.vo.ReqConfigObject;
import com.valtevo.framework.vo.ResponsePage;
import com.valtevo.framework.vo.ResultEcho;
import com.valtevo.framework.vo.page.IGenericPage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户活动日志
 */
@RestController
@RequestMapping("/logactive")
public class LogActiveController extends BaseController {

	@Autowired
	private LogActiveService logActiveService;

	@PostMapping("/findDataPage")
	public Object findDataPage(@RequestBody String req) {
		LogActive logActive;
		ReqConfigObject reqPage;
		try {
			// Gson ignores keys a class lacks, so one body can carry both log filter fields and
			// pageNo/pageSize; a malformed body returns its parse message as a failure.
			logActive = gson.fromJson(req, LogActive.class);
			reqPage = gson.fromJson(req, ReqConfigObject.class);
		}catch (Exception e) {
			return ResultEcho.fail(e.getMessage());
		}
		// Missing paging or the value 999999 switches to page 1 with 9999 rows, so at most 9999
		// records come back in that case.
		if(reqPage.getPageNo()==null || reqPage.getPageSize()==null || reqPage.getPageNo()==999999 || reqPage.getPageSize()==999999){
			reqPage.setPageNo(1);
			reqPage.setPageSize(9999);
		}
		IGenericPage<LogActive> findPage = logActiveService.findPage(reqPage.getPageNo(), reqPage.getPageSize(), logActive);
		ResponsePage<LogActive> responsePage = new ResponsePage<>(findPage.getTotalCount(), findPage.getThisPageElements(), true);
		return responsePage;
	}

	@RequestMapping(value = "/delete", method = RequestMethod.POST)
	public Object delete(@RequestBody LogActive logActive) {
		// A missing id is rejected before any delete is attempted.
		if (logActive.getId() == null) {
			throw new BaseException(BaseErrorCode.PARAM_INVALID);
		}
		logActiveService.deleteByPrimaryKey(logActive.getId());
		return renderResult();
	}
	
	

}
