/*
 * Holds one page of goods as ProductDetailBean.WareInfoBean items, with a page count, the value ms
 * and a long aId. It implements Serializable directly instead of extending BaseBean, and
 * SubCats.Data embeds it.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class SkusBean implements Serializable {
    private int totalPage;
    private String ms;
    private List<ProductDetailBean.WareInfoBean> skuList;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public List<ProductDetailBean.WareInfoBean> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<ProductDetailBean.WareInfoBean> skuList) {
        this.skuList = skuList;
    }

    /**
     * Its accessors keep the lowercase a, as getaId and setaId.
     */
    private long aId;

    public long getaId() {
        return aId;
    }

    public void setaId(long aId) {
        this.aId = aId;
    }
}
