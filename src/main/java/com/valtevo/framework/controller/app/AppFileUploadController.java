/*
 * Receives multipart file uploads and stores them through helpers inherited from BaseController.
 * The multi endpoint checks each file's extension with validate, stores it with uploadFile and
 * returns the FileHistory records of the files that were stored. The deprecated single endpoint
 * handles one file, stores it with filePath and returns the resulting path. Both cast the incoming
 * request to MultipartHttpServletRequest, so they only work on multipart requests.
 */
package com.valtevo.framework.controller.app;

import com.valtevo.framework.controller.base.BaseController;
import com.valtevo.framework.model.FileHistory;
import com.valtevo.framework.vo.ResultEcho;

import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/appfile")
public class AppFileUploadController extends BaseController {

	
	@RequestMapping(value = "/multi/upload")
	@ResponseBody
	@ApiOperation(value = "多文件上传", httpMethod = "POST")
	public Object upload(HttpServletRequest request) {
		List<FileHistory> list = new ArrayList<>();
		// The cast throws ClassCastException if the request was not parsed as multipart.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		Map<String, MultipartFile> fileMap = multipartRequest.getFileMap();
		for (Map.Entry<String, MultipartFile> set : fileMap.entrySet()) {
			MultipartFile multipartFile = set.getValue();
			// 验证文件类型
			String ext = FilenameUtils.getExtension(multipartFile.getOriginalFilename());
			// The extension check runs before uploadFile, so a file is only stored once validate
			// has returned normally.
			super.validate(ext);
			ResultEcho resultEcho = uploadFile(multipartFile);
			// A failed upload is skipped rather than failing the whole request: with three files
			// where one fails, the response lists two records.
			if (resultEcho.isSuccess()) {
				list.add((FileHistory) resultEcho.getData());
			}
		}
		// The list is empty both when the request held no files and when every upload failed; both
		// cases get the same failure response.
		if (list.isEmpty()) {
			return ResultEcho.fail("上传失败");
		}
		return renderResult(list);
	}

	@Deprecated
	@RequestMapping(value="/ajax/upload")
	@ResponseBody
	public Object ajaxUpload(HttpServletRequest request) {
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		Map<String, MultipartFile> fileMap = multipartRequest.getFileMap();
		Iterator<Map.Entry<String, MultipartFile>> iterator = fileMap.entrySet().iterator();
		// Only the first entry of the file map is handled; any further files in the request are
		// ignored.
		if (iterator.hasNext()) {
			Map.Entry<String, MultipartFile> set = iterator.next();
			MultipartFile multipartFile = set.getValue();
			// 验证文件类型
			String ext = FilenameUtils.getExtension(multipartFile.getOriginalFilename());
			super.validate(ext);
			String filePath = filePath(multipartFile);
			// filePath returns null when storing fails, which is reported as an upload failure.
			if (filePath == null) {
				return ResultEcho.fail("上传失败");
			}
			return renderResult(filePath, 200, filePath);
		} else {
			return ResultEcho.fail("上传失败");
		}
	}

}
