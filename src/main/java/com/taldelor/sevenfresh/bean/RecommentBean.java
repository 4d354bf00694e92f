package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class RecommentBean implements Serializable {
    private boolean success;
    private String msg;
    private List<CartBean.WareInfosBean> recommendSkuList;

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

    public List<CartBean.WareInfosBean> getRecommendSkuList() {
        return recommendSkuList;
    }

    public void setRecommendSkuList(List<CartBean.WareInfosBean> recommendSkuList) {
        this.recommendSkuList = recommendSkuList;
    }
}
