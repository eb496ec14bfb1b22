package com.valtevo.framework.mapper;

import com.valtevo.framework.model.FileHistory;
import com.valtevo.framework.model.FileHistoryExample;

/** Statements of table file_history. */
public interface FileHistoryMapper extends BaseMapper<FileHistory, FileHistoryExample> {}
