/*
 * Covers sign-in and token use end to end through the HTTP endpoints: OAuth login for the user
 * notel, app login with an RSA-encrypted password, token checks on a protected route, logout, and
 * the cleanup of earlier sessions. Tests read and change u_user and related tables directly to set
 * up cases and check results, and they read the cache service and the session DAO to inspect login
 * state. After each test the rows are removed and notel is restored to not deleted with its SSO
 * name, since several tests change that row.
 */
package com.valtevo.framework.shiro;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtevo.framework.WebTestBase;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.shiro.service.CacheService;
import com.valtevo.framework.util.RSAUtils;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shiro.crypto.hash.Md5Hash;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.eis.EnterpriseCacheSessionDAO;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class SignInAndAccessTest extends WebTestBase {

    /**
     * A route that needs a valid token and lists organizations, used to test whether a token is
     * accepted.
     */
    private static final String ORG = "/organization/getCurrentUserSubordinateOrganization";
    /**
     * OAuth body whose code signs in as the user notel, as the checks below show.
     */
    private static final String NOTEL = "{\"code\":\"code-notel\"}";

    @Autowired
    private CacheService cacheService;

    @Autowired
    private EnterpriseCacheSessionDAO sessionDAO;

    @AfterEach
    void cleanUp() {
        jdbcTemplate.update("delete from u_user_token_app where user_id like 't3-%'");
        jdbcTemplate.update("delete from u_user where id like 't3-%'");
        jdbcTemplate.update("delete from organization where name = 't3-org'");
        jdbcTemplate.update("delete from u_role_permission where r_id = 730031");
        jdbcTemplate.update("delete from u_permission where id in (730031, 730032)");
        jdbcTemplate.update("delete from u_role where id = 730031");
        // Restores notel after tests that mark it deleted or clear its SSO name.
        jdbcTemplate.update("update u_user set deleted = 0, sso_username = 'sso-notel' where username = 'notel'");
    }

    @Test
    void oauthLoginCreatesThenUpdatesTheUser() throws Exception {
        // Removes notel under either name so the next OAuth login has to create it.
        jdbcTemplate.update("delete from u_user where username = 'notel' or sso_username = 'sso-notel'");
        JSONObject data = post("/OauthAccessToken/oauth", NOTEL, null).getJSONObject("data");
        Map<String, Object> created = notel();
        // A new user gets fixed defaults, among them an empty tel, role 1, sso_source 2 and the
        // password "123456" hashed with the username as salt.
        assertThat(created).containsEntry("nickname", "无电话").containsEntry("xzqh", "540121").containsEntry("xzqhmc", "林周县")
                .containsEntry("tel", "").containsEntry("r_id", 1).containsEntry("deleted", 0).containsEntry("sso_source", 2)
                .containsEntry("sso_username", "sso-notel").containsEntry("password", new Md5Hash("123456", "notel", 2).toHex());
        assertThat(created.get("dlsj")).isNotNull();
        String token = data.getString("token");
        // The web token is saved in u_user_token under the new user's id.
        assertThat(jdbcTemplate.queryForObject("select token from u_user_token where user_id = ?", String.class, created.get("id"))).isEqualTo(token);
        // The cache keeps the token followed by "-sessionid:" under the username, the same value
        // under "notel_local", and the SSO token under "notel_sso".
        assertThat(cacheService.getUserToken("notel").toString()).startsWith(token + "-sessionid:");
        assertThat(cacheService.getUserToken("notel_local")).isEqualTo(cacheService.getUserToken("notel"));
        assertThat(cacheService.getUserToken("notel_sso")).isNotNull().isEqualTo(data.getString("ssotoken"));

        // Local edits to nickname and tel are replaced by the values from the next OAuth login.
        jdbcTemplate.update("update u_user set nickname = 'x', tel = 'x' where username = 'notel'");
        login("code-notel");
        assertThat(notel()).containsEntry("id", created.get("id")).containsEntry("nickname", "无电话").containsEntry("tel", "");
        // With sso_username cleared the user is still found by username; the same id means no
        // second row was made, and xzqh and sso_username are filled in again.
        jdbcTemplate.update("update u_user set sso_username = null, xzqh = 'x' where username = 'notel'");
        login("code-notel");
        assertThat(notel()).containsEntry("id", created.get("id")).containsEntry("xzqh", "540121").containsEntry("sso_username", "sso-notel");
    }

    @Test
    void deletedUserIsRefusedByEitherLookup() throws Exception {
        // Makes sure the notel row exists before it is marked deleted.
        login("code-notel");
        jdbcTemplate.update("update u_user set deleted = 1 where sso_username = 'sso-notel'");
        // A deleted user is refused with code 400308 when found by sso_username.
        assertThat(post("/OauthAccessToken/oauth", NOTEL, null)).containsEntry("code", 400308).containsEntry("msg", "用户已注销");
        jdbcTemplate.update("update u_user set sso_username = null where username = 'notel'");
        // Also refused when only the username lookup can find the row.
        assertThat(post("/OauthAccessToken/oauth", NOTEL, null)).containsEntry("code", 400308);
    }

    @Test
    void tokenOpensProtectedRoutesAsItsUserUntilLogout() throws Exception {
        String token = login("code-notel");
        // The new organization's code matches notel's xzqh, so it appears in the answer below.
        jdbcTemplate.update("insert into organization (code, name, pid) values ('540121', 't3-org', '540100')");
        assertThat(get(ORG, token).getString("data")).contains("t3-org");
        // The token is also accepted as a query parameter.
        assertThat(body(MockMvcRequestBuilders.get(ORG).param("token", token), null)).contains("t3-org");
        String forged = Jwts.builder().setSubject("notel").signWith(SignatureAlgorithm.HS512, "Zm9yZ2Vk").compact();
        // A missing, a badly signed and a malformed token all get the same ErrorToLogin answer
        // with code 500.
        for (String bad : new String[] {null, forged, "not-a-token"}) {
            assertThat(get(ORG, bad)).containsEntry("success", false).containsEntry("data", "ErrorToLogin").containsEntry("code", 500);
        }
        // Signing in again ends the earlier token.
        String newer = login("code-notel");
        assertThat(get(ORG, token).getString("data")).isEqualTo("ErrorToLogin");
        token = newer;
        assertThat(get(ORG, token).getString("data")).contains("t3-org");
        get("/appLogin/user/logout", token);
        // After logout the token is refused.
        assertThat(get(ORG, token).getString("data")).isEqualTo("ErrorToLogin");
    }

    @Test
    void appLoginQueryByTokenAndLogout() throws Exception {
        jdbcTemplate.update("insert into u_role (id, name) values (730031, 't3-role')");
        // One menu (treetype 1) and one button (treetype 2) under it, both linked to the new role.
        jdbcTemplate.update("insert into u_permission (id, parent_id, uri, treetype, sortnum) values (730031, 0, 't3-menu', 1, 1), (730032, 730031, 't3-btn', 2, 2)");
        jdbcTemplate.update("insert into u_role_permission (r_id, p_id) values (730031, 730031), (730031, 730032)");
        appUser(730031);
        jdbcTemplate.update("insert into organization (code, name) values ('549931', 't3-org')");
        String token = appLogin("t3-app", "123456").getJSONObject("data").getString("token");
        // The app login saves exactly one token row for the user.
        assertThat(appTokens()).containsExactly(token);
        assertThat(get(ORG, token).getString("data")).contains("t3-org");

        // No header token is sent; queryBytoken takes the token from the query string.
        JSONObject info = get("/appLogin/user/queryBytoken?token=" + token, null).getJSONObject("data");
        assertThat(info.getJSONObject("uUser").getString("username")).isEqualTo("t3-app");
        // btnList holds the uri of the button only, while pidList holds the ids of both linked
        // rows.
        assertThat(info.getJSONArray("btnList")).containsExactly("t3-btn");
        assertThat(info.getJSONArray("pidList")).containsExactlyInAnyOrder(730031, 730032);

        get("/appLogin/user/logout", token);
        // Logout removes the app token row.
        assertThat(appTokens()).isEmpty();
        assertThat(get(ORG, token).getString("data")).isEqualTo("ErrorToLogin");
    }

    @Test
    void appSignInErrors() throws Exception {
        appUser(1);
        // A wrong password gives 400303 and an unknown username gives 400305.
        assertThat(appLogin("t3-app", "654321")).containsEntry("code", 400303);
        assertThat(appLogin("t3-none", "123456")).containsEntry("code", 400305);
        String webToken = login("code-notel");
        // A web OAuth token is refused by queryBytoken with 400405.
        assertThat(get("/appLogin/user/queryBytoken?token=" + webToken, null)).containsEntry("code", 400405);
    }

    @Test
    void secondOauthLoginEndsTheEarlierSession() throws Exception {
        String token = login("code-notel");
        // Removes notel's existing sessions so the count below starts from zero.
        sessionsOfNotel().forEach(sessionDAO::delete);
        get(ORG, token);
        // A request with the token creates exactly one session for notel.
        assertThat(sessionsOfNotel()).hasSize(1);
        login("code-notel");
        // Signing in again removes the earlier session.
        assertThat(sessionsOfNotel()).isEmpty();
    }

    private Map<String, Object> notel() {
        return jdbcTemplate.queryForMap("select * from u_user where username = 'notel'");
    }

    private void appUser(int roleId) {
        jdbcTemplate.update("insert into u_user (id, username, password, xzqh, r_id, deleted) values ('t3-app', 't3-app', ?, '549931', ?, 0)",
                new Md5Hash("123456", "t3-app", 2).toHex(), roleId);
    }

    private JSONObject appLogin(String username, String password) throws Exception {
        // The password is RSA-encrypted before sending, as the login endpoint expects.
        return post("/appLogin/user/login", JSON.toJSONString(Map.of("username", username, "password", RSAUtils.encrypt(password))), null);
    }

    private List<String> appTokens() {
        return jdbcTemplate.queryForList("select token from u_user_token_app where user_id = 't3-app'", String.class);
    }

    private List<Session> sessionsOfNotel() {
        // Keeps active sessions whose primary principal is a UUser named notel; sessions without
        // principals are skipped.
        return sessionDAO.getActiveSessions().stream().filter(s -> {
            Object principals = s.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY);
            return principals != null && "notel".equals(((UUser) ((PrincipalCollection) principals).getPrimaryPrincipal()).getUsername());
        }).collect(Collectors.toList());
    }
}
