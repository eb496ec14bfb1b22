package com.valtevo.framework.mapper;

import com.valtevo.framework.model.URole;
import com.valtevo.framework.model.URoleExample;

/** Statements of table u_role. */
public interface URoleMapper extends BaseMapper<URole, URoleExample> {}
