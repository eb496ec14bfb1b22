/*
 * Conditions on u_role by xzqh, name and role type; name has both an exact form and a pattern
 * form.
 */
package com.valtevo.framework.model;

/** Query criteria for URole. */
public class URoleExample extends BaseExample<URoleExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andXzqhEqualTo(String value) {
            addCriterion("xzqh =", value, "xzqh");
            return this;
        }

        public Criteria andNameEqualTo(String value) {
            addCriterion("name =", value, "name");
            return this;
        }

        /**
         * The value is kept as given, so a contains-search passes something like %admin%.
         */
        public Criteria andNameLike(String value) {
            addCriterion("name like", value, "name");
            return this;
        }

        public Criteria andRoletypeEqualTo(String value) {
            addCriterion("roletype =", value, "roletype");
            return this;
        }
    }
}
