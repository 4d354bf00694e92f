package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendBean implements Serializable {
    private boolean success;
    private String msg;
    private List<WareInfosBean> wareInfos;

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
