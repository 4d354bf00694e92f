/*
 * Wraps a Data holder with a category list and one SkusBean of goods, so a single object gives
 * both the subcategories and a page of items.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class SubCats extends BaseBean {
    private Data data;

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

        /**
         * The accessors are named for SkusBean while the field stays wareInfoList. Renaming the
         * accessors leaves the field alone, but renaming the field would break its tie to
         * data.wareInfoList.
         */
        public SkusBean getSkusBean() {
            return wareInfoList;
        }

        public void setSkusBean(SkusBean skusBean) {
            this.wareInfoList = skusBean;
        }
    }
}
