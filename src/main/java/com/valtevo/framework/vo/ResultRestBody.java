/*
 * Same fields as ResponsePage, but without the all-arguments constructor.
 */
package com.valtevo.framework.vo;

import java.util.List;

import lombok.Data;

/**
 * 分页返回
 */
@Data
public class ResultRestBody<T> {
    private long totalCount;
    private List<T> data;
    private boolean success;
}
