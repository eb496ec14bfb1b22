package com.valtevo.framework;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The application as wired, against the real MariaDB and Redis and the stand-ins of stubs/start.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class WebTestBase {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Signs in through the OAuth stand-in with a code of stubs/oauth-users.json; returns the token.
     */
    protected String login(String code) throws Exception {
        return post("/OauthAccessToken/oauth", "{\"code\":\"" + code + "\"}", null).getJSONObject("data").getString("token");
    }

    protected JSONObject post(String url, String json, String token) throws Exception {
        return JSON.parseObject(body(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(json), token));
    }

    protected JSONObject get(String url, String token) throws Exception {
        return JSON.parseObject(body(MockMvcRequestBuilders.get(url), token));
    }

    /**
     * The answer's body, sent with the token in the token header when there is one.
     */
    protected String body(MockHttpServletRequestBuilder request, String token) throws Exception {
        if (token != null) {
            request.header("token", token);
        }
        return mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }
}
