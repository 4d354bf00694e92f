/*
 * Holds one response for a user's personal center page as a tree of plain JavaBeans: a success
 * flag, a user-info block, and a config block whose lists hold entry beans with display flags,
 * link targets and texts. Every class here only stores and returns values. None validates, copies
 * or derives anything, so unset reference fields stay null, ints and longs stay 0, and booleans
 * stay false. Each class implements Serializable, so a whole tree can be written with Java
 * serialization as long as the List objects put into it are serializable too. Callers read it top
 * down: getMyConfig, then a list getter, then the fields of each element.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree. No class in this file declares a serialVersionUID, so Java serialization uses
 * a value computed from each class's shape. Adding, removing or retyping a field changes that
 * value, and older serialized copies then fail to read back.
 */
public class MyCenterBean implements Serializable {
    /**
     * Defaults to false. Nothing in this class ties it to whether myConfig or userInfo is filled,
     * so callers must check each of those for null on their own.
     */
    private boolean success;
    /**
     * Typed as the nested MyCenterBean.MyConfigBean declared below, not the top-level MyConfigBean
     * in the same package, because a member type's simple name shadows the package one inside this
     * class. The two types share no getters. Removing or renaming the nested class would make this
     * field resolve to the top-level type instead.
     */
    private MyConfigBean myConfig;
    private UserInfoBean userInfo;
    /**
     * Returns the stored reference itself, not a copy, so any change a caller makes to the
     * returned bean is seen through this object as well.
     */
    public MyConfigBean getMyConfig() {
        return myConfig;
    }

