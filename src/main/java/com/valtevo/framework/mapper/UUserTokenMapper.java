package com.valtevo.framework.mapper;

import com.valtevo.framework.model.UUserToken;
import com.valtevo.framework.model.UUserTokenExample;

/** Statements of table u_user_token. */
public interface UUserTokenMapper extends BaseMapper<UUserToken, UUserTokenExample> {}
