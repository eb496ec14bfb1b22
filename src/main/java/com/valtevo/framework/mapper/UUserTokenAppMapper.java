package com.valtevo.framework.mapper;

import com.valtevo.framework.model.UUserTokenApp;
import com.valtevo.framework.model.UUserTokenAppExample;

/** Statements of table u_user_token_app. */
public interface UUserTokenAppMapper extends BaseMapper<UUserTokenApp, UUserTokenAppExample> {}
