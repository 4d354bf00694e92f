/*
 * Adds to BaseBean one page of comments plus counts for the whole set: total number, total pages,
 * how many have images, and a positive rate kept as a string.
 */
package com.taldelor.sevenfresh.bean;

import java.util.List;

public class GoodCommentsList extends BaseBean {
    private int totalNum;
    private int totalPage;
    private int haveImgNum;
    private String positiveRate;
    /**
     * Nothing ties the size of pageList to totalNum or totalPage; it holds only what was set and
     * starts null.
     */
    private List<CommentItemsBean> pageList;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getHaveImgNum() {
        return haveImgNum;
    }

    public void setHaveImgNum(int haveImgNum) {
        this.haveImgNum = haveImgNum;
    }

    public String getPositiveRate() {
        return positiveRate;
    }

    public void setPositiveRate(String positiveRate) {
        this.positiveRate = positiveRate;
    }

    public List<CommentItemsBean> getPageList() {
        return pageList;
    }

    public void setPageList(List<CommentItemsBean> pageList) {
        this.pageList = pageList;
    }
}
