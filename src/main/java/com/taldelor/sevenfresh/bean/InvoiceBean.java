/*
 * Holds one order's invoice choices and defines value equality over them. Strings start as empty
 * strings and the type codes as 0 or 1, so a new bean has no null text fields unless a setter
 * passes null. equals and hashCode read the same seven fields, which keeps equal beans on equal
 * hash codes. pin, mobile and invoiceTag affect neither.
 */
package com.taldelor.sevenfresh.bean;

import com.taldelor.sevenfresh.util.StringUtils;

import java.io.Serializable;

public class InvoiceBean implements Serializable {
    private String pin = "";
    private long orderId;
    // 发票类型
    private int uniqueType = 0;
    // 发票抬头类型
    private int headType = 1;
    // 发票抬头
    private String title = "";
    // 发票内容类型
    private int contentType = 1;
    // 纳税人识别号
    private String taxNo = "";
    // 手机号
    private String mobile = "";
    private String mobileMask = "";
    private String invoiceTag = "";

    public InvoiceBean() {
    }

    /**
     * Copies pin through mobile field by field. mobileMask and invoiceTag are not copied and keep
     * their empty-string defaults.
     */
    public InvoiceBean(InvoiceBean invoiceBean) {
        pin = invoiceBean.getPin();
        orderId = invoiceBean.getOrderId();
        uniqueType = invoiceBean.getUniqueType();
        headType = invoiceBean.getHeadType();
        title = invoiceBean.getTitle();
        contentType = invoiceBean.getContentType();
        taxNo = invoiceBean.getTaxNo();
        mobile = invoiceBean.getMobile();
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqua = false;
        // A null or non-InvoiceBean argument fails instanceof and yields false. Text fields are
        // compared through StringUtils.equalsNullSafe rather than the field's own equals.
        if (obj instanceof InvoiceBean) {
            final InvoiceBean bean = (InvoiceBean) obj;
            isEqua = orderId == bean.getOrderId()
                    && uniqueType == bean.getUniqueType()
                    && headType == bean.getHeadType()
                    && StringUtils.equalsNullSafe(title, bean.getTitle())
                    && contentType == bean.getContentType()
                    && StringUtils.equalsNullSafe(taxNo, bean.getTaxNo())
                    && StringUtils.equalsNullSafe(mobileMask, bean.getMobileMask());
        }
        return isEqua;
    }

    @Override
    public int hashCode() {
        // The long id is folded into an int by XORing its high and low 32 bits. With orderId 1,
        // the default codes and empty strings, the steps give 1, 31, 962, 29822, 924483, 28658973
        // and 888428163.
        int result = (int) (orderId ^ (orderId >>> 32));
        result = 31 * result + uniqueType;
        result = 31 * result + headType;
        result = 31 * result + (title == null ? 0 : title.hashCode());
        result = 31 * result + contentType;
        result = 31 * result + (taxNo == null ? 0 : taxNo.hashCode());
        result = 31 * result + (mobileMask == null ? 0 : mobileMask.hashCode());
        return result;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public int getUniqueType() {
        return uniqueType;
    }

    public void setUniqueType(int uniqueType) {
        this.uniqueType = uniqueType;
    }

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileMask() {
        return mobileMask;
    }

    public void setMobileMask(String mobileMask) {
        this.mobileMask = mobileMask;
    }

    public String getInvoiceTag() {
        return invoiceTag;
    }

    public void setInvoiceTag(String invoiceTag) {
        this.invoiceTag = invoiceTag;
    }
}
