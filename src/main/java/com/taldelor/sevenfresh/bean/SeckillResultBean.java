/*
 * Bundles a server timestamp, the paging position and total, the sessions as SeckillBean items and
 * the goods as ProductDetailBean.WareInfoBean items into one response object.
 */
package com.taldelor.sevenfresh.bean;

import java.util.List;

public class SeckillResultBean extends BaseBean {
    /**
     * Primitive long, so it reads 0 when absent.
     */
    private long serverTime;
    /**
     * page and totalPage both default to 0. When neither is set, a check of page < totalPage gives
     * 0 < 0, which is false, so no further page appears.
     */
    private int page;
    private int totalPage;
    private List<SeckillBean> seckillList;
    private List<ProductDetailBean.WareInfoBean> wareList;

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<SeckillBean> getSeckillList() {
        return seckillList;
    }

    public void setSeckillList(List<SeckillBean> seckillList) {
        this.seckillList = seckillList;
    }

    public List<ProductDetailBean.WareInfoBean> getWareList() {
        return wareList;
    }

    public void setWareList(List<ProductDetailBean.WareInfoBean> wareList) {
        this.wareList = wareList;
    }
}
