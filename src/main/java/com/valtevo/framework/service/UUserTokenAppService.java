/*
 * App-token contract over UUserTokenApp: base CRUD plus lookup by user id or token, token creation
 * for a user that returns a Map, and logout by user id.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.model.UUserTokenApp;
import com.valtevo.framework.model.UUserTokenAppExample;

import java.util.Map;

public interface UUserTokenAppService extends BaseService<UUserTokenApp, UUserTokenAppExample> {

    UUserTokenApp findByUserId(String id);

    UUserTokenApp findByToken(String token);

    Map<String, Object> createToken(String userId, String userName);

    void logout(String userId);

}