    public void setMyConfig(MyConfigBean myConfig) {
        this.myConfig = myConfig;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Only stores the flag. Setting it to true does not create or fill myConfig or userInfo.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns null until setUserInfo has been called with a non-null bean.
     */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Profile block for one user. userId is an int while regTime is a long, so userId only holds
     * values up to Integer.MAX_VALUE (2147483647). Widening it to long changes the getter and
     * setter signatures that callers use.
     */
    public static class UserInfoBean implements Serializable {
        /**
         * Stored as given with no range check. Negative values are kept as they are, and an unset
         * value reads 0.
         */
        private int gendar;
        private int userId;
        private String pin;
        /**
         * These String fields take any text, including empty or null, with no format check.
         * Whatever the setter receives is what the getter returns.
         */
        private String mobileEpt;
        private String idCardNumber;
        private String remark;
        /**
         * A long, so it can hold values past the int range. It reads 0L when unset, and this class
         * fixes no unit for it.
         */
        private long regTime;
        private String nickname;
        /**
         * The three image URL fields are independent, and none falls back to another. A caller
         * that wants any one image must test each field for null itself.
         */
        private String yunSmaImageUrl;
        private String yunBigImageUrl;
        private String yunMidImageUrl;

        public String getYunBigImageUrl() {
            return yunBigImageUrl;
        }

        public void setYunBigImageUrl(String yunBigImageUrl) {
            this.yunBigImageUrl = yunBigImageUrl;
        }

        public String getYunMidImageUrl() {
            return yunMidImageUrl;
        }

        public void setYunMidImageUrl(String yunMidImageUrl) {
            this.yunMidImageUrl = yunMidImageUrl;
        }

        /**
         * Because the getter is isOpenWeChatFreePwd() and the setter is setOpenWeChatFreePwd,
         * JavaBeans introspection exposes this property as openWeChatFreePwd, not
         * isOpenWeChatFreePwd. Code that maps by field name sees the longer name instead, so
         * renaming the field and renaming the accessors affect different mappings.
         */
        private boolean isOpenWeChatFreePwd;

        public boolean isOpenWeChatFreePwd() {
            return isOpenWeChatFreePwd;
        }

        public void setOpenWeChatFreePwd(boolean openWeChatFreePwd) {
            isOpenWeChatFreePwd = openWeChatFreePwd;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getMobileEpt() {
            return mobileEpt;
        }

        public void setMobileEpt(String mobileEpt) {
            this.mobileEpt = mobileEpt;
        }

        public String getIdCardNumber() {
            return idCardNumber;
        }

        public void setIdCardNumber(String idCardNumber) {
            this.idCardNumber = idCardNumber;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getRegTime() {
            return regTime;
        }

        public void setRegTime(long regTime) {
            this.regTime = regTime;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getGendar() {
            return gendar;
        }

        public void setGendar(int gendar) {
            this.gendar = gendar;
        }

        public void setYunSmaImageUrl(String yunSmaImageUrl) {
            this.yunSmaImageUrl = yunSmaImageUrl;
        }

        public String getYunSmaImageUrl() {
            return yunSmaImageUrl;
        }
    }

    /**
     * Groups five lists of entry beans: memberPromList, myMemPayCodeList, myOrderStatusList,
     * myOrderUmsList and myCommonList. Each getter returns the stored list itself, or null if it
     * was never set, so a caller that adds or removes elements changes this bean's list.
     */
    public static class MyConfigBean implements Serializable {

        /**
         * Only held and returned. No method in this class reads its elements.
         */
        private List<MemberPromBean> memberPromList;

        public List<MemPayCodeBean> getMyMemPayCodeList() {
            return myMemPayCodeList;
        }

        public void setMyMemPayCodeList(List<MemPayCodeBean> myMemPayCodeList) {
            this.myMemPayCodeList = myMemPayCodeList;
        }

        private List<MemPayCodeBean> myMemPayCodeList;

        /**
         * Null until set. An empty list and a null list are different states here, and callers
         * have to handle both.
         */
        private List<MyOrderStatusListBean> myOrderStatusList;

        public List<MyOrderStatusListBean> getMyOrderStatusList() {
            return myOrderStatusList;
        }

        public void setMyOrderStatusList(List<MyOrderStatusListBean> myOrderStatusList) {
            this.myOrderStatusList = myOrderStatusList;
        }

        /**
         * Stored by reference. The setter keeps the list it is given, so later changes the caller
         * makes to that list show through getMyOrderUmsList.
         */
        private List<MyOrderUmsListBean> myOrderUmsList;

        public List<MyOrderUmsListBean> getMyOrderUmsList() {
            return myOrderUmsList;
        }

        public void setMyOrderUmsList(List<MyOrderUmsListBean> myOrderUmsList) {
            this.myOrderUmsList = myOrderUmsList;
        }

        /**
         * Each element can carry its own SubIndexBean, so this list is the top of a tree up to
         * three levels deep.
         */
        private List<MyCommonListBean> myCommonList;

        public List<MyCommonListBean> getMyCommonList() {
            return myCommonList;
        }

        public List<MemberPromBean> getMemberPromList() {
            return memberPromList;
        }

        public void setMemberPromList(List<MemberPromBean> memberPromList) {
            this.memberPromList = memberPromList;
        }

        /**
         * Replaces the whole list reference. Elements are never merged with a previously set list.
         */
        public void setMyCommonList(List<MyCommonListBean> myCommonList) {
            this.myCommonList = myCommonList;
        }

        /**
         * One entry of the common list. Besides the flags and link fields it shares with the other
         * entry beans, it can carry a nested SubIndexBean and four display strings: showTopText,
         * showBottomText, showText and showDetailText. These strings are independent, and none is
         * computed from another.
         */
        public static class MyCommonListBean implements Serializable {

            /**
             * Plain ints with no uniqueness check. Two entries in one list may hold the same
             * elementId, and unset ids read 0.
             */
            private int elementId;
            private int moduleId;
            private String title;
            private String imgUrl;
            /**
             * A primitive, so an entry whose flag was never set reads false and cannot be told
             * apart from one explicitly set to false.
             */
            private boolean display;
            private String urlType;
            private String clientFun;
            /**
             * needLogin is a String, while needParam and isCanClose are booleans. Code reading it
             * compares text instead of testing a flag, and an absent value is null rather than
             * false.
             */
            private String needLogin;
            private boolean needParam;
            /**
             * With the accessors isIsCanClose and setIsCanClose, JavaBeans introspection strips
             * the getter's "is" prefix once and names this property isCanClose. MemPayCodeBean
             * exposes the same field as canClose instead.
             */
            private boolean isCanClose;
            /**
             * toUrl and toFunc are both stored and may both be set. Neither takes priority within
             * this class.
             */
            private String toUrl;
            private String toFunc;
            /**
             * Null unless set. When present, it holds two more lists, so an entry can carry a
             * second level of entries.
             */
            private SubIndexBean subIndex;
            private String showTopText;
            private String showBottomText;
            private String showText;
            private String showDetailText;

            public String getShowDetailText() {
                return showDetailText;
            }

            public void setShowDetailText(String showDetailText) {
                this.showDetailText = showDetailText;
            }

            public String getShowText() {
                return showText;
            }

            public void setShowText(String showText) {
                this.showText = showText;
            }

            public String getToUrl() {
                return toUrl;
            }

            public void setToUrl(String toUrl) {
                this.toUrl = toUrl;
            }

            public int getElementId() {
                return elementId;
            }

            public void setElementId(int elementId) {
                this.elementId = elementId;
            }

            public int getModuleId() {
                return moduleId;
            }

            public void setModuleId(int moduleId) {
                this.moduleId = moduleId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public boolean isDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public String getUrlType() {
                return urlType;
            }

            public void setUrlType(String urlType) {
                this.urlType = urlType;
            }

            public String getClientFun() {
                return clientFun;
            }

            public void setClientFun(String clientFun) {
                this.clientFun = clientFun;
            }

            public String getNeedLogin() {
                return needLogin;
            }

            public void setNeedLogin(String needLogin) {
                this.needLogin = needLogin;
            }

            public boolean isNeedParam() {
                return needParam;
            }

            public void setNeedParam(boolean needParam) {
                this.needParam = needParam;
            }

            public boolean isIsCanClose() {
                return isCanClose;
            }

            public void setIsCanClose(boolean isCanClose) {
                this.isCanClose = isCanClose;
            }

            public String getToFunc() {
                return toFunc;
            }

            public void setToFunc(String toFunc) {
                this.toFunc = toFunc;
            }

            public String getShowTopText() {
                return showTopText;
            }

            public void setShowTopText(String showTopText) {
                this.showTopText = showTopText;
            }

            public String getShowBottomText() {
                return showBottomText;
            }

            public void setShowBottomText(String showBottomText) {
                this.showBottomText = showBottomText;
            }

            public SubIndexBean getSubIndex() {
                return subIndex;
            }

            public void setSubIndex(SubIndexBean subIndex) {
                this.subIndex = subIndex;
            }

            /**
             * Splits the sub-entries into two independent lists, accountSafeSetting and
             * commonSetting. Either one may be null while the other is set.
             */
            public static class SubIndexBean implements Serializable {
                private List<AccountSafeSettingBean> accountSafeSetting;
                private List<CommonSettingBean> commonSetting;

                public List<AccountSafeSettingBean> getAccountSafeSetting() {
                    return accountSafeSetting;
                }

                public void setAccountSafeSetting(List<AccountSafeSettingBean> accountSafeSetting) {
                    this.accountSafeSetting = accountSafeSetting;
                }

                public List<CommonSettingBean> getCommonSetting() {
                    return commonSetting;
                }

                public void setCommonSetting(List<CommonSettingBean> commonSetting) {
                    this.commonSetting = commonSetting;
                }

                /**
                 * Has the same flag and link fields as AccountSafeSettingBean, plus a third level
                 * of children in subChildIndex.
                 */
                public static class CommonSettingBean implements Serializable {

                    private int elementId;
                    private int moduleId;
                    private String title;
                    private boolean display;
                    private String urlType;
                    private String clientFun;
                    private String needLogin;
                    private boolean needParam;
                    private boolean isCanClose;
                    private String toUrl;
                    /**
                     * Exposed through getSubIndex and setSubIndex, so JavaBeans introspection
                     * reports this property as subIndex, while code that maps by field name sees
                     * subChildIndex. Renaming the field or renaming the accessors changes only one
                     * of those two names.
                     */
                    private List<CommonSettingBean.SubIndexBeanChild> subChildIndex;

                    public int getElementId() {
                        return elementId;
                    }

                    public void setElementId(int elementId) {
                        this.elementId = elementId;
                    }

                    public int getModuleId() {
                        return moduleId;
                    }

                    public void setModuleId(int moduleId) {
                        this.moduleId = moduleId;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public boolean isDisplay() {
                        return display;
                    }

                    public void setDisplay(boolean display) {
                        this.display = display;
                    }

                    public String getUrlType() {
                        return urlType;
                    }

                    public void setUrlType(String urlType) {
                        this.urlType = urlType;
                    }

                    public String getClientFun() {
                        return clientFun;
                    }

                    public void setClientFun(String clientFun) {
                        this.clientFun = clientFun;
                    }

                    public String getNeedLogin() {
                        return needLogin;
                    }

                    public void setNeedLogin(String needLogin) {
                        this.needLogin = needLogin;
                    }

                    public boolean isNeedParam() {
                        return needParam;
                    }

                    public void setNeedParam(boolean needParam) {
                        this.needParam = needParam;
                    }

                    public boolean isIsCanClose() {
                        return isCanClose;
                    }

                    public void setIsCanClose(boolean isCanClose) {
                        this.isCanClose = isCanClose;
                    }

                    public String getToUrl() {
                        return toUrl;
                    }

                    public void setToUrl(String toUrl) {
                        this.toUrl = toUrl;
                    }
                    /**
                     * Returns the subChildIndex list, the third level of the tree, or null when it
                     * was never set.
                     */
                    public List<CommonSettingBean.SubIndexBeanChild> getSubIndex() {
                        return subChildIndex;
                    }

                    public void setSubIndex(List<CommonSettingBean.SubIndexBeanChild> subChildIndex) {
                        this.subChildIndex = subChildIndex;
                    }

                    /**
                     * Deepest level of the tree. It has no toUrl and no further list, so nesting
                     * stops here, three levels below MyCommonListBean.
                     */
                    public static class SubIndexBeanChild implements Serializable {

                        private int elementId;
                        private int moduleId;
                        private String title;
                        private boolean display;
                        private String urlType;
                        private String clientFun;
                        private String needLogin;
                        private boolean needParam;
                        private boolean isCanClose;
                        public int getElementId() {
                            return elementId;
                        }

                        public void setElementId(int elementId) {
                            this.elementId = elementId;
                        }

                        public int getModuleId() {
                            return moduleId;
                        }

                        public void setModuleId(int moduleId) {
                            this.moduleId = moduleId;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public void setTitle(String title) {
                            this.title = title;
                        }

                        public boolean isDisplay() {
                            return display;
                        }

                        public void setDisplay(boolean display) {
                            this.display = display;
                        }

                        public String getUrlType() {
                            return urlType;
                        }

                        public void setUrlType(String urlType) {
                            this.urlType = urlType;
                        }

                        public String getClientFun() {
                            return clientFun;
                        }

                        public void setClientFun(String clientFun) {
                            this.clientFun = clientFun;
                        }

                        public String getNeedLogin() {
                            return needLogin;
                        }

                        public void setNeedLogin(String needLogin) {
                            this.needLogin = needLogin;
                        }

                        public boolean isNeedParam() {
                            return needParam;
                        }

                        public void setNeedParam(boolean needParam) {
                            this.needParam = needParam;
                        }

                        public boolean isIsCanClose() {
                            return isCanClose;
                        }

                        public void setIsCanClose(boolean isCanClose) {
                            this.isCanClose = isCanClose;
                        }
                    }

                }

                /**
                 * Same fields as CommonSettingBean but without the child list, so its entries
                 * never nest further.
                 */
                public static class AccountSafeSettingBean implements Serializable {

                    private int elementId;
                    private int moduleId;
                    private String title;
                    private boolean display;
                    private String urlType;
                    private String clientFun;
                    private String needLogin;
                    private boolean needParam;
                    private boolean isCanClose;
                    private String toUrl;

                    public String getToUrl() {
                        return toUrl;
                    }

                    public void setToUrl(String toUrl) {
                        this.toUrl = toUrl;
                    }

                    public int getElementId() {
                        return elementId;
                    }

                    public void setElementId(int elementId) {
                        this.elementId = elementId;
                    }

                    public int getModuleId() {
                        return moduleId;
                    }

                    public void setModuleId(int moduleId) {
                        this.moduleId = moduleId;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public boolean isDisplay() {
                        return display;
                    }

                    public void setDisplay(boolean display) {
                        this.display = display;
                    }

                    public String getUrlType() {
                        return urlType;
                    }

                    public void setUrlType(String urlType) {
                        this.urlType = urlType;
                    }

                    public String getClientFun() {
                        return clientFun;
                    }

                    public void setClientFun(String clientFun) {
                        this.clientFun = clientFun;
                    }

                    public String getNeedLogin() {
                        return needLogin;
                    }

                    public void setNeedLogin(String needLogin) {
                        this.needLogin = needLogin;
                    }

                    public boolean isNeedParam() {
                        return needParam;
                    }

                    public void setNeedParam(boolean needParam) {
                        this.needParam = needParam;
                    }

                    public boolean isIsCanClose() {
                        return isCanClose;
                    }

                    public void setIsCanClose(boolean isCanClose) {
                        this.isCanClose = isCanClose;
                    }
                }
            }
        }

        /**
         * Unlike the other entry beans, it has no title, urlType, needLogin, toUrl or toFunc
         * field. What it shows comes from the umsInfos list.
         */
        public static class MyOrderUmsListBean implements Serializable {

            private int elementId;
            private int moduleId;
            private boolean display;
            private String clientFun;
            private boolean needParam;
            private boolean isCanClose;
            private List<MyOrderUmsListBean.UmsInfosBean> umsInfos;

            public int getElementId() {
                return elementId;
            }

            public void setElementId(int elementId) {
                this.elementId = elementId;
            }

            public int getModuleId() {
                return moduleId;
            }

            public void setModuleId(int moduleId) {
                this.moduleId = moduleId;
            }

            public boolean isDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public String getClientFun() {
                return clientFun;
            }

            public void setClientFun(String clientFun) {
                this.clientFun = clientFun;
            }

            public boolean isNeedParam() {
                return needParam;
            }

            public void setNeedParam(boolean needParam) {
                this.needParam = needParam;
            }

            public boolean isIsCanClose() {
                return isCanClose;
            }

            public void setIsCanClose(boolean isCanClose) {
                this.isCanClose = isCanClose;
            }

            public List<MyOrderUmsListBean.UmsInfosBean> getUmsInfos() {
                return umsInfos;
            }

            /**
             * Keeps the given list reference as is. Passing null clears it, and getUmsInfos then
             * returns null.
             */
            public void setUmsInfos(List<MyOrderUmsListBean.UmsInfosBean> umsInfos) {
                this.umsInfos = umsInfos;
            }

            /**
             * orderId is a long, but deliveryOrderId and skuNum are Strings stored as text with no
             * numeric parsing. An unset orderId reads 0L, which cannot be told apart from an order
             * id of 0.
             */
            public static class UmsInfosBean implements Serializable {

                /**
                 * Stored as given. Nothing here keeps it in step with the element's position in
                 * umsInfos, so a caller that orders entries by index must sort them itself.
                 */
                private int index;
                private String content;
                private long orderId;
                private String imageUrl;
                private String skuNum;
                private String deliveryOrderId;
                /**
                 * Kept as display text. This class neither parses nor formats it as a time.
                 */
                private String showOperateTime;

                public String getShowOperateTime() {
                    return showOperateTime;
                }

                public void setShowOperateTime(String showOperateTime) {
                    this.showOperateTime = showOperateTime;
                }

                public String getDeliveryOrderId() {
                    return deliveryOrderId;
                }

                public void setDeliveryOrderId(String deliveryOrderId) {
                    this.deliveryOrderId = deliveryOrderId;
                }

                public int getIndex() {
                    return index;
                }

                public void setIndex(int index) {
                    this.index = index;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public long getOrderId() {
                    return orderId;
                }

                public void setOrderId(long orderId) {
                    this.orderId = orderId;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getSkuNum() {
                    return skuNum;
                }

                public void setSkuNum(String skuNum) {
                    this.skuNum = skuNum;
                }
            }
        }

        /**
         * Carries toFunc alongside a separate toParams string. Both are plain text, and this class
         * neither parses nor joins them.
         */
        public static class MyOrderStatusListBean implements Serializable {

            private int elementId;
            private int moduleId;
            private String title;
            private String imgUrl;
            private String toFunc;
            private String toParams;
            private boolean display;
            private String urlType;
            private String clientFun;
            private String needLogin;
            private String showText;
            private boolean needParam;
            private boolean isCanClose;

            public int getElementId() {
                return elementId;
            }

            public void setElementId(int elementId) {
                this.elementId = elementId;
            }

            public int getModuleId() {
                return moduleId;
            }

            public void setModuleId(int moduleId) {
                this.moduleId = moduleId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public String getToFunc() {
                return toFunc;
            }

            public void setToFunc(String toFunc) {
                this.toFunc = toFunc;
            }

            public String getToParams() {
                return toParams;
            }

            public void setToParams(String toParams) {
                this.toParams = toParams;
            }

            public boolean isDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public String getUrlType() {
                return urlType;
            }

            public void setUrlType(String urlType) {
                this.urlType = urlType;
            }

            public String getClientFun() {
                return clientFun;
            }

            public void setClientFun(String clientFun) {
                this.clientFun = clientFun;
            }

            public String getNeedLogin() {
                return needLogin;
            }

            public void setNeedLogin(String needLogin) {
                this.needLogin = needLogin;
            }

            public String getShowText() {
                return showText;
            }

            public void setShowText(String showText) {
                this.showText = showText;
            }

            public boolean isNeedParam() {
                return needParam;
            }

            public void setNeedParam(boolean needParam) {
                this.needParam = needParam;
            }

            public boolean isIsCanClose() {
                return isCanClose;
            }

            public void setIsCanClose(boolean isCanClose) {
                this.isCanClose = isCanClose;
            }
        }

        /**
         * Its close flag uses isCanClose() and setCanClose, so JavaBeans introspection names the
         * property canClose. Every other entry bean in this file exposes the same flag as
         * isCanClose, so code that maps by property name must use the two names accordingly.
         */
        public static class MemPayCodeBean implements Serializable {

            private int elementId;
            private int moduleId;
            private String title;
            private String toFunc;
            private boolean display;
            private String urlType;
            private String clientFun;
            private String needLogin;
            private boolean needParam;
            private boolean isCanClose;

            public int getElementId() {
                return elementId;
            }

            public void setElementId(int elementId) {
                this.elementId = elementId;
            }

            public int getModuleId() {
                return moduleId;
            }

            public void setModuleId(int moduleId) {
                this.moduleId = moduleId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getToFunc() {
                return toFunc;
            }

            public void setToFunc(String toFunc) {
                this.toFunc = toFunc;
            }

            public boolean isDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public String getUrlType() {
                return urlType;
            }

            public void setUrlType(String urlType) {
                this.urlType = urlType;
            }

            public String getClientFun() {
                return clientFun;
            }

            public void setClientFun(String clientFun) {
                this.clientFun = clientFun;
            }

            public String getNeedLogin() {
                return needLogin;
            }

            public void setNeedLogin(String needLogin) {
                this.needLogin = needLogin;
            }

            public boolean isNeedParam() {
                return needParam;
            }

            public void setNeedParam(boolean needParam) {
                this.needParam = needParam;
            }

            public boolean isCanClose() {
                return isCanClose;
            }

            public void setCanClose(boolean canClose) {
                isCanClose = canClose;
            }
        }
    }
}
