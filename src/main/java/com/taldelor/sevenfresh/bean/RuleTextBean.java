/*
 * Holds rule and share content: a rule URL string, one TextBean of title, subtitle, context and sp
 * strings, and two ShareBean values for share and shareAppAd. The accessors only store and return
 * references, so share and shareAppAd can be set to the same instance. In that case, a change made
 * through one shows in the other.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class RuleTextBean extends BaseBean {
    private String invRuleUrl;
    /**
     * Null until setText is called, as are both share fields.
     */
    private TextBean text;
    private ShareBean share;
    private ShareBean shareAppAd;

    public String getInvRuleUrl() {
        return invRuleUrl;
    }

    public void setInvRuleUrl(String invRuleUrl) {
        this.invRuleUrl = invRuleUrl;
    }

    public TextBean getText() {
        return text;
    }

    public void setText(TextBean text) {
        this.text = text;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public ShareBean getShareAppAd() {
        return shareAppAd;
    }

    public void setShareAppAd(ShareBean shareAppAd) {
        this.shareAppAd = shareAppAd;
    }

    /**
     * Four independent strings; no method joins title and subTitle or reads sp.
     */
    public static class TextBean implements Serializable {
        private String title;
        private String subTitle;
        private String context;
        private String sp;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getSp() {
            return sp;
        }

        public void setSp(String sp) {
            this.sp = sp;
        }
    }

    /**
     * Serializable with no declared serialVersionUID, so changing its fields changes the computed
     * id. Serialized share and shareAppAd values written before such a change then fail to
     * deserialize.
     */
    public static class ShareBean implements Serializable {
        private String title;
        private String context;
        private String imgUrl;
        private String shareUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }
}
