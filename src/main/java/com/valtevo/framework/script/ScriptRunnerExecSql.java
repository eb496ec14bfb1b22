/*
 * Runs two SQL scripts from the classpath against the injected DataSource once, after Spring has
 * injected this bean, so that script/commons.sql and then script/script.sql are applied at startup
 * on a single connection.
 */
package com.valtevo.framework.script;

import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class ScriptRunnerExecSql implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(ScriptRunnerExecSql.class);

    @Resource
    private DataSource dataSource;

    @Override
    public void afterPropertiesSet() {

        // Try-with-resources closes the connection after both scripts, whether they succeed or
        // fail.
        try (Connection conn = dataSource.getConnection()) {
            ScriptRunner scriptRunner = new ScriptRunner(conn);
            // This sets the charset that Resources readers use, so it must run before the readers
            // below are opened.
            Resources.setCharset(StandardCharsets.UTF_8);
            scriptRunner.setLogWriter(new PrintWriter(System.out)); //日志输出
            // commons.sql runs first; if anything fails, script.sql is skipped, the error is
            // logged and startup continues.
            try (Reader reader = Resources.getResourceAsReader("script/commons.sql")) {
                scriptRunner.runScript(reader);
            }
            try (Reader reader = Resources.getResourceAsReader("script/script.sql")) {
                scriptRunner.runScript(reader);
            }
        } catch (Exception e) {
            log.error("初始化脚本执行失败", e);
        }
    }
}
