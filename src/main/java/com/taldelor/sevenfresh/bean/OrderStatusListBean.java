/*
 * Holds a pageInfo wrapper whose pageList is a list of id and tag pairs. These are set and read
 * only through accessors, with no lookup or ordering applied.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class OrderStatusListBean extends BaseBean {
    private PageInfoBean pageInfo;

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public static class PageInfoBean implements Serializable {
        /**
         * Null until set; the getter returns the stored list itself.
         */
        private List<PageListBean> pageList;

        public List<PageListBean> getPageList() {
            return pageList;
        }

        public void setPageList(List<PageListBean> pageList) {
            this.pageList = pageList;
        }

        public static class PageListBean implements Serializable {
            /**
             * Defaults to 0 when never set, and nothing enforces that ids within one pageList are
             * unique.
             */
            private int id;
            private String tag;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }
    }
}
