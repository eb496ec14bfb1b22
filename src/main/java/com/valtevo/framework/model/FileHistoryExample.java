/*
 * Conditions on file_history columns for mapper queries, obtained through createCriteria and then
 * chained.
 */
package com.valtevo.framework.model;

/** Query criteria for FileHistory. */
public class FileHistoryExample extends BaseExample<FileHistoryExample.Criteria> {

    @Override
    protected Criteria newCriteria() {
        return new Criteria();
    }

    public static class Criteria extends GeneratedCriteria {
        /**
         * Like methods store the value unchanged, so any % wildcard must be in it; for example,
         * andOriginFullNameLike("%report%") matches names that contain report.
         */
        public Criteria andOriginFullNameLike(String value) {
            addCriterion("origin_full_name like", value, "originFullName");
            return this;
        }

        public Criteria andOriginSimpleNameLike(String value) {
            addCriterion("origin_simple_name like", value, "originSimpleName");
            return this;
        }

        public Criteria andOriginTypeLike(String value) {
            addCriterion("origin_type like", value, "originType");
            return this;
        }

        public Criteria andFolderLike(String value) {
            addCriterion("folder like", value, "folder");
            return this;
        }

        public Criteria andConvertTypeLike(String value) {
            addCriterion("convert_type like", value, "convertType");
            return this;
        }

        /**
         * Exact match used by BaseController.deleteFile to find the record of a removed object. A
         * null value is rejected.
         */
        public Criteria andConvertFullNameEqualTo(String value) {
            addCriterion("convert_full_name =", value, "convertFullName");
            return this;
        }
    }
}
