/*
 * Turns a home-page layout response into a tree of view models. The constructor walks
 * data.viewList and builds one DynamicCMS per entry. Each DynamicCMS then builds its own children
 * from its "view" array and its tap regions (ActionPoint) from "action". The nested classes are
 * inner classes, so every node reads the outer object's context to convert dp sizes to pixels and
 * writes any skuIds it finds into the outer skus list. Parsing inside a node is lenient: many null
 * values leave defaults, malformed colors are dropped, and an exception ends only that node's
 * parse.
 */
package com.taldelor.sevenfresh.bean;

import android.content.Context;

import com.jd.http.group.DnsRecord;
import com.jd.http.group.DnsResponse;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.util.DeviceUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Root of one parsed page. The constructor fills only modules and context; code, msg and time are
 * filled only through their setters.
 */
public class DynamicHomeObj implements Serializable {

    /**
     * Fixed serial id so the serialized form does not depend on the compiler-generated one.
     */
    private static final long serialVersionUID = -3515089615628493684L;

    private Integer code;
    private long time;
    private String msg;
    /**
     * Top-level nodes in viewList order; stays null when the constructor receives null json, and
     * is an empty list when "data" or "viewList" is absent.
     */
    private List<BaseModle> modules;
    /**
     * Filled by DynamicCMS constructors, not by this constructor. Each node with a non-empty
     * skuIds array replaces the whole list, so after parsing it holds the list from the last such
     * node in parse order (depth-first, with a node's own skuIds read before its children).
     */
    private List<SeckilPriceBean.Skus> skus;

    /**
     * Read by DynamicCMS.dp2px for every padding, margin and corner-radius conversion; assigned
     * only when the constructor receives non-null json.
     */
    private Context context;

    public DynamicHomeObj(DnsRecord json, Context mContext) {
        if (json != null) {
            // Assigned before any DynamicCMS is built, because their constructors convert dp
            // values through this context while parsing.
            context = mContext;
            modules = new ArrayList<>();
            DnsRecord data = json.getObject("data");
            if (data != null) {
                DnsResponse viewList = data.getArray("viewList");
                if (viewList != null) {
                    int len = viewList.length();
                    // Null entries in viewList are skipped, so modules can be shorter than the
                    // array.
                    for (int j = 0; j < len; j++) {
                        DnsRecord viewJs = viewList.getObject(j);
                        if (viewJs != null) {
                            Integer viewType = viewJs.getInteger("viewType");
                            // Passing -1 as the sibling count means top-level entries are never
                            // dropped by the userType filter, which only runs when the count is
                            // above 4.
                            DynamicCMS modle = new DynamicCMS(viewJs, -1);
                            if (modle != null) {
                                modules.add(modle);
                            }
                        }
                    }

                }
            }
        }
    }

    public void setModules(List<BaseModle> modules) {
        this.modules = modules;
    }

    public List<BaseModle> getModules() {
        return modules;
    }


