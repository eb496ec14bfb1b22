/*
 * Catches BaseException and its subclasses thrown from any controller and returns ResultEcho.fail
 * of the exception as the response body. Other exceptions are not handled here.
 */
package com.valtevo.framework.exception;

import com.valtevo.framework.vo.ResultEcho;

import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 业务异常以ResultEcho返回
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    @ExceptionHandler(BaseException.class)
    public ResultEcho handle(BaseException ex) {
        return ResultEcho.fail(ex);
    }
}
