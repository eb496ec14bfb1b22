/*
 * Builds a MyBatis example from the non-blank fields of a FileHistory record and lists the
 * matching rows through the inherited base mapper.
 */
package com.valtevo.framework.service.impl;

import com.valtevo.framework.mapper.FileHistoryMapper;
import com.valtevo.framework.model.FileHistory;
import com.valtevo.framework.model.FileHistoryExample;
import com.valtevo.framework.service.FileHistoryServiceI;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class FileHistoryServiceImpl extends BaseServiceImpl<FileHistoryMapper, FileHistory, FileHistoryExample> implements FileHistoryServiceI {

    @Override
    public List<FileHistory> findFileHistoryList(FileHistory record) {
        FileHistoryExample fileHistoryExample = new FileHistoryExample();
        FileHistoryExample.Criteria criteria = fileHistoryExample.createCriteria();
        // A null record adds no criteria, so the example matches every row.
        if (record != null) {
            // Each non-blank field becomes a contains match, and all present fields are ANDed; for
            // example, originType "pdf" with folder "up" keeps only rows whose type contains pdf
            // and whose folder contains up.
            if (StringUtils.isNotBlank(record.getOriginFullName())) {
                criteria.andOriginFullNameLike("%" + record.getOriginFullName() + "%");
            }
            if (StringUtils.isNotBlank(record.getOriginSimpleName())) {
                criteria.andOriginSimpleNameLike("%" + record.getOriginSimpleName() + "%");
            }
            if (StringUtils.isNotBlank(record.getOriginType())) {
                criteria.andOriginTypeLike("%" + record.getOriginType() + "%");
            }
            if (StringUtils.isNotBlank(record.getFolder())) {
                criteria.andFolderLike("%" + record.getFolder() + "%");
            }
            if (StringUtils.isNotBlank(record.getConvertType())) {
                criteria.andConvertTypeLike("%" + record.getConvertType() + "%");
            }
        }
        // No order clause is set, so rows come back in whatever order the mapper query returns
        // them.
        return baseMapper.selectByExample(fileHistoryExample);
    }
}
