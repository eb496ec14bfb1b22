/*
 * Unchecked exception tied to one ErrorCode, whose message becomes the exception message. A null
 * code throws NullPointerException when the exception is constructed.
 */
package com.valtevo.framework.exception;

/**
 * 业务异常，携带错误码
 */
public class BaseException extends RuntimeException {

    private final ErrorCode errorCode;

    public BaseException(ErrorCode errorCode) {
        super(errorCode.getMsg());
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
