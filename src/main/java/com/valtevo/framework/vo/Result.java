/*
 * Builds map-shaped error bodies with success false, code 500 and data "ErrorToLogin". The
 * no-argument form supplies a token-expired, log-in-again message.
 */
package com.valtevo.framework.vo;

import java.util.HashMap;
import java.util.Map;

public class Result {
    public static Map<String, Object> error() {
        return Result.error("Token失效，请重新登录");
    }

    public static Map<String, Object> error(String msg) {
        Map<String, Object> r = new HashMap<>(4);
        r.put("success", Boolean.FALSE);
        r.put("msg", msg);
        r.put("data", "ErrorToLogin");
        r.put("code", 500);
        return r;
    }
}
