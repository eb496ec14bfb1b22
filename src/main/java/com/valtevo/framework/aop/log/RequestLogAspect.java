/*
 * Advice that runs before every method carrying LogOperation and builds a LogActive record. The
 * record takes its request details (client IP, HTTP method, ajax flag and URI) from the request
 * inherited from BaseController, and its description from the annotation's attributes. The record
 * is saved only when getUser returns a logged-in user.
 */
package com.valtevo.framework.aop.log;

import cn.hutool.extra.servlet.ServletUtil;

import com.valtevo.framework.controller.base.BaseController;
import com.valtevo.framework.model.LogActive;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.service.LogActiveService;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class RequestLogAspect extends BaseController {

    /**
     * 注入service
     */
    @Resource
    private LogActiveService logActiveService;

    /**
     * 方法执行前，登录用户的操作写入日志
     */
    @Before(value = "@annotation(operation)", argNames = "joinPoint,operation")
    public void before(JoinPoint joinPoint, LogOperation operation) {
        LogActive logActive = new LogActive();
        logActive.setCreateDate(new Date());
        // Uses Hutool's client-IP lookup, which considers proxy forwarding headers before the
        // socket's remote address.
        logActive.setUserIp(ServletUtil.getClientIP(request));
        logActive.setWay(request.getMethod());
        // Stores 1 for an ordinary request and 2 when the X-Requested-With header is present.
        logActive.setType(RequestLogAspect.getRequestType(request));
        logActive.setUrl(request.getRequestURI());
        logActive.setOperation(operation.oprations());
        logActive.setCzContent(operation.value());
        logActive.setCzType(operation.type());
        UUser user = getUser();
        // Anonymous calls produce no log row; a user with a null username is stored with an empty
        // string instead.
        if (user != null) {
            logActive.setCzUser(user.getUsername() == null ? "" : user.getUsername());
            logActive.setCzUserid(user.getId());
            logActive.setCzXzqh(user.getXzqh());
            logActiveService.insertSelective(logActive);
        }
    }

    /**
     * 切点方法正常返回后执行
     */
    @AfterReturning(value = "@annotation(operation)", returning = "returnValue", argNames = "operation,returnValue")
    public void afterReturning(LogOperation operation, Object returnValue) {
    }

    /**
     * 切点方法抛异常后执行
     */
    @AfterThrowing(value = "@annotation(operation)", throwing = "e", argNames = "operation,e")
    public void afterThrowing(LogOperation operation, Throwable e) {
    }

    /**
     * 获取请求的类型(是否为ajax请求)
     */
    public static Integer getRequestType(HttpServletRequest request) {
        // Any value of the header, not just XMLHttpRequest, counts as ajax; a missing request or
        // header gives 1.
        if (request == null) {
            return 1;
        }
        String xRequestWith = request.getHeader("X-Requested-With");
        return xRequestWith == null ? 1 : 2;
    }
}
