/*
 * Query criteria for user-token rows: each and-method records one equality condition on a column,
 * tagged with its property name, and returns the same Criteria so calls can chain.
 */
package com.valtevo.framework.model;

/** Query criteria for UUserToken. */
public class UUserTokenExample extends BaseExample<UUserTokenExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        public Criteria andUserIdEqualTo(String value) {
            addCriterion("user_id =", value, "userId");
            return this;
        }

        public Criteria andTokenEqualTo(String value) {
            addCriterion("token =", value, "token");
            return this;
        }
    }
}
