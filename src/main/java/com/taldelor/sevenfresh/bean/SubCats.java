package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class SubCats implements Serializable {
    private boolean success;
    private String msg;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private List<Category> catelogys;
        /** The goods, sent as data.wareInfoList. */
        private SkusBean wareInfoList;

        public List<Category> getCatelogys() {
            return catelogys;
        }

        public void setCatelogys(List<Category> catelogys) {
            this.catelogys = catelogys;
        }

        public SkusBean getSkusBean() {
            return wareInfoList;
        }

        public void setSkusBean(SkusBean skusBean) {
            this.wareInfoList = skusBean;
        }
    }
}
