/*
 * Per-user detail row with sex, email and address, looked up by userId through
 * UUserInfoMapper.selectByUserId.
 */
package com.valtevo.framework.model;

import java.io.Serializable;

import lombok.Data;

/** A user's detail row (table u_user_info). */
@Data
public class UUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String userId;
    private String sex;
    private String email;
    private String address;
}
