/*
 * Pages activity-log rows. findPage turns the filled fields of a LogActive into criteria, counts
 * all matches, then fetches one page newest first and wraps the page and the count in a
 * GenericDefaultPage.
 */
package com.valtevo.framework.service.impl;

import com.github.pagehelper.PageHelper;
import com.valtevo.framework.mapper.LogActiveMapper;
import com.valtevo.framework.model.LogActive;
import com.valtevo.framework.model.LogActiveExample;
import com.valtevo.framework.service.LogActiveService;
import com.valtevo.framework.util.XzqhUtils;
import com.valtevo.framework.vo.page.GenericDefaultPage;
import com.valtevo.framework.vo.page.IGenericPage;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class LogActiveServiceImpl extends BaseServiceImpl<LogActiveMapper, LogActive, LogActiveExample>   implements LogActiveService {

    @Override
    public IGenericPage<LogActive> findPage(Integer pageNo, Integer pageSize, LogActive param) {
        LogActiveExample activeExample = new LogActiveExample();
        LogActiveExample.Criteria createCriteria = activeExample.createCriteria();
        activeExample.setOrderByClause("create_date desc");

        // param must be non-null; null fields and empty strings add no criteria.
        if (!StringUtils.isEmpty(param.getOperation())) {
            createCriteria.andOperationEqualTo(param.getOperation());
        }
        if (!StringUtils.isEmpty(param.getUserIp())) {
            createCriteria.andUserIpEqualTo(param.getUserIp());
        }
        if (!StringUtils.isEmpty(param.getCzUser())) {
            //用户名模糊查询
            createCriteria.andCzUserLike("%" + param.getCzUser() + "%");
        }
        if (param.getCzType() != null) {
            createCriteria.andCzTypeEqualTo(param.getCzType());
        }
        if (param.getStartDate() != null) {
            createCriteria.andCreateDateGreaterThanOrEqualTo(param.getStartDate());
        }
        // Makes the end date inclusive: adding one day and using a strict less-than keeps every
        // row created on the end day. For example, an end of 00:00 on day N gives create_date
        // before 00:00 on day N+1.
        if (param.getEndDate() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(param.getEndDate());
            calendar.add(Calendar.DATE, 1);
            createCriteria.andCreateDateLessThan(calendar.getTime());
        }
        String czxzqh = param.getCzXzqh();
        if (!StringUtils.isEmpty(czxzqh)) {
            // The region match is a prefix LIKE on the value returned by XzqhUtils.returnXzqhInfo.
            createCriteria.andCzXzqhLike(XzqhUtils.returnXzqhInfo(czxzqh) + "%");
        }

        // The count runs before startPage so that the total covers all matching rows; startPage
        // affects only the next query, which is the select below.
        long records = baseMapper.countByExample(activeExample);

        PageHelper.startPage(pageNo, pageSize);

        List<LogActive> logActiveList = baseMapper.selectByExample(activeExample);

        return new GenericDefaultPage<>(pageNo, pageSize, logActiveList, records);
    }

}
