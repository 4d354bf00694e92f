/*
 * Carries one page of search results: the goods as ProductDetailBean.WareInfoBean items, the
 * filter tree as SearchFilterQuery groups, and the page count.
 */
package com.taldelor.sevenfresh.bean;

import java.util.List;

public class SearchInfoBean extends BaseBean {
    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    private int totalPage;
    private List<ProductDetailBean.WareInfoBean> wareInfos;
    private List<SearchFilterQuery> filterQuery;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ProductDetailBean.WareInfoBean> getWareInfos() {
        return wareInfos;
    }

    public void setWareInfos(List<ProductDetailBean.WareInfoBean> wareInfos) {
        this.wareInfos = wareInfos;
    }

    public List<SearchFilterQuery> getFilterQuery() {
        return filterQuery;
    }

    public void setFilterQuery(List<SearchFilterQuery> filterQuery) {
        this.filterQuery = filterQuery;
    }
}
