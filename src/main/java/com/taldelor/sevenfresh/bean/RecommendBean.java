/*
 * Wraps a list of recommended products. The element type adds nothing of its own, so its shape and
 * serialized form follow ProductDetailBean.WareInfoBean exactly.
 */
package com.taldelor.sevenfresh.bean;

import java.util.List;

public class RecommendBean extends BaseBean {
    private List<WareInfosBean> wareInfos;

    public List<WareInfosBean> getWareInfos() {
        return wareInfos;
    }

    public void setWareInfos(List<WareInfosBean> wareInfos) {
        this.wareInfos = wareInfos;
    }

    /** A recommended product: the same fields as a product of the detail page. */
    public static class WareInfosBean extends ProductDetailBean.WareInfoBean {
    }

}
