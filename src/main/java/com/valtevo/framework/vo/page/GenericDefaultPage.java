/*
 * Page value with final fields that stores page number, size, this page's elements and the grand
 * total, and derives everything else. The last page number is the ceiling of total over size, or 1
 * when nothing matches. The next and previous numbers stay on the current page at either end.
 */
package com.valtevo.framework.vo.page;

import java.util.List;

/**
 * One page of elements with the total count of all matches.
 */
public class GenericDefaultPage<T> implements IGenericPage<T> {

    private final int pageNo;
    private final int pageSize;
    private final List<T> elements;
    private final long totalCount;

    public GenericDefaultPage(int pageNo, int pageSize, List<T> elements, long totalCount) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.elements = elements;
        this.totalCount = totalCount;
    }

    @Override
    public boolean isFirstPage() {
        return pageNo <= 1;
    }

    @Override
    public boolean isLastPage() {
        return pageNo >= getLastPageNo();
    }

    @Override
    public boolean hasNextPage() {
        return !isLastPage();
    }

    @Override
    public boolean hasPreviousPage() {
        return !isFirstPage();
    }

    @Override
    public int getLastPageNo() {
        // Ceiling division in integers: total 23 with size 10 gives 22/10+1 = 3, and total 20
        // gives 2. A pageSize of 0 throws ArithmeticException once the total is above 0.
        return totalCount == 0 ? 1 : (int) ((totalCount - 1) / pageSize + 1);
    }

    @Override
    public List<T> getThisPageElements() {
        return elements;
    }

    @Override
    public long getTotalCount() {
        return totalCount;
    }

    @Override
    public int getThisPageFirstElementNumber() {
        return (pageNo - 1) * pageSize + 1;
    }

    @Override
    public int getThisPageLastElementNumber() {
        // Page 3 of size 10 spans 21 to 30 when full; an empty page gives a last number one below
        // its first.
        return getThisPageFirstElementNumber() + elements.size() - 1;
    }

    @Override
    public int getNextPageNo() {
        return hasNextPage() ? pageNo + 1 : pageNo;
    }

    @Override
    public int getPreviousPageNo() {
        return hasPreviousPage() ? pageNo - 1 : pageNo;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getPageNo() {
        return pageNo;
    }
}
