/*
 * The all-arguments constructor takes totalCount, data and success, in that order.
 */
package com.valtevo.framework.vo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分页返回
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResponsePage<T> {
    private long totalCount;
    private List<T> data;
    private boolean success;
}
