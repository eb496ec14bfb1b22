/*
 * Checks the log row written when a method annotated with LogOperation is called, and the log list
 * and delete endpoints. Every row this class creates has an operation starting with t7-, so clean
 * removes them after each test. The list tests insert three rows directly with known times, IPs,
 * users, types and region codes. users returns the czUser column of a filtered page, after
 * checking that totalCount equals the number of rows returned.
 */
package com.valtevo.framework.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.valtevo.framework.WebTestBase;
import com.valtevo.framework.aop.log.LogOperationProbe;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class LogActiveTest extends WebTestBase {

    @Autowired
    LogOperationProbe probe;

    @Autowired
    SecurityManager securityManager;

    @AfterEach
    void clean() {
        jdbcTemplate.update("delete from log_active where operation like 't7-%'");
    }

    @Test
    void annotatedMethodLogsTheSignedInUsersCall() throws Exception {
        String token = login("code-lhasa");
        // The first call sends X-Requested-With and the second does not. The rows ordered by id
        // show type 2 for the first and type 1 for the second.
        body(MockMvcRequestBuilders.post("/t7/probe").header("X-Requested-With", "x"), token);
        body(MockMvcRequestBuilders.post("/t7/probe"), token);
        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from log_active where operation = 't7-op' order by id");
        assertThat(rows).extracting(r -> r.get("type")).containsExactly(2, 1);
        // The user, user id and region code come from the signed-in lhasa account. cz_type and
        // cz_content come from the annotation on the probe.
        assertThat(rows.get(0)).containsEntry("user_ip", "127.0.0.1").containsEntry("way", "POST")
                .containsEntry("url", "/t7/probe").containsEntry("cz_content", "t7 probe").containsEntry("cz_type", 7)
                .containsEntry("cz_user", "lhasa").containsEntry("cz_xzqh", "540100")
                .containsEntry("cz_userid", jdbcTemplate.queryForObject("select id from u_user where username = 'lhasa'", String.class));

        // Calling the bean directly, outside MockMvc, needs a request bound to the thread and a
        // Subject bound to Shiro's ThreadContext. This subject is built without signing in.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(new MockHttpServletRequest("POST", "/t7/anon")));
        ThreadContext.bind(new Subject.Builder(securityManager).buildSubject());
        try {
            assertThat(probe.probe()).isEqualTo("ok");
        } finally {
            // Both bindings are undone in finally, so later code on this thread does not inherit
            // them.
            ThreadContext.unbindSubject();
            RequestContextHolder.resetRequestAttributes();
        }
        // Still two rows: the anonymous call returned ok but added no log row.
        assertThat(jdbcTemplate.queryForObject("select count(*) from log_active where operation = 't7-op'", Integer.class)).isEqualTo(2);
    }

    private void insert(String date, String ip, String user, int type, String xzqh) {
        jdbcTemplate.update("insert into log_active (create_date, user_ip, operation, cz_user, cz_type, cz_xzqh) values (?, ?, 't7-list', ?, ?, ?)",
                date, ip, user, type, xzqh);
    }

    /**
     * Insertion order differs from time order. The second row is newest, the third is in between,
     * and the first is oldest, so newest-first sorting is visible.
     */
    private void threeRows() {
        insert("2001-03-10 10:00:00", "10.7.0.1", "t7ann", 71, "540102");
        insert("2001-03-12 08:00:00", "10.7.0.1", "t7anna", 71, "530100");
        insert("2001-03-11 23:30:00", "10.7.0.2", "t7cal", 72, "540121");
    }

    private List<String> users(String filters, String token) throws Exception {
        JSONObject page = post("/logactive/findDataPage", "{\"pageNo\":1,\"pageSize\":9,\"operation\":\"t7-list\"" + filters + "}", token);
        assertThat(page.getBoolean("success")).isTrue();
        List<String> users = page.getJSONArray("data").stream().map(o -> ((JSONObject) o).getString("czUser")).collect(Collectors.toList());
        assertThat(page.getLongValue("totalCount")).isEqualTo(users.size());
        return users;
    }

    @Test
    void listsAPageNewestFirstWithTheTotal() throws Exception {
        threeRows();
        JSONObject page = post("/logactive/findDataPage", "{\"operation\":\"t7-list\",\"pageNo\":1,\"pageSize\":2}", login("code-lhasa"));
        assertThat(page.getLongValue("totalCount")).isEqualTo(3);
        // Page 1 of size 2 holds the two newest rows, while totalCount counts all three.
        assertThat(page.getJSONArray("data")).extracting(o -> ((JSONObject) o).getString("czUser")).containsExactly("t7anna", "t7cal");
        // Without pageNo and pageSize, every matching row comes back.
        JSONObject unpaged = post("/logactive/findDataPage", "{\"operation\":\"t7-list\"}", login("code-lhasa"));
        assertThat(unpaged.getJSONArray("data")).extracting(o -> ((JSONObject) o).getString("czUser")).containsExactly("t7anna", "t7cal", "t7ann");
    }

    @Test
    void filtersTheList() throws Exception {
        threeRows();
        String token = login("code-lhasa");
        assertThat(users(",\"userIp\":\"10.7.0.1\"", token)).containsExactly("t7anna", "t7ann");
        // czUser matches by substring: 7an hits t7ann and t7anna but not t7cal.
        assertThat(users(",\"czUser\":\"7an\"", token)).containsExactly("t7anna", "t7ann");
        assertThat(users(",\"czType\":72", token)).containsExactly("t7cal");
        // startDate keeps rows from that day on, so the oldest row drops out.
        assertThat(users(",\"startDate\":\"2001-03-11\"", token)).containsExactly("t7anna", "t7cal");
        // endDate still keeps the 23:30 row of that same day, so the bound covers the whole day,
        // and only the newest row drops out.
        assertThat(users(",\"endDate\":\"2001-03-11\"", token)).containsExactly("t7cal", "t7ann");
        // Region 540100 matches the rows coded 540102 and 540121 but not 530100. A leaf code such
        // as 540121 matches only itself.
        assertThat(users(",\"czXzqh\":\"540100\"", token)).containsExactly("t7cal", "t7ann");
        assertThat(users(",\"czXzqh\":\"540121\"", token)).containsExactly("t7cal");
    }

    @Test
    void deletesARowAndWantsAnId() throws Exception {
        insert("2001-03-10 10:00:00", "10.7.0.9", "t7del", 79, "540100");
        int id = jdbcTemplate.queryForObject("select id from log_active where cz_user = 't7del'", Integer.class);
        String token = login("code-lhasa");
        assertThat(post("/logactive/delete", "{\"id\":" + id + "}", token).getIntValue("code")).isEqualTo(200);
        assertThat(jdbcTemplate.queryForObject("select count(*) from log_active where id = ?", Integer.class, id)).isZero();
        JSONObject fail = post("/logactive/delete", "{}", token);
        // A delete without an id fails validation with code 400100 and the validation message.
        assertThat(fail.getIntValue("code")).isEqualTo(400100);
        assertThat(fail.getString("msg")).isEqualTo("参数校验失败");
    }
}
