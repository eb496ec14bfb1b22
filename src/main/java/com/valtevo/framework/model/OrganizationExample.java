/*
 * Conditions on organization rows by code, name and parent id, in exact and pattern forms.
 */
package com.valtevo.framework.model;

/** Query criteria for Organization. */
public class OrganizationExample extends BaseExample<OrganizationExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        /**
         * The pattern is used unchanged, so a prefix search on code passes a value such as ABC%,
         * ending in the wildcard.
         */
        public Criteria andCodeLike(String value) {
            addCriterion("code like", value, "code");
            return this;
        }

        public Criteria andNameLike(String value) {
            addCriterion("name like", value, "name");
            return this;
        }

        /**
         * pid is matched as a string, the same type as Organization.pid.
         */
        public Criteria andPidEqualTo(String value) {
            addCriterion("pid =", value, "pid");
            return this;
        }

        public Criteria andCodeEqualTo(String value) {
            addCriterion("code =", value, "code");
            return this;
        }

        public Criteria andNameEqualTo(String value) {
            addCriterion("name =", value, "name");
            return this;
        }
    }
}
