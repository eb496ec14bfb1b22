/*
 * Conditions on u_user: exact matches on username, SSO name, phone, role, enid and the deleted
 * flag; pattern matches on username and xzqh; and sets of ids.
 */
package com.valtevo.framework.model;

import java.util.List;

/** Query criteria for UUser. */
public class UUserExample extends BaseExample<UUserExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andUsernameEqualTo(String value) {
            addCriterion("username =", value, "username");
            return this;
        }

        public Criteria andUsernameLike(String value) {
            addCriterion("username like", value, "username");
            return this;
        }

        public Criteria andSsoUsernameEqualTo(String value) {
            addCriterion("sso_username =", value, "ssoUsername");
            return this;
        }

        public Criteria andTelEqualTo(String value) {
            addCriterion("tel =", value, "tel");
            return this;
        }

        public Criteria andXzqhLike(String value) {
            addCriterion("xzqh like", value, "xzqh");
            return this;
        }

        /**
         * Ids are strings, matching UUser.id. The List value makes a list-shaped criterion, and an
         * empty list is not rejected.
         */
        public Criteria andIdIn(List<String> value) {
            addCriterion("id in", value, "id");
            return this;
        }

        public Criteria andRIdEqualTo(Integer value) {
            addCriterion("r_id =", value, "rId");
            return this;
        }

        public Criteria andEnidEqualTo(Integer value) {
            addCriterion("enid =", value, "enid");
            return this;
        }

        /**
         * Uses the one-argument addCriterion, so this criterion carries no value, only the
         * condition text.
         */
        public Criteria andEnidIsNotNull() {
            addCriterion("enid is not null");
            return this;
        }

        /**
         * Filters on the deleted flag; for example, andDeletedEqualTo(0) selects rows whose flag
         * is 0. Which values the flag takes is set by callers.
         */
        public Criteria andDeletedEqualTo(Integer value) {
            addCriterion("deleted =", value, "deleted");
            return this;
        }
    }
}
