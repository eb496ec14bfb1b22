/*
 * Describes one page of a paged result: the elements on the current page, the total count, the
 * page size and number, and queries for the first, last, next and previous pages.
 */
package com.valtevo.framework.vo.page;

import java.util.List;

public interface IGenericPage<T> {

    boolean isFirstPage();

    boolean isLastPage();

    boolean hasNextPage();

    boolean hasPreviousPage();

    int getLastPageNo();

    /**
     * 获取页面范围内容
     */
    List<T> getThisPageElements();

    long getTotalCount();

    int getThisPageFirstElementNumber();

    int getThisPageLastElementNumber();

    int getNextPageNo();

    int getPreviousPageNo();

    int getPageSize();

    int getPageNo();
}
