/*
 * Filters for log_active queries: exact matches on operation, address and cz_type, pattern matches
 * on cz_user and cz_xzqh, and a creation-time range.
 */
package com.valtevo.framework.model;

import java.util.Date;

/** Query criteria for LogActive. */
public class LogActiveExample extends BaseExample<LogActiveExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andOperationEqualTo(String value) {
            addCriterion("operation =", value, "operation");
            return this;
        }

        public Criteria andUserIpEqualTo(String value) {
            addCriterion("user_ip =", value, "userIp");
            return this;
        }

        public Criteria andCzUserLike(String value) {
            addCriterion("cz_user like", value, "czUser");
            return this;
        }

        public Criteria andCzTypeEqualTo(Integer value) {
            addCriterion("cz_type =", value, "czType");
            return this;
        }

        /**
         * Together with andCreateDateLessThan this forms a half-open range. To cover one whole
         * day, pass its midnight here and the next midnight there, so no row is counted twice
         * across adjacent days.
         */
        public Criteria andCreateDateGreaterThanOrEqualTo(Date value) {
            addCriterion("create_date >=", value, "createDate");
            return this;
        }

        public Criteria andCreateDateLessThan(Date value) {
            addCriterion("create_date <", value, "createDate");
            return this;
        }

        /**
         * The value is used as given; include % for partial matches.
         */
        public Criteria andCzXzqhLike(String value) {
            addCriterion("cz_xzqh like", value, "czXzqh");
            return this;
        }
    }
}
