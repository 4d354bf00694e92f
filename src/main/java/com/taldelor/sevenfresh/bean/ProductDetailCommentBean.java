/*
 * Holds a product's review summary: a nullable show flag, a total count, a rate kept as a String
 * and a list of CommentItemsBean entries, all set and read without any processing.
 */
package com.taldelor.sevenfresh.bean;

import java.util.List;

public class ProductDetailCommentBean extends BaseBean {
    /**
     * A boxed Boolean, so it can be null. Using getCommentShow() directly in an if or with !
     * unboxes it and throws NullPointerException when unset.
     */
    private Boolean commentShow;
    private int totalNum;
    private String positiveRate;
    private List<CommentItemsBean> commentList;

    public Boolean getCommentShow() {
        return commentShow;
    }

    public void setCommentShow(Boolean commentShow) {
        this.commentShow = commentShow;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getPositiveRate() {
        return positiveRate;
    }

    public void setPositiveRate(String positiveRate) {
        this.positiveRate = positiveRate;
    }

    public List<CommentItemsBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentItemsBean> commentList) {
        this.commentList = commentList;
    }
}
