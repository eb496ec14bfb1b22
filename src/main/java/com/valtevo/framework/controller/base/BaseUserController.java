/*
 * Declares logout and token-lookup routes that each concrete user controller must implement.
 */
package com.valtevo.framework.controller.base;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 用户登出与按token查询，路由由子类的映射前缀决定
 */
public abstract class BaseUserController extends BaseController {

    @RequestMapping("/user/logout")
    public abstract Object logout();

    @RequestMapping("/user/queryBytoken")
    public abstract Object queryByToken(String token);
}
