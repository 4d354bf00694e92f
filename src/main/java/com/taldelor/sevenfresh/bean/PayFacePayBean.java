/*
 * Holds a list of FacePayConfigBean entries, each a set of text fields plus a display flag, stored
 * and returned through accessors with no logic between them.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class PayFacePayBean extends BaseBean {
    /**
     * Null until set. getPayConfigList returns the stored list itself, so changes made through it
     * alter this bean.
     */
    private List<FacePayConfigBean> payConfigList;

    public List<FacePayConfigBean> getPayConfigList() {
        return payConfigList;
    }

    public void setPayConfigList(List<FacePayConfigBean> payConfigList) {
        this.payConfigList = payConfigList;
    }

    public static class FacePayConfigBean implements Serializable {
        private String title;
        private String showBottomText;
        /**
         * clientFun, value and toUrl are held as plain strings; this class neither parses nor acts
         * on them.
         */
        private String clientFun;
        private String value;
        private String toUrl;
        /**
         * A primitive boolean, so an entry whose flag was never set reads as false and cannot be
         * told apart from one set to false.
         */
        private boolean display;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShowBottomText() {
            return showBottomText;
        }

        public void setShowBottomText(String showBottomText) {
            this.showBottomText = showBottomText;
        }

        public String getClientFun() {
            return clientFun;
        }

        public void setClientFun(String clientFun) {
            this.clientFun = clientFun;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getToUrl() {
            return toUrl;
        }

        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }

        public boolean isDisplay() {
            return display;
        }

        public void setDisplay(boolean display) {
            this.display = display;
        }
    }
}
