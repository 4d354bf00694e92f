/*
 * Adds to BaseBean an icon and a url string, a MemberInfoBean and a JdPayAuthTips block.
 * MemberInfoBean holds a nickname, an image URL, two int fields (initPayChannel and pageViewType)
 * and two boolean flags. JdPayAuthTips holds a title and a list of content lines. All are plain
 * fields with no logic linking them, and the nested types are static and Serializable.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class MembershipInfoBean extends BaseBean {
    private String icon;
    private String url;
    /**
     * Null until set; the getter returns the stored object, so reading a nested field needs a null
     * check first.
     */
    private MemberInfoBean memberinfo;
    private JdPayAuthTips jdPayAuthTips;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MemberInfoBean getMemberinfo() {
        return memberinfo;
    }

    public void setMemberinfo(MemberInfoBean memberinfo) {
        this.memberinfo = memberinfo;
    }

    public JdPayAuthTips getJdPayAuthTips() {
        return jdPayAuthTips;
    }

    public void setJdPayAuthTips(JdPayAuthTips jdPayAuthTips) {
        this.jdPayAuthTips = jdPayAuthTips;
    }

    public static class MemberInfoBean implements Serializable {
        private String nickname;
        private String yunMidImageUrl;
        /**
         * Primitive ints read 0 when unset; nothing here maps them to named values or limits their
         * range.
         */
        private int initPayChannel;
        private int pageViewType;
        /**
         * Both flags read false when unset, which cannot be told apart from an explicit false.
         */
        private boolean openWeChatFreePwd;
        private boolean jdPayHasDiscount;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getYunMidImageUrl() {
            return yunMidImageUrl;
        }

        public void setYunMidImageUrl(String yunMidImageUrl) {
            this.yunMidImageUrl = yunMidImageUrl;
        }

        public int getInitPayChannel() {
            return initPayChannel;
        }

        public void setInitPayChannel(int initPayChannel) {
            this.initPayChannel = initPayChannel;
        }

        public int getPageViewType() {
            return pageViewType;
        }

        public void setPageViewType(int pageViewType) {
            this.pageViewType = pageViewType;
        }

        public boolean isOpenWeChatFreePwd() {
            return openWeChatFreePwd;
        }

        public void setOpenWeChatFreePwd(boolean openWeChatFreePwd) {
            this.openWeChatFreePwd = openWeChatFreePwd;
        }

        public boolean isJdPayHasDiscount() {
            return jdPayHasDiscount;
        }

        public void setJdPayHasDiscount(boolean jdPayHasDiscount) {
            this.jdPayHasDiscount = jdPayHasDiscount;
        }
    }

    public static class JdPayAuthTips implements Serializable {
        private String tipTitle;
        /**
         * Starts null; entries are plain strings kept in the order they were added.
         */
        private List<String> tipContents;

        public String getTipTitle() {
            return tipTitle;
        }

        public void setTipTitle(String tipTitle) {
            this.tipTitle = tipTitle;
        }

        public List<String> getTipContents() {
            return tipContents;
        }

        public void setTipContents(List<String> tipContents) {
            this.tipContents = tipContents;
        }
    }
}
