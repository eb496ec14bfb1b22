package com.valtevo.framework.aop.log;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A method of an application built on the framework, logged by RequestLogAspect (LogActiveTest).
 */
@RestController
public class LogOperationProbe {

    @LogOperation(oprations = "t7-op", value = "t7 probe", type = 7)
    @PostMapping("/t7/probe")
    public String probe() {
        return "ok";
    }
}
