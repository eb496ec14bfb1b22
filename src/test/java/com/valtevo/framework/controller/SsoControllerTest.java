/*
 * Checks that the SSO role list for a region is answered without a token, with a total count and
 * the roles in insertion order.
 */
package com.valtevo.framework.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.valtevo.framework.WebTestBase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SsoControllerTest extends WebTestBase {

    @AfterEach
    void removeRoles() {
        // Removes every role of the test region, also clearing rows left by an earlier run.
        jdbcTemplate.update("delete from u_role where xzqh = '540121206'");
    }

    @Test
    void rolesOfARegionWithoutSigningIn() throws Exception {
        // Cleared before inserting too, so the count below sees only these two roles.
        removeRoles();
        jdbcTemplate.update("insert into u_role (name, roletype, xzqh) values ('乡管理员', 'user', '540121206'), ('乡用户', 'user', '540121206')");
        JSONObject answer = post("/sso/getRolesList", "{\"xzqhdm\":\"540121206\"}", null);
        assertThat(answer.getBooleanValue("success")).isTrue();
        // totalCount must be 2, and the names must come back in the order they were inserted.
        assertThat(answer.getLongValue("totalCount")).isEqualTo(2);
        assertThat(answer.getJSONArray("data").toJavaList(JSONObject.class)).extracting(r -> r.getString("name")).containsExactly("乡管理员", "乡用户");
        // The insert gives no id, so a non-null id shows the database generated one and the
        // endpoint returns it.
        assertThat(answer.getJSONArray("data").getJSONObject(0).getInteger("id")).isNotNull();
    }
}
