/*
 * Serializable bean of texts, image URLs, flags and margins for the customized payment code pages,
 * obtained through PayCodeConfigProvider. Each field has a plain getter and setter.
 * PaymentCodeGideActivity reads the agreement fields, jDPin and jDAvatar to build its page.
 */
package com.selroza.paymentcode.ui.sevenfresh;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 7fresh定制的付款码页面文案与样式
 */
public class SevenFresh4JDParam implements Serializable {

    /**
     * Fixed serial version. Changing it, or changing field types, breaks reading instances that
     * were serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 付款码页标题
     */
    private String payCodeTitle;
    /**
     * 标题栏右侧文案
     */
    private String payCodeTitleRightDesc;
    /**
     * 付款码卡片标题
     */
    private String jDPayCodeCardTitle;
    /**
     * 点击查看付款码数字的文案
     */
    private String jDPayCodeCardClickToShowDesc;
    /**
     * 微信卡片标题
     */
    private String wechatCardTitle;
    /**
     * 微信未开通时的说明
     */
    private String wechatCardUnOpenContent;
    /**
     * 微信未开通时的开通按钮文案
     */
    private String wechatCardUnOpenToStartContent;
    /**
     * Shown as is in the agreement page's jdpin text view.
     */
    private String jDPin;
    /**
     * 头像地址
     */
    private String jDAvatar;
    /**
     * 授权协议标题
     */
    private String agreenmentTitle;
    /**
     * 支付优惠图片
     */
    private String payPromotionImgUrl;
    /**
     * Plain flag, false until set.
     */
    private boolean weChatOpenStatus;
    /**
     * 授权协议内容，每项一行
     */
    private List<String> agreementContentList = new ArrayList<>();
    /**
     * 授权协议使用半屏页面
     */
    private boolean isHalfScreenAgreementPage;
    /**
     * Read through isNeedStartAnimation; false until set.
     */
    private boolean needStartAnimation;
    /**
     * 付款码区域距顶部的距离（px），0表示使用默认值
     */
    private int payCodeTopSpaceMargin;
    /**
     * 微信卡片距上方的距离（px），0表示使用默认值
     */
    private int payCodeWeChatCardSpaceMargin;

    public String getPayCodeTitle() {
        return payCodeTitle;
    }

    public void setPayCodeTitle(String payCodeTitle) {
        this.payCodeTitle = payCodeTitle;
    }

    public String getPayCodeTitleRightDesc() {
        return payCodeTitleRightDesc;
    }

    public void setPayCodeTitleRightDesc(String payCodeTitleRightDesc) {
        this.payCodeTitleRightDesc = payCodeTitleRightDesc;
    }

    public String getJDPayCodeCardTitle() {
        return jDPayCodeCardTitle;
    }

    public void setJDPayCodeCardTitle(String jDPayCodeCardTitle) {
        this.jDPayCodeCardTitle = jDPayCodeCardTitle;
    }

    public String getJDPayCodeCardClickToShowDesc() {
        return jDPayCodeCardClickToShowDesc;
    }

    public void setJDPayCodeCardClickToShowDesc(String jDPayCodeCardClickToShowDesc) {
        this.jDPayCodeCardClickToShowDesc = jDPayCodeCardClickToShowDesc;
    }

    public String getWechatCardTitle() {
        return wechatCardTitle;
    }

    public void setWechatCardTitle(String wechatCardTitle) {
        this.wechatCardTitle = wechatCardTitle;
    }

    public String getWechatCardUnOpenContent() {
        return wechatCardUnOpenContent;
    }

    public void setWechatCardUnOpenContent(String wechatCardUnOpenContent) {
        this.wechatCardUnOpenContent = wechatCardUnOpenContent;
    }

    public String getWechatCardUnOpenToStartContent() {
        return wechatCardUnOpenToStartContent;
    }

    public void setWechatCardUnOpenToStartContent(String wechatCardUnOpenToStartContent) {
        this.wechatCardUnOpenToStartContent = wechatCardUnOpenToStartContent;
    }

    public String getJDPin() {
        return jDPin;
    }

    /**
     * Setters store values without checks. A null here is kept, and the TextView it is set on
     * shows it as empty text.
     */
    public void setJDPin(String jDPin) {
        this.jDPin = jDPin;
    }

    /**
     * An empty avatar URL makes the agreement page skip loading the image.
     */
    public String getJDAvatar() {
        return jDAvatar;
    }

    public void setJDAvatar(String jDAvatar) {
        this.jDAvatar = jDAvatar;
    }

    /**
     * Set as the agreement page's title text.
     */
    public String getAgreenmentTitle() {
        return agreenmentTitle;
    }

    public void setAgreenmentTitle(String agreenmentTitle) {
        this.agreenmentTitle = agreenmentTitle;
    }

    public String getPayPromotionImgUrl() {
        return payPromotionImgUrl;
    }

    public void setPayPromotionImgUrl(String payPromotionImgUrl) {
        this.payPromotionImgUrl = payPromotionImgUrl;
    }

    /**
     * This boolean getter uses the get prefix rather than is, unlike the others.
     */
    public boolean getWeChatOpenStatus() {
        return weChatOpenStatus;
    }

    public void setWeChatOpenStatus(boolean weChatOpenStatus) {
        this.weChatOpenStatus = weChatOpenStatus;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object. The list
     * starts empty but can be null after setAgreementContentList(null), which is why the agreement
     * page checks for null.
     */
    public List<String> getAgreementContentList() {
        return agreementContentList;
    }

    /**
     * Keeps the given reference without copying it.
     */
    public void setAgreementContentList(List<String> agreementContentList) {
        this.agreementContentList = agreementContentList;
    }

    /**
     * When true, the agreement page uses its half-screen layout; otherwise it uses the full-screen
     * one.
     */
    public boolean isHalfScreenAgreementPage() {
        return isHalfScreenAgreementPage;
    }

    public void setIsHalfScreenAgreementPage(boolean isHalfScreenAgreementPage) {
        this.isHalfScreenAgreementPage = isHalfScreenAgreementPage;
    }

    public boolean isNeedStartAnimation() {
        return needStartAnimation;
    }

    public void setNeedStartAnimation(boolean needStartAnimation) {
        this.needStartAnimation = needStartAnimation;
    }

    public int getPayCodeTopSpaceMargin() {
        return payCodeTopSpaceMargin;
    }

    /**
     * Stored as given; the zero-means-default rule is up to whoever reads it.
     */
    public void setPayCodeTopSpaceMargin(int payCodeTopSpaceMargin) {
        this.payCodeTopSpaceMargin = payCodeTopSpaceMargin;
    }

    public int getPayCodeWeChatCardSpaceMargin() {
        return payCodeWeChatCardSpaceMargin;
    }

    public void setPayCodeWeChatCardSpaceMargin(int payCodeWeChatCardSpaceMargin) {
        this.payCodeWeChatCardSpaceMargin = payCodeWeChatCardSpaceMargin;
    }
}
