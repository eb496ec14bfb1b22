/*
 * Tests the Shiro pieces on their own: the retry-limiting credentials matcher, the filter that
 * keeps one session per user, and the two JWT helpers. Beans come from the shared web test
 * context, and the keep-one test binds subjects to the current thread by hand and unbinds them
 * when it ends. The last test starts bare contexts to show that both JWT configs refuse to start
 * without their secret setting.
 */
package com.valtevo.framework.shiro;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.valtevo.framework.WebTestBase;
import com.valtevo.framework.model.UUser;
import com.valtevo.framework.shiro.credentials.RetryLimitHashedCredentialsMatcher;
import com.valtevo.framework.shiro.filter.KeepOneSessionControlFilter;
import com.valtevo.framework.shiro.jwt.JwtConfig;
import com.valtevo.framework.shiro.jwt.JwtSsoConfig;
import com.valtevo.framework.shiro.jwt.TokenStatus;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.Serializable;
import java.util.Date;

import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.cache.ehcache.EhCacheManager;
import org.apache.shiro.crypto.hash.Md5Hash;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.DefaultSessionKey;
import org.apache.shiro.session.mgt.SessionManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.util.ByteSource;
import org.apache.shiro.util.ThreadContext;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.PropertyPlaceholderAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class ShiroRulesTest extends WebTestBase {

    @Autowired
    private RetryLimitHashedCredentialsMatcher matcher;

    @Autowired
    private SessionManager sessionManager;

    @Autowired
    private EhCacheManager ehCacheManager;

    @Autowired
    private SecurityManager securityManager;

    @Autowired
    private JwtConfig jwtConfig;

    @Autowired
    private JwtSsoConfig jwtSsoConfig;

    @Test
    void retryLimitCountsDownWrongPasswordsAndARightOneClears() {
        // The stored credential is the MD5 of "pw" salted with the username and hashed twice, with
        // the same salt bytes passed in the info.
        SimpleAuthenticationInfo info = new SimpleAuthenticationInfo("t3-retry", new Md5Hash("pw", "t3-retry", 2).toHex(),
                ByteSource.Util.bytes("t3-retry"), "t3");
        UsernamePasswordToken right = new UsernamePasswordToken("t3-retry", "pw");
        UsernamePasswordToken wrong = new UsernamePasswordToken("t3-retry", "bad");
        assertThat(matcher.doCredentialsMatch(right, info)).isTrue();
        // The first wrong password reports 4 tries left and the second reports 3, so each failure
        // counts down by one.
        for (int left : new int[] {4, 3}) {
            assertThatThrownBy(() -> matcher.doCredentialsMatch(wrong, info))
                    .isInstanceOf(IncorrectCredentialsException.class).hasMessage("密码错误!剩余" + left + "次输入机会");
        }
        // A right password resets the count, so the next wrong one reports 4 again.
        assertThat(matcher.doCredentialsMatch(right, info)).isTrue();
        assertThatThrownBy(() -> matcher.doCredentialsMatch(wrong, info)).hasMessage("密码错误!剩余4次输入机会");
        // Clears the count once more so the shared matcher bean holds no failures for this user
        // after the test.
        matcher.doCredentialsMatch(right, info);
    }

    @Test
    void keepOneSessionLogsOutTheUsersEarlierSession() throws Exception {
        // Built by hand on the shared session manager and cache, so its record of each user's
        // session sits in the same cache the cleanup clears.
        KeepOneSessionControlFilter filter = new KeepOneSessionControlFilter(sessionManager, ehCacheManager);
        UUser user = new UUser();
        user.setId("t3-keep");
        user.setUsername("t3-keep");
        // Binds the security manager to the thread so subjects and sessions can be made without a
        // request.
        ThreadContext.bind(securityManager);
        try {
            Serializable first = enter(filter, user);
            Serializable second = enter(filter, user);
            // The second subject is still bound; running the filter again must end the first
            // session and leave the second active.
            assertThat(filter.onPreHandle(new MockHttpServletRequest(), new MockHttpServletResponse(), null)).isTrue();
            assertThatThrownBy(() -> sessionManager.getSession(new DefaultSessionKey(first))).isInstanceOf(UnknownSessionException.class);
            assertThat(sessionManager.getSession(new DefaultSessionKey(second))).isNotNull();
            ThreadContext.getSubject().logout();
        } finally {
            // The cache entry key is "user:keepone:" plus the username, and ThreadContext.remove
            // unbinds everything so no later test on this thread sees these subjects.
            ehCacheManager.getCache("shiro-kickout-session").remove("user:keepone:t3-keep");
            ThreadContext.remove();
        }
    }

    private Serializable enter(KeepOneSessionControlFilter filter, UUser user) throws Exception {
        // The principal is the UUser itself under realm name "t3", and binding the subject lets
        // the filter find it through the thread.
        Subject subject = new Subject.Builder(securityManager).principals(new SimplePrincipalCollection(user, "t3")).buildSubject();
        ThreadContext.bind(subject);
        assertThat(filter.onPreHandle(new MockHttpServletRequest(), new MockHttpServletResponse(), null)).isTrue();
        // getSession creates the session if there is none, so each call gives a new session id.
        return subject.getSession().getId();
    }

    @Test
    void jwtTokensReadBackExpireFailWhenForgedAndRefresh() {
        // Expires 60 seconds from now, so it is still valid for the checks below.
        String token = jwtConfig.generateToken("t3-user", new Date(System.currentTimeMillis() + 60000));
        assertThat(jwtConfig.getContentFromToken(token)).isEqualTo("t3-user");
        assertThat(jwtConfig.verifyToken(token)).isTrue();
        assertThat(jwtConfig.getTokenStatus(token)).isEqualTo(TokenStatus.VALID);
        String refreshed = jwtConfig.refreshToken(token);
        assertThat(jwtConfig.getContentFromToken(refreshed)).isEqualTo("t3-user");
        // Refreshing sets a new expiry later than now plus 600,000,000 ms, about 6.9 days, well
        // past the original minute.
        assertThat(jwtConfig.getDateFromToken(refreshed)).isAfter(new Date(System.currentTimeMillis() + 600000000L));

        // Already expired two seconds ago, so it reads as EXPIRED rather than INVALID.
        String expired = jwtConfig.generateToken("t3-user", new Date(System.currentTimeMillis() - 2000));
        // Signed with a key other than the configured one, so the signature check must fail.
        String forged = Jwts.builder().setSubject("t3-user").setAudience("t3-aud").signWith(SignatureAlgorithm.HS512, "Zm9yZ2Vk").compact();
        assertThat(jwtConfig.verifyToken(expired)).isFalse();
        assertThat(jwtConfig.getTokenStatus(expired)).isEqualTo(TokenStatus.EXPIRED);
        assertThat(jwtConfig.verifyToken(forged)).isFalse();
        assertThat(jwtConfig.getTokenStatus(forged)).isEqualTo(TokenStatus.INVALID);
        // Reading or refreshing a token with a bad signature returns null instead of throwing.
        assertThat(jwtConfig.getContentFromToken(forged)).isNull();
        assertThat(jwtConfig.refreshToken(forged)).isNull();

        // In app tokens the first argument is the content and the second the audience.
        String app = jwtSsoConfig.generateTokenApp("t3-key", "t3-user");
        assertThat(jwtSsoConfig.getContentFromToken(app)).isEqualTo("t3-key");
        assertThat(jwtSsoConfig.getAudFromTokenApp(app)).isEqualTo("t3-user");
        // The SSO token keeps the user as content and the second argument as audience, which
        // getAudFromTokenApp reads back.
        String sso = jwtSsoConfig.generateToken("t3-user", "t3-pwd");
        assertThat(jwtSsoConfig.getContentFromToken(sso)).isEqualTo("t3-user");
        assertThat(jwtSsoConfig.getAudFromTokenApp(sso)).isEqualTo("t3-pwd");
        assertThat(jwtSsoConfig.verifyToken(forged)).isFalse();
        assertThat(jwtSsoConfig.getAudFromTokenApp(forged)).isNull();
    }

    @Test
    void jwtConfigsDoNotStartWithoutTheSecretSetting() {
        // Only the placeholder support is loaded and no properties are set, so the missing secret
        // setting must make the context fail to start.
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(PropertyPlaceholderAutoConfiguration.class))
                .withUserConfiguration(JwtConfig.class).run(context -> assertThat(context).hasFailed());
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(PropertyPlaceholderAutoConfiguration.class))
                .withUserConfiguration(JwtSsoConfig.class).run(context -> assertThat(context).hasFailed());
    }
}
