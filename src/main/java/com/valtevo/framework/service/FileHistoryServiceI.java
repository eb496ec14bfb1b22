/*
 * Adds to the base FileHistory CRUD a list query driven by the fields of a FileHistory record.
 */
package com.valtevo.framework.service;

import com.valtevo.framework.model.FileHistory;
import com.valtevo.framework.model.FileHistoryExample;

import java.util.List;

public interface FileHistoryServiceI extends BaseService<FileHistory, FileHistoryExample> {
    List<FileHistory> findFileHistoryList(FileHistory record);
}
