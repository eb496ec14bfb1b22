/*
 * Checks that the wired application starts: the schema tables exist, seed rows for permission 0
 * and role 1 are present, and a call without a token is refused.
 */
package com.valtevo.framework;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;

class ApplicationTests extends WebTestBase {

    @Test
    void startsAndCreatesTheSchema() throws Exception {
        List<String> tables = jdbcTemplate.queryForList("show tables", String.class);
        assertThat(tables).contains("u_user", "u_user_info", "u_user_token", "u_user_token_app", "u_role",
                "u_permission", "u_role_permission", "organization", "bs_city", "log_active", "file_history");
        assertThat(jdbcTemplate.queryForObject("select count(*) from u_permission where id = 0", Integer.class)).isEqualTo(1);
        assertThat(jdbcTemplate.queryForObject("select count(*) from u_role where id = 1", Integer.class)).isEqualTo(1);
        // No token is sent, so the data field holds the ErrorToLogin marker string instead of a
        // permission list.
        assertThat(get("/permission/findAll", null).getString("data")).isEqualTo("ErrorToLogin");
    }
}
