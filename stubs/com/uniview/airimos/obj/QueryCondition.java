// Stand-in for the camera platform SDK's QueryCondition: paging of a query.
package com.uniview.airimos.obj;

public class QueryCondition {
    private final int offset;
    private final int limit;

    public QueryCondition(int offset, int limit, boolean calcTotal) {
        this.offset = offset;
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }
}
