/*
 * Same token contract as the app variant but over UUserToken, with an extra saveTransactionTest
 * method that takes a single token.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.model.UUserToken;
import com.valtevo.framework.model.UUserTokenExample;

import java.util.Map;

public interface UUserTokenService extends BaseService<UUserToken, UUserTokenExample> {

    UUserToken findByUserId(String id);

    UUserToken findByToken(String token);

    Map<String, Object> createToken(String userId, String userName);

    void logout(String userId);

    void saveTransactionTest(UUserToken token);
}
