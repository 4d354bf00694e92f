package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class SearchInfoBean implements Serializable {
    private boolean success;
    private String msg;
    private int totalPage;
    private List<ProductDetailBean.WareInfoBean> wareInfos;
    private List<SearchFilterQuery> filterQuery;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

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
