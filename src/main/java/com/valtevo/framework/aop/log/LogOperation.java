/*
 * Runtime method marker matched by RequestLogAspect, which copies its value, type and oprations
 * into the activity-log record written before the annotated method runs.
 */
package com.valtevo.framework.aop.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogOperation {

    /**
     * 操作解释
     */
    String value() default "";

    /**
     * 操作类型见数据字典szczlx
     */
    int type() default 0;

    /**
     * 操作类型合集：USER(用户模块操作);OTHER(其它)
     */
    String oprations() default "";

    /**
     * 描述内容中包含的关键字
     */
    String keyword() default "";

}
