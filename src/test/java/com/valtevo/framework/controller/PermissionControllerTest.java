/*
 * Exercises the permission endpoints and the Shiro realm against a small permission tree built
 * fresh for each test. Before each test the setup inserts a role, five permission rows with four
 * of them linked to that role, and a user on that role, then signs the user in through the app
 * login endpoint and keeps the returned token for the requests. Each test calls the endpoints with
 * that token and checks the JSON answer or counts rows directly in u_permission. After each test
 * every row the setup or a test created is removed again, links first.
 */
package com.valtevo.framework.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtevo.framework.WebTestBase;
import com.valtevo.framework.shiro.session.ShiroToken;
import com.valtevo.framework.util.RSAUtils;

import java.util.List;

import org.apache.shiro.crypto.hash.Md5Hash;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Role 96001 ("t6-role") and user t6-user; menus 96001 (under the root; menu 96003 and button 96002
 * under it; button 96004 under 96003), and menu 96005 under the root, not linked to the role.
 */
class PermissionControllerTest extends WebTestBase {

    @Autowired
    private SecurityManager securityManager;

    /**
     * Token from the app login in insertRows, passed with every request; it is replaced before
     * each test.
     */
    private String token;

    @BeforeEach
    void insertRows() throws Exception {
        jdbcTemplate.update("insert into u_role (id, name, roletype) values (96001, 't6', 't6-role')");
        // Each row is {id, parent_id, treetype, sortnum, permission}: treetype 1 rows are the
        // menus and treetype 2 rows are the buttons, and sortnum sets the order the ordering tests
        // expect, for example 96003 (sortnum 1) ahead of 96002 (sortnum 2).
        Object[][] rows = {{96001, 0, 1, 2, "t6:menu"}, {96002, 96001, 2, 2, "t6:btn"}, {96003, 96001, 1, 1, "t6:sub"},
                {96004, 96003, 2, 1, "t6:btn2"}, {96005, 0, 1, 1, "t6:other"}};
        for (Object[] r : rows) {
            // Every row gets p_name 't6', which the cleanup matches, and uri "/t6/" plus its id,
            // so 96004 gets "/t6/96004".
            jdbcTemplate.update("insert into u_permission (id, parent_id, p_name, uri, treetype, sortnum, permission)"
                    + " values (?, ?, 't6', ?, ?, ?, ?)", r[0], r[1], "/t6/" + r[0], r[2], r[3], r[4]);
            // r[0] holds a boxed Integer, so equals(96005) compares values; 96005 is left without
            // a link so the tests can check that unlinked rows are left out.
            if (!r[0].equals(96005)) {
                jdbcTemplate.update("insert into u_role_permission (r_id, p_id) values (96001, ?)", r[0]);
            }
        }
        // The stored password is the MD5 of "123456" salted with the username and hashed twice,
        // which the login below must reproduce from the RSA-encrypted plain text.
        jdbcTemplate.update("insert into u_user (id, username, password, r_id, deleted, xzqh) values ('t6-user', 't6-user', ?, 96001, 0, '540000')",
                new Md5Hash("123456", "t6-user", 2).toHex());
        token = post("/appLogin/user/login", "{\"username\":\"t6-user\",\"password\":\"" + RSAUtils.encrypt("123456") + "\"}", null)
                .getJSONObject("data").getString("token");
    }

    @AfterEach
    void deleteRows() {
        // Links are removed before the permission rows and the role, and links to any 't6%' row
        // also go, so rows made by the add test are cleared too.
        jdbcTemplate.update("delete from u_role_permission where r_id = 96001 or p_id in (select id from u_permission where p_name like 't6%')");
        jdbcTemplate.update("delete from u_permission where p_name like 't6%'");
        jdbcTemplate.update("delete from u_role where id = 96001");
        // App token rows written by the login go before the user row they belong to.
        jdbcTemplate.update("delete from u_user_token_app where user_id = 't6-user'");
        jdbcTemplate.update("delete from u_user where id = 't6-user'");
    }

