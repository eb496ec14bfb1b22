/*
 * Holds an access token string plus a free-form map of further values.
 */
package com.valtevo.framework.vo;

import java.util.Map;

import lombok.Data;

/**
 * oauth认证服务返回数据
 */
@Data
public class OauthTokenModel {
    private String access_token;
    private Map<String, Object> values;
}
