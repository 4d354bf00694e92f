// Stand-in for the Tencent map search SDK (com.tencent.lbssearch), written for this project.
// Keyword search request inside a region, one page at a time.
package com.tencent.lbssearch.object.param;

public class SearchParam {
    public String keyword;
    public Region boundary;
    public int pageSize = 10;
    public int pageIndex = 1;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Region boundary) {
        this.boundary = boundary;
        return this;
    }

    public SearchParam page_size(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SearchParam page_index(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    /** A named region (a city); autoExtend lets the search go beyond it when it finds nothing. */
    public static class Region {
        public String poi;
        public boolean autoExtend = true;

        public Region poi(String poi) {
            this.poi = poi;
            return this;
        }

        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }
    }
}
