/*
 * Base for controllers: it checks request objects and file extensions and stores uploads either in
 * the object store, with a file_history record, or under a local day folder. It also removes
 * stored objects together with their record and wraps data in ResultEcho. Validation and delete
 * failures surface as BaseException for GlobalExceptionHandler, while upload failures come back as
 * a fail result or as null.
 */
package com.valtevo.framework.controller.base;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valtevo.framework.AbstractOperation;
import com.valtevo.framework.exception.BaseErrorCode;
import com.valtevo.framework.exception.BaseException;
import com.valtevo.framework.exception.ServiceErrorCode;
import com.valtevo.framework.model.FileHistory;
import com.valtevo.framework.model.FileHistoryExample;
import com.valtevo.framework.service.FileHistoryServiceI;
import com.valtevo.framework.vo.ResultEcho;

import io.minio.PutObjectArgs;
import io.minio.RemoveObjectArgs;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Validator;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.multipart.MultipartFile;

/**
 * 控制器基类：配置、参数校验、文件上传与统一返回
 */
public abstract class BaseController extends AbstractOperation {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Dates serialize as the day only, so JSON built by this Gson drops the time of day from any
     * Date.
     */
    protected final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    @Resource
    protected HttpServletRequest request;

    @Value("${framework.default-password}")
    protected String defaultPassword;

    /**
     * 默认行政区划
     */
    @Value("${framework.default-code}")
    protected String defaultCode;

    /**
     * 本地上传根目录
     */
    @Value("${framework.real-path}")
    protected String realPath;

    /**
     * validate compares lower-cased extensions against these entries, so an entry must be lower
     * case to ever match.
     */
    @Value("${framework.allowed-ext}")
    private List<String> allowedExt;

    @Resource
    private Validator validator;

    @Resource
    private FileHistoryServiceI fileHistoryService;

    protected void checkArgs(Object args) {
        if (!validator.validate(args).isEmpty()) {
            throw new BaseException(BaseErrorCode.PARAM_INVALID);
        }
    }

    /**
     * Example: PDF becomes pdf and passes when pdf is listed. A null extension always fails.
     */
    protected void validate(String ext) {
        if (ext == null || !allowedExt.contains(ext.toLowerCase())) {
            throw new BaseException(BaseErrorCode.PARAM_INVALID);
        }
    }

    /**
     * 上传到对象存储，对象名为 yyyyMMdd/uuid.ext，并保存上传记录
     */
    protected ResultEcho uploadFile(MultipartFile file) {
        String originName = file.getOriginalFilename();
        // A name without a dot gives an empty extension, which leaves a trailing dot in the object
        // name. The extension keeps its case and is not checked here.
        String ext = FilenameUtils.getExtension(originName);
        String folder = DateUtil.format(new Date(), "yyyyMMdd");
        // Example: photo.JPG becomes the day folder, a slash, a 32-character hex UUID and .JPG, so
        // repeat uploads of the same file get distinct names.
        String objectName = folder + "/" + IdUtil.simpleUUID() + "." + ext;
        try (InputStream in = file.getInputStream()) {
            // The size is known, so part size -1 lets the MinIO client choose the part size. The
            // try-with-resources block closes the stream either way.
            minioConfig.getMinioClient().putObject(PutObjectArgs.builder().bucket(minioConfig.getBucket())
                    .object(objectName).stream(in, file.getSize(), -1).contentType(file.getContentType()).build());
        } catch (Exception e) {
            logger.error("上传失败：{}", e.getMessage());
            // Returns before the record is built, so a failed upload writes no row.
            return ResultEcho.fail("上传失败");
        }
        FileHistory fileHistory = new FileHistory();
        fileHistory.setId(IdUtil.simpleUUID());
        fileHistory.setOriginFullName(originName);
        fileHistory.setOriginSimpleName(FilenameUtils.getBaseName(originName));
        fileHistory.setOriginType(ext);
        fileHistory.setFolder(folder);
        fileHistory.setConvertFullName(objectName);
        fileHistory.setConvertType(ext);
        fileHistory.setCreateDate(new Date());
        fileHistoryService.insertSelective(fileHistory);
        return ResultEcho.success(fileHistory);
    }

    /**
     * 保存到本地上传目录，返回绝对路径，失败返回null
     */
    protected String filePath(MultipartFile file) {
        String ext = FilenameUtils.getExtension(file.getOriginalFilename());
        File target = new File(realPath + "/" + DateUtil.format(new Date(), "yyyyMMdd"), IdUtil.simpleUUID() + "." + ext);
        try {
            // The mkdirs result is ignored, so a folder that cannot be made shows up as a
            // transferTo failure and a null return, which callers must check.
            target.getParentFile().mkdirs();
            file.transferTo(target);
            return target.getAbsolutePath();
        } catch (Exception e) {
            logger.error("上传失败：{}", e.getMessage());
            return null;
        }
    }

    /**
     * 删除对象存储中的文件及其上传记录
     */
    protected void deleteFile(String convertFullName) {
        try {
            // Removal runs first and throws BIZ_EXCEPTION on failure, so the record is deleted
            // only once the object is gone.
            minioConfig.getMinioClient().removeObject(RemoveObjectArgs.builder()
                    .bucket(minioConfig.getBucket()).object(convertFullName).build());
        } catch (Exception e) {
            logger.error("删除失败：{}", e.getMessage());
            throw new BaseException(ServiceErrorCode.BIZ_EXCEPTION);
        }
        FileHistoryExample example = new FileHistoryExample();
        // Matches on the full object name, the same value uploadFile stored in convertFullName.
        example.createCriteria().andConvertFullNameEqualTo(convertFullName);
        fileHistoryService.deleteByExample(example);
    }

    protected ResultEcho renderResult() {
        return ResultEcho.success();
    }

    protected ResultEcho renderResult(Object data) {
        return ResultEcho.success(data);
    }

    protected ResultEcho renderResult(Object data, int code, String msg) {
        return new ResultEcho(data, code, msg);
    }
}
