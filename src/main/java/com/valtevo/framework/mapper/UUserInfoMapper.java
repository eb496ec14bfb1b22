package com.valtevo.framework.mapper;

import com.valtevo.framework.model.UUserInfo;

/** Statements of table u_user_info. */
public interface UUserInfoMapper {
    UUserInfo selectByUserId(String userId);
}
