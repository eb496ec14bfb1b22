/*
 * Holds what every generated example class shares: an order-by string and a list of criteria
 * groups. Each group collects Criterion conditions built by its subclass's and-methods. Subclasses
 * supply newCriteria, callers chain conditions on the object createCriteria returns, and the
 * mapper reads getOredCriteria and getOrderByClause.
 */
package com.valtevo.framework.model;

import java.util.ArrayList;
import java.util.List;

/** Shared plumbing of the generated example (criteria) classes. */
public abstract class BaseExample<C extends BaseExample.GeneratedCriteria> {
    protected String orderByClause;
    protected List<C> oredCriteria = new ArrayList<>();

    protected abstract C newCriteria();

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public List<C> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * Only the first call registers its criteria in oredCriteria. A later call returns a new
     * criteria that is not added, so conditions put on it never reach the query.
     */
    public C createCriteria() {
        C criteria = newCriteria();
        if (oredCriteria.isEmpty()) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    public abstract static class GeneratedCriteria {
        protected List<Criterion> criteria = new ArrayList<>();

        public boolean isValid() {
            return !criteria.isEmpty();
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        protected void addCriterion(String condition) {
            if (condition == null) {
                throw new RuntimeException("Value for condition cannot be null");
            }
            criteria.add(new Criterion(condition));
        }

        /**
         * Rejects a null value with a message that names the property; for example,
         * andTelEqualTo(null) fails with "Value for tel cannot be null".
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value));
        }
    }

    public static class Criterion {
        private final String condition;
        private Object value;
        private boolean noValue;
        private boolean singleValue;
        private boolean listValue;

        protected Criterion(String condition) {
            this.condition = condition;
            this.noValue = true;
        }

        /**
         * Exactly one shape flag is set on each criterion. The one-argument constructor gives
         * condition-only, any List value gives list (even an empty list), and everything else
         * gives single.
         */
        protected Criterion(String condition, Object value) {
            this.condition = condition;
            this.value = value;
            if (value instanceof List<?>) {
                this.listValue = true;
            } else {
                this.singleValue = true;
            }
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }

        public boolean isNoValue() {
            return noValue;
        }

        public boolean isSingleValue() {
            return singleValue;
        }

        public boolean isListValue() {
            return listValue;
        }
    }
}
