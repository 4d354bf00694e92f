/*
 * Wraps a list named recommendSkuList of CartBean.WareInfosBean elements. Despite the similar
 * class name, it shares no element type with RecommendBean, so the two lists are not
 * interchangeable.
 */
package com.taldelor.sevenfresh.bean;

import java.util.List;

public class RecommentBean extends BaseBean {
    private List<CartBean.WareInfosBean> recommendSkuList;

    public List<CartBean.WareInfosBean> getRecommendSkuList() {
        return recommendSkuList;
    }

    public void setRecommendSkuList(List<CartBean.WareInfosBean> recommendSkuList) {
        this.recommendSkuList = recommendSkuList;
    }
}
