package com.valtevo.framework.mapper;

import com.valtevo.framework.model.LogActive;
import com.valtevo.framework.model.LogActiveExample;

/** Statements of table log_active. */
public interface LogActiveMapper extends BaseMapper<LogActive, LogActiveExample> {}
