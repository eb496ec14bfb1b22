/*
 * The defaults apply only when a request omits the fields; any value a caller sets, even null,
 * replaces them.
 */
package com.valtevo.framework.vo;

import lombok.Data;

/**
 * 分页参数，请求未传时为999999
 */
@Data
public class ReqConfigObject {
    private Integer pageNo = 999999;
    private Integer pageSize = 999999;
}
