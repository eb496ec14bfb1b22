/*
 * Paging request for file history; bean validation rejects a null pageNo or pageSize, and fileName
 * is optional.
 */
package com.valtevo.framework.vo;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 文件历史请求对象
 */
public class FileHistoryVO {

    @Data
    public static class FileHistoryReq {
        private String fileName;
        @NotNull
        private Integer pageNo;
        @NotNull
        private Integer pageSize;
    }
}