    /**
     * Returns 0 when code was never set, which is the case after construction since only setCode
     * assigns it.
     */
    public int getCode() {
        if (code != null) {
            return code;
        } else {
            return 0;
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Parses "yyyy/MM/dd HH:mm:ss" in the JVM default time zone and divides the milliseconds by
     * 1000 to get epoch seconds; unparseable text gives 0. A new SimpleDateFormat per call means
     * no formatter instance is shared between threads.
     */
    private long string2Long(String startTime) {
        long s;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = format.parse(startTime);
            //秒
            s = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            s = 0;
        }
        return s;
    }

    /**
     * Same pattern as string2Long but returns epoch milliseconds, and null or "" gives 0 without
     * parsing. Because the pattern stops at seconds, a valid input yields exactly 1000 times what
     * string2Long returns for it.
     */
    public static long convert2long(String startTime) {
        long s = 0;
        if (startTime != null && !startTime.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date;
            try {
                date = format.parse(startTime);
                //毫秒
                s = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


    /**
     * One node of the view tree. Padding, margin and corner-radius values are stored already
     * converted to pixels, colors only when well-formed, and most other attributes as the raw
     * strings from the JSON.
     */
    public class DynamicCMS extends BaseModle implements Serializable {
        /**
         * Fixed serial id, independent of the compiler-generated one.
         */
        private static final long serialVersionUID = 6897048043381100115L;

        private String dtId; // 数据(计数等）ID
        private String backgroundColor;
        private String height;
        private String width;

        /**
         * Paddings hold pixel values produced by dp2px; they stay 0 when the JSON omits them.
         */
        private int paddingLeft;
        private int paddingTop;
        private int paddingBottom;
        private int paddingRight;

        /**
         * Margins follow the same rule as paddings: pixels after dp2px, 0 when absent.
         */
        private int marginLeft;
        private int marginTop;
        private int marginBottom;
        private int marginRight;

        private boolean isRelative;

        private String verticalAlign;
        private String horizentalAlign;

        private String dock; // 停靠
        private float opacity; // 透明度
        private String orientation; // 横(row)竖(col)
        private String txtSize;
        private String txtColor;
        private String imgUrl;
        private boolean txtBold;
        /**
         * Kept as Integer, so it stays null when the JSON omits it, unlike ActionPoint.urlType,
         * which defaults to 0.
         */
        private Integer urlType; // 跳转方式

        private String toFunc; // 跳转目的地
        private String toUrl; // 跳转地址
        private String toParam; // 跳转参数
        private Integer needLogin; // 是否需要登陆
        private String borderColor; // 边框颜色
        private String borderStyle; // 边框风格
        private float borderWidth; // 边框宽度
        /**
         * Holds either a percentage string kept verbatim or a pixel count written as decimal text;
         * see setCornerRadius.
         */
        private String cornerRadius; // 圆角半径

        private String txtAlign; // 文字在控件里的对齐方式
        private String txtLines; // 文字行数
        private String dtAnimation; // 动画
        private String dtAnimationTime; // 动画时间间隔
        private String dtAnimationParam; // 动画参数
        private String src;
        private String WHScale; // 宽比高的缩放比例
        private boolean autoScroll;
        private String title;
        private List<DynamicCMS> subViews;// 组件列表
        /**
         * Not read from the JSON; parentWidth and parentHeight stay 0 until a caller sets them.
         */
        private int parentWidth;
        private int parentHeight;

        /**
         * None of these four relative-position fields is filled by the constructor; they stay null
         * until set.
         */
        private String belowOf;//在控件的下方
        private String toLeftOf; // 在控件的左边
        private String toRightOf; // 在控件的右边
        private String toTopOf; // 在控件的上方
        private String skuId; // 商品id

        private List<ActionPoint> actionPoints;

        private String shadowColor;
        private float shadowDx; //阴影x轴偏移
        private float shadowDy;
        private float shadowRadius;

        private boolean preMoney;
        private String preMoneySize;

        /**
         * category and newUser are not read from the JSON and stay false unless a caller sets
         * them.
         */
        private boolean category;
        private boolean newUser;

        private int txtThroLine;
        private boolean latitude;
        private boolean seckillFloor;
        /**
         * nowTime and endTime are kept as raw strings; no date conversion happens in this class.
         */
        private String nowTime;
        private String endTime;
        private String clsTag;
        private String ADScale; //广告图片比例

        /**
         * Parses one node. oldcount is the size of the parent's "view" array, or -1 for top-level
         * entries. Steps run in a fixed order: user filter, scalar setters, actions, skuIds, then
         * children. The whole body sits in one try, so an exception stops all later steps.
         * Example: "opacity":"abc" makes Float.valueOf throw inside setOpacity, leaving border,
         * shadow, clsTag, seckillFloor, actions, skuIds and sub-views unset, while the partly
         * filled node is still returned to the caller.
         */
        public DynamicCMS(DnsRecord json, int oldcount) {
            try {
                Integer viewType = json.getInteger("viewType");
                // A missing viewType becomes -1. The value is also compared with 14 below to
                // choose where the children are read from.
                if (viewType == null) {
                    viewType = -1;
                }
                Integer userType = json.getInteger("userType");
                // 同级元素超过4个时按用户类型过滤
                if (userType != null && oldcount > 4) {
                    // userType 1 keeps the node only when the flag stored under the pin followed
                    // by "isNewUser" is true; userType 2 keeps it only when that flag is false;
                    // other values are not filtered. Example: 6 siblings, userType 2, flag true
                    // means the node returns here.
                    if (userType == 1) {
                        if (!ParamBuilder.getBoolean(LoginHelper.getHelper().getPin() + "isNewUser")) {
                            // Returning here skips every setter, including setViewType. The caller
                            // still adds this object to its list, so a filtered node appears as an
                            // object with default fields.
                            return;
                        }
                    } else if (userType == 2) {
                        if (ParamBuilder.getBoolean(LoginHelper.getHelper().getPin() + "isNewUser")) {
                            return;
                        }
                    }
                }
                setViewType(viewType);
                setDtId(json.getString("dtId"));
                setSkuId(json.getString("skuId"));
                setBackgroundColor(json.getString("backgroundColor"));
                setHeight(json.getString("height"));
                setWidth(json.getString("width"));
                setPaddingLeft(json.getInteger("paddingLeft"));
                setPaddingBottom(json.getInteger("paddingBottom"));
                setPaddingRight(json.getInteger("paddingRight"));
                setPaddingTop(json.getInteger("paddingTop"));
                setMarginLeft(json.getInteger("marginLeft"));
                setMarginTop(json.getInteger("marginTop"));
                setMarginRight(json.getInteger("marginRight"));
                setMarginBottom(json.getInteger("marginBottom"));
                setVerticalAlign(json.getString("verticalAlign"));
                setHorizentalAlign(json.getString("horizentalAlign"));
                setRelative(json.getBoolean("isRelative"));
                setOrientation(json.getString("orientation"));
                setTitle(json.getString("title"));
                setTxtSize(json.getString("txtSize"));
                // The JSON key is all lower case ("txtthroline"), unlike the setter's name.
                setTxtThroLine(json.getInteger("txtthroline"));
                setTxtColor(json.getString("txtColor"));
                setImgUrl(json.getString("imgUrl"));
                setTxtBold(json.getBoolean("txtBold"));
                setToFunc(json.getString("toFunc"));
                setUrlType(json.getInteger("urlType"));
                setToParam(json.getString("toParam"));
                setNeedLogin(json.getInteger("needLogin"));
                setToUrl(json.getString("toUrl"));

                String scale = json.getString("WHScale");
                // Both null and "" trigger the fallback. The fallback value may itself be null and
                // is stored as is.
                if (scale == null || scale.equals("")) {
                    //WHScale 没值取imgWHScale
                    scale = json.getString("imgWHScale");
                }
                setWHScale(scale);

                setADScale(json.getString("ADScale"));
                setAutoScroll(json.getBoolean("autoScroll"));
                setTxtAlign(json.getString("txtAlign"));
                setTxtLines(json.getString("txtLines"));
                setDtAnimation(json.getString("dtAnimation"));
                setDtAnimationTime(json.getString("dtAnimationTime"));
                setDtAnimationParam(json.getString("dtAnimationParam"));
                setSrc(json.getString("src"));
                setDock(json.getString("dock"));

                setNowTime(json.getString("nowTime"));
                setEndTime(json.getString("endTime"));

                // The first of several Float.valueOf parses (opacity, border width, shadow
                // values). Any non-numeric string throws NumberFormatException and ends this
                // node's parse.
                setOpacity(json.getString("opacity"));
                setBorderColor(json.getString("borderColor"));
                setBorderStyle(json.getString("borderStyle"));
                setBorderWidth(json.getString("borderWidth"));
                // The JSON key "borderRadius" feeds the cornerRadius field.
                setCornerRadius(json.getString("borderRadius"));

                setPreMoney(json.getBoolean("preMoney"));
                setLatitude(json.getBoolean("latitude"));
                setPreMoneySize(json.getString("preMoneySize"));

                setShadowColor(json.getString("shadowColor"));
                setShadowDx(json.getString("shadowDx"));
                setShadowDy(json.getString("shadowDy"));
                setShadowRadius(json.getString("shadowRadius"));

                setClsTag(json.getString("clsTag"));

                setSeckillFloor(json.getBoolean("seckillFloor"));

                // Only a non-empty "action" array creates a list, so actionPoints stays null when
                // the array is missing or empty. Null entries are skipped.
                DnsResponse action = json.getArray("action");
                if (action != null) {
                    int lenOfAction = action.length();
                    if (lenOfAction > 0) {
                        List<ActionPoint> cmses = new ArrayList<>();
                        for (int j = 0; j < lenOfAction; j++) {
                            DnsRecord jSubOject = action.getObject(j);
                            if (jSubOject != null) {
                                ActionPoint subModle = new ActionPoint(jSubOject);
                                cmses.add(subModle);
                            }
                        }
                        setActionPoints(cmses);
                    }
                }

                // Copies promotionId and skuId from each non-null entry into a new Skus bean and
                // hands the list to the outer object, replacing whatever list an earlier node
                // stored there. An empty or missing array leaves the outer list untouched.
                DnsResponse skuIds = json.getArray("skuIds");
                if (skuIds != null) {
                    int lenOfSkuIds = skuIds.length();
                    if (lenOfSkuIds > 0) {
                        List<SeckilPriceBean.Skus> skuPriceBeans = new ArrayList<>();
                        for (int j = 0; j < lenOfSkuIds; j++) {
                            DnsRecord jSubOject = skuIds.getObject(j);
                            if (jSubOject != null) {
                                SeckilPriceBean.Skus skuPriceBean = new SeckilPriceBean.Skus();
                                skuPriceBean.setPromotionId(jSubOject.getLong("promotionId"));
                                skuPriceBean.setSkuId(jSubOject.getLong("skuId"));
                                skuPriceBeans.add(skuPriceBean);
                            }
                        }
                        DynamicHomeObj.this.setSkus(skuPriceBeans);
                    }
                }


                DnsResponse subViews = json.getArray("view");
                // viewType 14 的子视图嵌套在第一个元素的 view 中
                if (viewType == 14 && subViews != null && subViews.length() > 0) {
                    // Only the first element's inner "view" array is used; any further elements of
                    // the outer array are ignored. If that inner lookup yields null, the node gets
                    // no sub-views.
                    DnsRecord jSubViewsOBt = subViews.getObject(0);
                    subViews = jSubViewsOBt.getArray("view");
                }
                if (subViews != null) {
                    int len = subViews.length();
                    if (len > 0) {
                        List<DynamicCMS> cmses = new ArrayList<>();
                        for (int j = 0; j < len; j++) {
                            DnsRecord jSubOject = subViews.getObject(j);
                            if (jSubOject != null) {
                                // Each child receives its sibling count, so the userType filter
                                // applies to children whose parent array has 5 or more entries.
                                // Recursion depth follows the nesting depth of the JSON.
                                DynamicCMS subModle = new DynamicCMS(jSubOject, len);
                                // Children that returned early from the userType filter are still
                                // added here.
                                cmses.add(subModle);
                            }
                        }
                        // subViews stays null when there are no children, rather than becoming an
                        // empty list.
                        setSubViews(cmses);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private int dp2px(float dpVal) {
            // Delegates to DeviceUtils.dpToPx with the outer instance's context, so it depends on
            // the outer constructor having assigned context first.
            return DeviceUtils.dpToPx(DynamicHomeObj.this.context, dpVal);
        }


        public boolean isLatitude() {
            return latitude;
        }

        /**
         * Like the other Boolean setters in this class, a null argument keeps the current value,
         * which is false on a fresh node.
         */
        public void setLatitude(Boolean latitude) {
            if (latitude != null) {
                this.latitude = latitude;
            }
        }

        public String getNowTime() {
            return nowTime;
        }

        public void setNowTime(String nowTime) {
            this.nowTime = nowTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getClsTag() {
            return clsTag;
        }

        public void setClsTag(String clsTag) {
            this.clsTag = clsTag;
        }

        public boolean isAutoScroll() {
            return autoScroll;
        }

        public void setAutoScroll(Boolean autoScroll) {
            if (autoScroll != null) {
                this.autoScroll = autoScroll;
            }
        }

        public boolean isTxtBold() {
            return txtBold;
        }

        public void setTxtBold(Boolean txtBold) {
            if (txtBold != null) {
                this.txtBold = txtBold;
            }
        }

        public int getTxtThroLine() {
            return txtThroLine;
        }

        /**
         * A null argument keeps 0.
         */
        public void setTxtThroLine(Integer txtThroLine) {
            if (txtThroLine != null) {
                this.txtThroLine = txtThroLine;
            }
        }

        /**
         * 广告图比例
         */
        public String getADScale() {
            return ADScale;
        }

        public void setADScale(String ADScale) {
            this.ADScale = ADScale;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }


        public List<ActionPoint> getActionPoints() {
            return actionPoints;
        }

        public void setActionPoints(List<ActionPoint> actionPoints) {
            this.actionPoints = actionPoints;
        }


        /**
         * 阴影颜色
         *
         * @return color
         */
        public String getShadowColor() {
            return shadowColor;
        }

        public void setShadowColor(String shadowColor) {
            //只接受 #RRGGBB 或 #AARRGGBB
            if (shadowColor != null && shadowColor.startsWith("#") && (shadowColor.length() == 7 || shadowColor.length() == 9)) {
                this.shadowColor = shadowColor;
            }
        }

        /**
         * x轴偏离距离;可为正负;
         *
         * @return float
         */
        public float getShadowDx() {
            return shadowDx;
        }

        public void setShadowDx(String shadowDx) {
            if (shadowDx != null) {
                // Float.valueOf accepts signed decimals such as "-2.5". A null argument is
                // skipped, and non-numeric text throws, which ends the constructor's parse.
                this.shadowDx = Float.valueOf(shadowDx);
            }
        }

        /**
         * y轴偏离距离;可为正负;
         *
         * @return float
         */
        public float getShadowDy() {
            return shadowDy;
        }

        public void setShadowDy(String shadowDy) {
            if (shadowDy != null) {
                this.shadowDy = Float.valueOf(shadowDy);
            }
        }

        /**
         * 阴影半径
         *
         * @return float
         */
        public float getShadowRadius() {
            return shadowRadius;
        }

        public void setShadowRadius(String shadowRadius) {
            if (shadowRadius != null) {
                this.shadowRadius = Float.valueOf(shadowRadius);
            }
        }

        public boolean isPreMoney() {
            return preMoney;
        }

        public void setPreMoney(Boolean preMoney) {
            if (preMoney != null) {
                this.preMoney = preMoney;
            }
        }

        /**
         * 定金字体大小
         */
        public String getPreMoneySize() {
            return preMoneySize;
        }

        public void setPreMoneySize(String preMoneySize) {
            this.preMoneySize = preMoneySize;
        }

        /**
         * 宽比高的缩放比例
         *
         * @return scale
         */
        public String getWHScale() {
            return WHScale;
        }

        public void setWHScale(String WHScale) {
            this.WHScale = WHScale;
        }

        /**
         * 数据(计数等）ID
         *
         * @return id
         */
        public String getDtId() {
            return dtId;
        }

        public void setDtId(String dtId) {
            this.dtId = dtId;
        }

        /**
         * 背景色
         *
         * @return color
         */
        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            //只接受 #RRGGBB 或 #AARRGGBB
            if (backgroundColor != null && backgroundColor.startsWith("#") && (backgroundColor.length() == 7 || backgroundColor.length() == 9)) {
                this.backgroundColor = backgroundColor;
            }
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        /**
         * 左内边距
         *
         * @return padding
         */
        public Integer getPaddingLeft() {
            // Returns the pixel value already converted by setPaddingLeft, not the dp value from
            // the JSON.
            return paddingLeft;
        }

        /**
         * 左内边距
         *
         * @param paddingLeft padding
         */
        public void setPaddingLeft(Integer paddingLeft) {
            if (paddingLeft != null) {
                // Converts dp to pixels at set time. For example, JSON 10 is stored as dp2px(10).
                // A null argument keeps the current value (0 on a fresh node).
                this.paddingLeft = dp2px(paddingLeft);
            }
        }

        /**
         * 顶部内边距
         *
         * @return padding
         */
        public Integer getPaddingTop() {
            return paddingTop;
        }

        /**
         * 顶部内边距
         *
         * @param paddingTop padding
         */
        public void setPaddingTop(Integer paddingTop) {
            if (paddingTop != null) {
                // Same dp-to-pixel conversion as setPaddingLeft.
                this.paddingTop = dp2px(paddingTop);
            }

        }

        /**
         * 右内边距
         *
         * @return padding
         */
        public Integer getPaddingRight() {
            return paddingRight;
        }

        /**
         * 右内边距
         *
         * @param paddingRight padding
         */
        public void setPaddingRight(Integer paddingRight) {
            if (paddingRight != null) {
                this.paddingRight = dp2px(paddingRight);
            }
        }

        /**
         * 底部内边距
         *
         * @return padding
         */
        public Integer getPaddingBottom() {
            return paddingBottom;
        }

        /**
         * 底部内边距
         *
         * @param paddingBottom padding
         */
        public void setPaddingBottom(Integer paddingBottom) {
            if (paddingBottom != null) {
                this.paddingBottom = dp2px(paddingBottom);
            }

        }

        /**
         * 透明度
         */
        public float getOpacity() {
            return opacity;
        }

        /**
         * 透明度
         */
        public void setOpacity(String opacity) {
            if (opacity != null) {
                // Non-numeric text throws NumberFormatException; inside the constructor this ends
                // the node's parse at this point.
                this.opacity = Float.valueOf(opacity);
            }
        }

        /**
         * 横（row）、竖（col)
         */
        public String getOrientation() {
            return orientation;
        }

        /**
         * 横（row）、竖（col)
         */
        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        public String getTxtSize() {
            return txtSize;
        }

        public void setTxtSize(String txtSize) {
            this.txtSize = txtSize;
        }

        public String getTxtColor() {
            return txtColor;
        }

        public void setTxtColor(String txtColor) {
            // Same filter as the other color setters: a '#' prefix and a length of 7 or 9,
            // otherwise the value is ignored.
            if (txtColor != null && txtColor.startsWith("#") && (txtColor.length() == 7 || txtColor.length() == 9)) {
                this.txtColor = txtColor;
            }
        }

        @Override
        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * 跳转目的地
         *
         * @return toFunc
         */
        public String getToFunc() {
            return toFunc;
        }

        /**
         * 跳转目的地
         */
        public void setToFunc(String toFunc) {
            this.toFunc = toFunc;
        }

        /**
         * 跳转方式
         *
         * @return type
         */
        public Integer getUrlType() {
            return urlType;
        }

        /**
         * 跳转方式
         */
        public void setUrlType(Integer urlType) {
            // A null argument is ignored, so getUrlType returns null when the JSON omitted
            // urlType.
            if (urlType != null) {
                this.urlType = urlType;
            }
        }

        /**
         * 跳转参数
         *
         * @return toParam
         */
        public String getToParam() {
            return toParam;
        }

        /**
         * 跳转参数
         */
        public void setToParam(String toParam) {
            this.toParam = toParam;
        }

        /**
         * 是否需要登录
         *
         * @return needLogin
         */
        public Integer getNeedLogin() {
            return needLogin;
        }

        /**
         * 是否需要登录
         */
        public void setNeedLogin(Integer needLogin) {
            // A null argument is ignored, so getNeedLogin returns null when the JSON omitted
            // needLogin.
            if (needLogin != null) {
                this.needLogin = needLogin;
            }
        }

        /**
         * 边框宽度，固定返回 1
         *
         * @return width
         */
        public float getBorderWidth() {
            return 1;
        }

        /**
         * 边框宽度
         *
         * @param borderWidth width
         */
        public void setBorderWidth(String borderWidth) {
            if (borderWidth != null) {
                // Parses the given text as a float; non-numeric text throws like the other float
                // setters.
                this.borderWidth = Float.valueOf(borderWidth);
            }
        }

        /**
         * 边框颜色
         *
         * @return color
         */
        public String getBorderColor() {
            return borderColor;
        }

        /**
         * 边框颜色
         *
         * @param borderColor color
         */
        public void setBorderColor(String borderColor) {
            //只接受 #RRGGBB 或 #AARRGGBB
            if (borderColor != null && borderColor.startsWith("#") && (borderColor.length() == 7 || borderColor.length() == 9)) {
                this.borderColor = borderColor;
            }
        }

        /**
         * 边框风格
         *
         * @return 边框风格
         */
        public String getBorderStyle() {
            return borderStyle;
        }

        /**
         * 边框风格
         */
        public void setBorderStyle(String style) {
            this.borderStyle = style;
        }

        /**
         * 圆角半径，百分比或像素值
         *
         * @return 圆角
         */
        public String getCornerRadius() {
            return cornerRadius;
        }

        /**
         * 圆角半径，百分比原样保存，数值按dp转换为px
         */
        public void setCornerRadius(String radius) {
            if (radius != null) {
                // Example: "50%" is stored verbatim. "8" is parsed to 8.0, converted by dp2px, and
                // the int result is stored as text; if dp2px yields 24, the field holds "24".
                // Non-numeric text without "%" throws NumberFormatException.
                if (radius.contains("%")) {
                    this.cornerRadius = radius;
                } else {
                    this.cornerRadius = dp2px(Float.valueOf(radius)) + "";
                }
            }
        }

        public String getToUrl() {
            return toUrl;
        }

        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }

        public String getTxtAlign() {
            return txtAlign;
        }

        public void setTxtAlign(String txtAlign) {
            this.txtAlign = txtAlign;
        }

        public String getTxtLines() {
            return txtLines;
        }

        public void setTxtLines(String txtLines) {
            this.txtLines = txtLines;
        }

        public String getDtAnimation() {
            return dtAnimation;
        }

        public void setDtAnimation(String dtAnimation) {
            this.dtAnimation = dtAnimation;
        }


        public String getDtAnimationTime() {
            return dtAnimationTime;
        }

        public void setDtAnimationTime(String dtAnimationTime) {
            this.dtAnimationTime = dtAnimationTime;
        }


        public String getDtAnimationParam() {
            return dtAnimationParam;
        }

        public void setDtAnimationParam(String dtAnimationParam) {
            this.dtAnimationParam = dtAnimationParam;
        }

        /**
         * 子数据集合
         *
         * @return cmses
         */
        public List<DynamicCMS> getSubViews() {
            return subViews;
        }

        public void setSubViews(List<DynamicCMS> subViews) {
            this.subViews = subViews;
        }

        public int getParentWidth() {
            return parentWidth;
        }

        public void setParentWidth(int parentWidth) {
            this.parentWidth = parentWidth;
        }

        public int getParentHeight() {
            return parentHeight;
        }

        public void setParentHeight(int parentHeight) {
            this.parentHeight = parentHeight;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public boolean isRelative() {
            return isRelative;
        }

        public void setRelative(Boolean relative) {
            if (relative != null) {
                this.isRelative = relative;
            }
        }

        public int getMarginTop() {
            return marginTop;
        }

        public void setMarginTop(Integer marginTop) {
            if (marginTop != null) {
                // Margins are converted from dp to pixels exactly like paddings; a null argument
                // keeps the current value.
                this.marginTop = dp2px(marginTop);
            }
        }

        public int getMarginLeft() {
            return marginLeft;
        }

        public void setMarginLeft(Integer marginLeft) {
            if (marginLeft != null) {
                this.marginLeft = dp2px(marginLeft);
            }
        }

        public int getMarginRight() {
            return marginRight;
        }

        public void setMarginRight(Integer marginRight) {
            if (marginRight != null) {
                this.marginRight = dp2px(marginRight);
            }
        }

        public int getMarginBottom() {
            return marginBottom;
        }

        public void setMarginBottom(Integer marginBottom) {
            if (marginBottom != null) {
                this.marginBottom = dp2px(marginBottom);
            }
        }

        /**
         * 相对于父控件的水平对齐
         */
        public String getHorizentalAlign() {
            return horizentalAlign;
        }

        /**
         * 相对于父控件的水平对齐
         */
        public void setHorizentalAlign(String alignCenter) {
            this.horizentalAlign = alignCenter;
        }

        /**
         * 相对于父控件的垂直对齐
         */
        public String getVerticalAlign() {
            return verticalAlign;
        }

        /**
         * 相对于父控件的垂直对齐
         */
        public void setVerticalAlign(String alignCenter) {
            this.verticalAlign = alignCenter;
        }

        public String getDock() {
            return dock;
        }

        public void setDock(String dock) {
            // Null becomes "", so getDock is non-null once the constructor reaches setDock. It
            // stays null on a node whose parse stopped earlier.
            this.dock = dock == null ? "" : dock;
        }


        public String getBelowOf() {
            return belowOf;
        }

        public void setBelowOf(String belowOf) {
            this.belowOf = belowOf;
        }

        public String getToLeftOf() {
            return toLeftOf;
        }

        public void setToLeftOf(String toLeftOf) {
            this.toLeftOf = toLeftOf;
        }

        public String getToRightOf() {
            return toRightOf;
        }

        public void setToRightOf(String toRightOf) {
            this.toRightOf = toRightOf;
        }

        public String getToTopOf() {
            return toTopOf;
        }

        public void setToTopOf(String toTopOf) {
            this.toTopOf = toTopOf;
        }

        public boolean isCategory() {
            return category;
        }

        public void setCategory(boolean category) {
            this.category = category;
        }

        public boolean isNewUser() {
            return newUser;
        }

        public void setNewUser(boolean newUser) {
            this.newUser = newUser;
        }

        public boolean isSeckillFloor() {
            return seckillFloor;
        }

        public void setSeckillFloor(Boolean seckillFloor) {
            if (seckillFloor != null) {
                this.seckillFloor = seckillFloor;
            }
        }
    }


    /**
     * Tap region inside a node: start and end coordinates are kept as the raw strings from the
     * JSON, together with a jump URL and type. A null json leaves every string null and urlType 0.
     */
    public class ActionPoint extends BaseModle implements Serializable {
        private String startX;
        private String startY;
        private String endX;
        private String endY;
        private String toUrl;
        private int urlType;


        public ActionPoint(DnsRecord json) {
            if (json != null) {
                setStartX(json.getString("startX"));
                setStartY(json.getString("startY"));
                setEndX(json.getString("endX"));
                setEndY(json.getString("endY"));
                setToUrl(json.getString("toUrl"));
                setUrlType(json.getInteger("urlType"));
            }
        }

        public String getToUrl() {
            return toUrl;
        }

        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }

        public int getUrlType() {
            return urlType;
        }

        public void setUrlType(Integer urlType) {
            // A null argument keeps the primitive default 0.
            if (urlType != null) {
                this.urlType = urlType;
            }
        }

        public String getStartX() {
            return startX;
        }

        public void setStartX(String startX) {
            this.startX = startX;
        }

        public String getStartY() {
            return startY;
        }

        public void setStartY(String startY) {
            this.startY = startY;
        }

        public String getEndX() {
            return endX;
        }

        public void setEndX(String endX) {
            this.endX = endX;
        }

        public String getEndY() {
            return endY;
        }

        public void setEndY(String endY) {
            this.endY = endY;
        }
    }


    /**
     * Null when no node had a non-empty skuIds array; otherwise the list stored by the last such
     * node.
     */
    public List<SeckilPriceBean.Skus> getSkus() {
        return skus;
    }

    /**
     * Called by DynamicCMS constructors through DynamicHomeObj.this, so each node with SKUs
     * replaces the list.
     */
    public void setSkus(List<SeckilPriceBean.Skus> skus) {
        this.skus = skus;
    }
}
