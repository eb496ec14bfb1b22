/*
 * Adds one update keyed by SSO name to the generic u_user statements.
 */
package com.valtevo.framework.mapper;

import com.valtevo.framework.model.UUser;
import com.valtevo.framework.model.UUserExample;

/** Statements of table u_user. */
public interface UUserMapper extends BaseMapper<UUser, UUserExample> {
    int updateSsoNullBySsoName(String ssoName);
}
