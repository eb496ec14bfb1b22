/*
 * Checks that the startup SQL runner, given a database it cannot reach, logs a failure message
 * instead of throwing and stopping startup.
 */
package com.valtevo.framework.script;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.test.util.ReflectionTestUtils;

@ExtendWith(OutputCaptureExtension.class)
class ScriptRunnerExecSqlTest {

    @Test
    void anUnreachableDatabaseIsLoggedAndStartupGoesOn(CapturedOutput output) {
        ScriptRunnerExecSql runner = new ScriptRunnerExecSql();
        // No Spring context is started, so the data source is put into the private field by
        // reflection; the URL points at port 1 on the local machine, where no connection is
        // expected.
        ReflectionTestUtils.setField(runner, "dataSource", new DriverManagerDataSource("jdbc:mariadb://127.0.0.1:1/valtevo"));
        runner.afterPropertiesSet();
        // The test passes only if afterPropertiesSet returned normally and the captured output
        // holds the failure message.
        assertThat(output).contains("初始化脚本执行失败");
    }
}