    /**
     * Maps each JSON object of the list to its "id", keeping the list order so tests can check
     * ordering.
     */
    private List<Integer> ids(JSONArray list) {
        return list.stream().map(o -> ((JSONObject) o).getInteger("id")).toList();
    }

    /**
     * The where clause is concatenated into the SQL as given, so it can test any column of
     * u_permission.
     */
    private int count(String where) {
        return jdbcTemplate.queryForObject("select count(*) from u_permission where " + where, Integer.class);
    }

    @Test
    void deleteAllRemovesThePermissionAndItsDescendants() throws Exception {
        // Deleting 96001 must also take 96002, 96003 and 96004 below it, along with their links to
        // the role.
        assertThat(post("/permission/deleteAll", "{\"id\":96001}", token).getIntValue("code")).isEqualTo(200);
        assertThat(count("id between 96001 and 96004")).isZero();
        assertThat(jdbcTemplate.queryForObject("select count(*) from u_role_permission where r_id = 96001", Integer.class)).isZero();
        // A count of 2 means the root row with id 0 and the separate top-level menu 96005 both
        // survive.
        assertThat(count("id in (0, 96005)")).isEqualTo(2);
    }

    @Test
    void deleteAllOfALeafAndWithoutId() throws Exception {
        post("/permission/deleteAll", "{\"id\":96004}", token);
        // Four of the five rows remain, so a leaf is deleted alone.
        assertThat(count("id between 96001 and 96005")).isEqualTo(4);
        assertThat(count("id = 96004")).isZero();
        // A body without an id is refused with code 400100 and the validation-failure message, and
        // nothing is deleted.
        JSONObject fail = post("/permission/deleteAll", "{}", token);
        assertThat(fail.getIntValue("code")).isEqualTo(400100);
        assertThat(fail.getString("msg")).isEqualTo("参数校验失败");
    }

    @Test
    void postFindAllListsTheIdsBelowTheRoot() throws Exception {
        // The POST form answers with a flat list of ids: every node under the root appears, while
        // the root id 0 does not.
        assertThat(post("/permission/findAll", "{}", token).getJSONArray("data").toJavaList(Integer.class))
                .contains(96001, 96002, 96003, 96004, 96005).doesNotContain(0);
    }

    @Test
    void updateOpenChangesTheFlagOnlyForZeroOrOne() throws Exception {
        // Only the permission column changes; p_name must stay 't6'.
        post("/permission/updateOpen", "{\"id\":96005,\"permission\":\"0\"}", token);
        assertThat(count("id = 96005 and permission = '0' and p_name = 't6'")).isEqualTo(1);
        post("/permission/updateOpen", "{\"id\":96005,\"permission\":\"1\"}", token);
        assertThat(count("id = 96005 and permission = '1'")).isEqualTo(1);
        // Both a value other than "0" or "1" and a missing id are refused with the same message.
        for (String bad : new String[] {"{\"id\":96005,\"permission\":\"2\"}", "{\"permission\":\"0\"}"}) {
            JSONObject fail = post("/permission/updateOpen", bad, token);
            assertThat(fail.getIntValue("code")).isNotEqualTo(200);
            assertThat(fail.getString("msg")).isEqualTo("资源id、是否开启必须传入");
        }
        // The refused calls must not have touched the value set to "1" above.
        assertThat(count("id = 96005 and permission = '1'")).isEqualTo(1);
    }

