/*
 * Business error codes: BIZ_EXCEPTION is the generic 400300 failure that BaseController.deleteFile
 * raises. The other constants are 4003xx and 400405 codes whose names carry their numbers.
 */
package com.valtevo.framework.exception;

/**
 * 业务错误码
 */
public enum ServiceErrorCode implements ErrorCode {

    BIZ_EXCEPTION(400300, "操作失败"),
    BIZ_EXCEPTION_400303(400303, "密码错误"),
    BIZ_EXCEPTION_400305(400305, "用户不存在"),
    BIZ_EXCEPTION_400308(400308, "用户已注销"),
    BIZ_EXCEPTION_400405(400405, "token无效，未找到对应用户");

    private final int code;
    private final String msg;

    ServiceErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }
}
