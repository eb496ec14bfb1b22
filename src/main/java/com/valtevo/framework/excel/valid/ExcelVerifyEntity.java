/*
 * Lombok's accessors for rowNum and errorMsg supply the methods the two easypoi interfaces ask
 * for, so subclasses inherit them.
 */
package com.valtevo.framework.excel.valid;

import cn.afterturn.easypoi.handler.inter.IExcelDataModel;
import cn.afterturn.easypoi.handler.inter.IExcelModel;

import lombok.Data;

/**
 * 导入行的基类：行号与校验错误信息
 */
@Data
public class ExcelVerifyEntity implements IExcelModel, IExcelDataModel {
    private Integer rowNum;
    private String errorMsg;
}
