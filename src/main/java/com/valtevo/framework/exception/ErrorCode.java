/*
 * Common contract of BaseErrorCode and ServiceErrorCode: a numeric code plus a message.
 */
package com.valtevo.framework.exception;

/**
 * 错误码
 */
public interface ErrorCode {

    int getCode();

    String getMsg();
}
