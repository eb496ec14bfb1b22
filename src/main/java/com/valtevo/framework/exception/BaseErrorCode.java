/*
 * System-level error codes in the 4001xx range. Each constant carries a numeric code and the
 * message that BaseException also uses as its own.
 */
package com.valtevo.framework.exception;

/**
 * 系统错误码
 */
public enum BaseErrorCode implements ErrorCode {

    PARAM_INVALID(400100, "参数校验失败"),
    SYS_TIMEOUT(400101, "登录超时，请重新登录");

    private final int code;
    private final String msg;

    BaseErrorCode(int code, String msg) {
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
