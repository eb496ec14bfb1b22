/*
 * Conditions on u_permission by sets of ids or parent ids, by a single parent id, and by
 * permission string.
 */
package com.valtevo.framework.model;

import java.util.List;

/** Query criteria for UPermission. */
public class UPermissionExample extends BaseExample<UPermissionExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        /**
         * A List value makes a list-shaped criterion. An empty list is accepted; a null list is
         * rejected.
         */
        public Criteria andIdIn(List<Integer> value) {
            addCriterion("id in", value, "id");
            return this;
        }

        public Criteria andParentIdIn(List<Integer> value) {
            addCriterion("parent_id in", value, "parentId");
            return this;
        }

        public Criteria andParentIdEqualTo(Integer value) {
            addCriterion("parent_id =", value, "parentId");
            return this;
        }

        public Criteria andPermissionEqualTo(String value) {
            addCriterion("permission =", value, "permission");
            return this;
        }
    }
}
