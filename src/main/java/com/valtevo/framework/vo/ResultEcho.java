/*
 * Holds one JSON response body: a code, a message, the creation time as both epoch milliseconds
 * and a Date, a payload and an optional ErrorCode. Success factories keep the defaults of 200 and
 * the success message. Fail factories copy the code and message from an ErrorCode, using
 * ServiceErrorCode.BIZ_EXCEPTION when none is given, and a non-null msg replaces the code's own
 * text. Success is judged only by the code being 200.
 */
package com.valtevo.framework.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valtevo.framework.exception.BaseException;
import com.valtevo.framework.exception.ErrorCode;
import com.valtevo.framework.exception.ServiceErrorCode;

import java.util.Date;

/**
 * JSON响应通用格式.
 *
 */
public class ResultEcho {

    private int code = 200;

    private String msg = "操作成功";

    /**
     * Both timestamp and date are taken when the object is created, not when it is serialized.
     */
    private long timestamp = System.currentTimeMillis();

    private Date date = new Date();

    private Object data;

    /**
     * Only setErrorCode assigns this field; the ErrorCode constructor copies the code and message
     * but leaves it null, and the getter is hidden from JSON.
     */
    private ErrorCode errorCode;


    public ResultEcho() {

    }

    public ResultEcho(Object data) {
        this.data = data;
    }

    public ResultEcho(Object data, int code, String msg) {
        this(data);
        this.code = code;
        this.msg = msg;
    }

    public ResultEcho(ErrorCode errorCode, String msg) {
        this.code = errorCode.getCode();
        this.msg = errorCode.getMsg();

        // A null msg keeps the ErrorCode's own message, which is how fail() and fail(ErrorCode)
        // fall back to it.
        if (msg != null) {
            this.msg = msg;
        }
    }

    public static ResultEcho success(Object data) {
        return new ResultEcho(data);
    }

    public static ResultEcho success() {
        return success(null);
    }

    public static ResultEcho fail() {
        return new ResultEcho(ServiceErrorCode.BIZ_EXCEPTION, null);
    }

    public static ResultEcho fail(String msg) {
        return new ResultEcho(ServiceErrorCode.BIZ_EXCEPTION, msg);
    }

    public static ResultEcho fail(ErrorCode errorCode) {
        return new ResultEcho(errorCode, null);
    }

    public static ResultEcho fail(ErrorCode errorCode, String msg) {
        return new ResultEcho(errorCode, msg);
    }

    public static ResultEcho fail(BaseException ex) {
        return fail(ex, null);
    }

    public static ResultEcho fail(BaseException ex, String msg) {
        // Only the exception's ErrorCode is read here; any message text the exception carries is
        // not used.
        return new ResultEcho(ex.getErrorCode(), msg);
    }

    public boolean isSuccess() {
        // Any code other than exactly 200 counts as failure, including other 2xx values set
        // through setCode.
        return getCode() == 200;
    }

    public boolean isFail() {
        return !isSuccess();
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Date getDate() {
        return date;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @JsonIgnore
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
        // Overwrites code and msg, so a custom message set earlier is lost; call setMsg after this
        // to keep one.
        this.code = errorCode.getCode();
        this.msg = errorCode.getMsg();
    }

    @Override
    public String toString() {
        return "ResultEcho(code=" + getCode() + ", msg=" + getMsg() + ", timestamp=" + getTimestamp() + ", date=" + getDate() + ", data=" + getData() + ", errorCode=" + getErrorCode() + ")";
    }
}
