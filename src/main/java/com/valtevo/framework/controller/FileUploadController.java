/*
 * Receives multipart uploads and serves stored files back. Each upload endpoint takes the
 * extension of the client's file name, passes it to the base controller's validate, and hands the
 * file to either uploadFile, which yields a FileHistory record, or filePath, which yields a path
 * string and is used by the two deprecated endpoints. The download endpoint rebuilds a path under
 * the base controller's realPath root, refuses anything that normalizes outside that root, and
 * returns the file inline or as an attachment.
 */
package com.valtevo.framework.controller;

import com.valtevo.framework.controller.base.BaseController;
import com.valtevo.framework.model.FileHistory;
import com.valtevo.framework.vo.ResultEcho;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传相关
 */
@RestController
@RequestMapping("/file")
@Api(tags = "文件上传")
public class FileUploadController extends BaseController {

    @Autowired
    private ResourceLoader resourceLoader;

    @RequestMapping("/upload")
    @ApiOperation(value = "单文件上传",	httpMethod = "POST")
    public Object upload(@RequestPart(name = "file") MultipartFile file) {
        // FilenameUtils.getExtension returns the text after the last dot without the dot, e.g.
        // "a.tar.gz" gives "gz", and an empty string when there is no dot.
        String ext = FilenameUtils.getExtension(file.getOriginalFilename());
        super.validate(ext);
        return super.uploadFile(file);
    }

    @RequestMapping("/multi/upload")
    @ApiOperation(value = "多文件上传",	httpMethod = "POST")
    public Object upload(@RequestPart(name = "file") MultipartFile[] files) {
        List<FileHistory> list = new ArrayList<>();
        // Files are checked and uploaded one at a time, so earlier files are already stored when a
        // later one is checked.
        for (MultipartFile file : files) {
            String ext = FilenameUtils.getExtension(file.getOriginalFilename());
            super.validate(ext);
            ResultEcho resultEcho = super.uploadFile(file);
            // Failed uploads are skipped rather than failing the request; the call fails only when
            // none succeeded, which includes an empty array.
            if (resultEcho.isSuccess()) {
                list.add((FileHistory) resultEcho.getData());
            }
        }
        if (list.isEmpty()) {
            return ResultEcho.fail("上传失败");
        }
        return renderResult(list);
    }


    @Deprecated
    @RequestMapping("/ajax/upload")
    @ApiOperation(value = "单文件上传",	httpMethod = "POST")
    public Object ajaxUpload(@RequestPart(name = "file") MultipartFile file) {

        String ext = FilenameUtils.getExtension(file.getOriginalFilename());
        super.validate(ext);

        // A null path is treated as a failed upload.
        String filePath =  filePath(file);
        if (filePath == null) {
            return ResultEcho.fail("上传失败");
        }
        return renderResult(filePath, 200, filePath);
    }


    @Deprecated
    @RequestMapping("/ajax/multi/upload")
    @ApiOperation(value = "多文件上传",	httpMethod = "POST")
    public Object ajaxUpload(@RequestPart(name = "file") MultipartFile[] files) {
        List<String> list = new ArrayList<>();
        for (MultipartFile file : files) {
            String ext = FilenameUtils.getExtension(file.getOriginalFilename());
            super.validate(ext);
            String path = filePath(file);
            if (path != null) {
                list.add(path);
            }
        }
        if (list.isEmpty()) {
            return ResultEcho.fail("上传失败");
        }
        // The list is sent in its toString form, e.g. "[a.png, b.png]", passed twice just as the
        // single path is in the single-file variant.
        return renderResult(list.toString(), 200, list.toString());
    }


    /**
     * 文档查看
     *
     * @param filePath 文件绝对路径
     * @param isOnLine true:在线预览 false:下载
     */
    @RequestMapping("/downloadFile")
    @ApiOperation(value = "文件下载",	httpMethod = "GET")
    protected ResponseEntity<?> downloadFile(@RequestParam(name = "filePath") String filePath, @RequestParam(name = "isOnLine", required = false) boolean isOnLine) {
        if (StringUtils.isEmpty(filePath)) {
            return ResponseEntity.notFound().build();
        }
        // Keeps only what follows the first occurrence of realPath, and a path not containing it
        // becomes empty; e.g. realPath "/data/upload" and "/data/upload/img/a.pdf" give
        // "/img/a.pdf".
        filePath = StringUtils.substringAfter(filePath, realPath);
        filePath = filePath.replace("\\", "/");
        String rootPath = realPath;
        if (filePath.contains("/")) {
            // With a single slash everything before it is dropped, so "/a.pdf" and "img/a.pdf"
            // both become "a.pdf" under the root; with more, the directory part is appended to
            // rootPath, so "/img/a.pdf" gives root "/data/upload/img" and name "a.pdf".
            if (filePath.indexOf("/") == filePath.lastIndexOf("/")) {
                filePath = filePath.substring(filePath.indexOf("/") + 1);
            } else {
                if (filePath.startsWith("/")){
                    rootPath += filePath.substring(0,filePath.lastIndexOf("/"));
                } else {
                    rootPath += "/" + filePath.substring(0,filePath.lastIndexOf("/"));
                }
                filePath = filePath.substring(filePath.lastIndexOf("/") + 1);
            }
        }
        // 只允许访问上传根目录下的文件
        Path targetPath = Paths.get(rootPath, filePath).normalize();
        // Path.startsWith compares whole name elements after normalize has resolved ".." segments,
        // so "/data/upload/../x" and "/data/uploadX" both get a 404.
        if (!targetPath.startsWith(Paths.get(realPath).normalize())) {
            return ResponseEntity.notFound().build();
        }
        Resource resource = resourceLoader.getResource("file:" + Paths.get(rootPath, filePath).toString());
        try {
            if (isOnLine) {
                return ResponseEntity.ok().header("Content-Disposition", "inline; filename=\"" + filePath + "\"")
                        .header("Content-Type", "*/*")
                        .body(resource);
            }else {
                // The UTF-8 bytes are reread as ISO-8859-1 so a non-ASCII name passes through the
                // header byte for byte; the checked encoding exception this can raise is what the
                // catch turns into a 404.
                return ResponseEntity.ok().header("Content-Disposition", "attachment; filename=\"" + new String(filePath.getBytes(StandardCharsets.UTF_8), "ISO8859-1") + "\"")
                        .body(resource);
            }
        } catch (Exception e) {
            return ResponseEntity.notFound().build();
        }
    }

}
