/*
 * Base CRUD for LogActive with no added methods; paging comes from an overridden findPage.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.model.LogActive;
import com.valtevo.framework.model.LogActiveExample;

public interface LogActiveService extends BaseService<LogActive,LogActiveExample> {

}
