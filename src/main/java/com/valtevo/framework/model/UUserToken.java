/*
 * A user's token row with its expiry and last update time. It has the same shape as UUserTokenApp
 * but lives in table u_user_token.
 */
package com.valtevo.framework.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/** A user's token (table u_user_token). */
@Data
public class UUserToken implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String userId;
    private String token;
    private Date expireTime;
    private Date updateTime;
}
