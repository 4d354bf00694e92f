/*
 * Response for the after-sale form. It holds the refund methods and the refund reasons the user
 * can choose from, both nested under afsInfo. Every level is Serializable, so the whole tree can
 * travel in an Intent.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class AfterServiceBackReasonBean extends BaseBean {
    private AfsInfoBean afsInfo;

    public AfsInfoBean getAfsInfo() {
        return afsInfo;
    }

    public void setAfsInfo(AfsInfoBean afsInfo) {
        this.afsInfo = afsInfo;
    }

    /**
     * Either list may be null if it was never set, so callers check both before building the
     * choices.
     */
    public static class AfsInfoBean implements Serializable {
        private List<RefoundMethodListBean> refoundMethodList;
        private List<RefoundReasonsListBean> refoundReasonsList;

        public List<RefoundMethodListBean> getRefoundMethodList() {
            return refoundMethodList;
        }

        public void setRefoundMethodList(List<RefoundMethodListBean> refoundMethodList) {
            this.refoundMethodList = refoundMethodList;
        }

        public List<RefoundReasonsListBean> getRefoundReasonsList() {
            return refoundReasonsList;
        }

        public void setRefoundReasonsList(List<RefoundReasonsListBean> refoundReasonsList) {
            this.refoundReasonsList = refoundReasonsList;
        }

        /**
         * One refund method: the int code refundType paired with refundTypeName, its text for
         * display.
         */
        public static class RefoundMethodListBean implements Serializable {
            private int refundType;
            private String refundTypeName;

            public int getRefundType() {
                return refundType;
            }

            public void setRefundType(int refundType) {
                this.refundType = refundType;
            }

            public String getRefundTypeName() {
                return refundTypeName;
            }

            public void setRefundTypeName(String refundTypeName) {
                this.refundTypeName = refundTypeName;
            }
        }

        /**
         * One refund reason: the int reasonId paired with reasonName, its text for display.
         */
        public static class RefoundReasonsListBean implements Serializable {
            private int reasonId;
            private String reasonName;

            public int getReasonId() {
                return reasonId;
            }

            public void setReasonId(int reasonId) {
                this.reasonId = reasonId;
            }

            public String getReasonName() {
                return reasonName;
            }

            public void setReasonName(String reasonName) {
                this.reasonName = reasonName;
            }
        }
    }
}