    @Test
    void addAndEdit() throws Exception {
        // label is stored as p_name and pIcon as p_icon; without a pid the new row gets parent_id
        // 0.
        post("/permission/add", "{\"label\":\"t6-top\",\"pIcon\":\"i\",\"uri\":\"/t6/a\",\"treetype\":1,\"sortnum\":5,\"permission\":\"t6:a\"}", token);
        // pid becomes parent_id, so this row is placed under 96001.
        post("/permission/add", "{\"pid\":96001,\"label\":\"t6-child\",\"treetype\":2}", token);
        assertThat(count("p_name = 't6-top' and parent_id = 0 and p_icon = 'i' and uri = '/t6/a' and treetype = 1 and sortnum = 5 and permission = 't6:a'")).isEqualTo(1);
        assertThat(count("p_name = 't6-child' and parent_id = 96001 and treetype = 2")).isEqualTo(1);
        // Only the fields sent are changed: 113 checks that parent_id, treetype and permission
        // keep their setup values.
        post("/permission/edit", "{\"id\":96005,\"label\":\"t6-edited\",\"uri\":\"/t6/e\",\"sortnum\":9}", token);
        assertThat(count("id = 96005 and p_name = 't6-edited' and uri = '/t6/e' and sortnum = 9 and parent_id = 0 and treetype = 1 and permission = 't6:other'")).isEqualTo(1);
    }

    @Test
    void getFindAllIsTheTwoLevelTreeWithoutTheRoot() throws Exception {
        // The GET form answers with a tree whose top level holds only the root's children, so 0
        // and the deeper ids are absent there.
        JSONArray tree = get("/permission/findAll", token).getJSONArray("data");
        assertThat(ids(tree)).contains(96001, 96005).doesNotContain(0, 96002, 96003, 96004);
        JSONObject top = tree.getJSONObject(ids(tree).indexOf(96001));
        assertThat(top.getString("label")).isEqualTo("t6");
        assertThat(top.getString("uri")).isEqualTo("/t6/96001");
        JSONArray children = top.getJSONArray("children");
        // 96003 (sortnum 1) comes before 96002 (sortnum 2), and the button 96002 is listed among
        // the children.
        assertThat(ids(children)).containsExactly(96003, 96002);
        // The first child is 96003, whose own child 96004 is not included, so the tree stops at
        // two levels.
        assertThat(children.getJSONObject(0).getJSONArray("children")).isEmpty();
    }

    @Test
    void userGetsTheMenusOfItsRole() throws Exception {
        // Only the role's menus appear, ordered by sortnum: 96003 (1) before 96001 (2); buttons
        // and the unlinked 96005 are left out.
        assertThat(ids(get("/permission/user", token).getJSONArray("data"))).containsExactly(96003, 96001);
    }

    @Test
    void selectPowerByRidListsTheRoleButtons() throws Exception {
        // Answers with the uris, not the ids, of the role's buttons, with 96004 (sortnum 1) before
        // 96002 (sortnum 2).
        assertThat(get("/permission/selectPowerByRid?rId=96001", token).getJSONArray("data").toJavaList(String.class))
                .containsExactly("/t6/96004", "/t6/96002");
    }

    @Test
    void findAllPermissionListsMenusAndButtons() throws Exception {
        // Unlike the POST findAll above, this list includes the root row with id 0.
        assertThat(ids(post("/permission/findAllPermission", "{}", token).getJSONArray("data")))
                .contains(0, 96001, 96002, 96003, 96004, 96005);
    }

    @Test
    void realmGivesTheRoleTypeAndPermissionsOfTheUsersRole() {
        // Builds a subject straight on the security manager, so the realm is reached without an
        // HTTP request.
        Subject subject = new Subject.Builder(securityManager).buildSubject();
        subject.login(new ShiroToken(token));
        // The role is matched on the roletype column 't6-role', not on the name 't6'.
        assertThat(subject.hasRole("t6-role")).isTrue();
        assertThat(subject.hasRole("user")).isFalse();
        assertThat(subject.isPermitted("t6:menu")).isTrue();
        assertThat(subject.isPermitted("t6:btn2")).isTrue();
        // Permissions come from the permission column of linked rows only, so the unlinked 96005
        // grants nothing.
        assertThat(subject.isPermitted("t6:other")).isFalse();
        subject.logout();
    }
}
