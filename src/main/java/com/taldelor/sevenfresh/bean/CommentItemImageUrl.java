/*
 * Pairs two image strings, commentImages and commentBigImages, with an int urlStatus; each image
 * field is a single String, not a list.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class CommentItemImageUrl implements Serializable {
    private String commentImages;
    private String commentBigImages;
    /**
     * Primitive, so it reads 0 until set; nothing here limits its values.
     */
    private int urlStatus;

    public String getCommentImages() {
        return commentImages;
    }

    public void setCommentImages(String commentImages) {
        this.commentImages = commentImages;
    }

    public String getCommentBigImages() {
        return commentBigImages;
    }

    public void setCommentBigImages(String commentBigImages) {
        this.commentBigImages = commentBigImages;
    }

    public int getUrlStatus() {
        return urlStatus;
    }

    public void setUrlStatus(int urlStatus) {
        this.urlStatus = urlStatus;
    }
}
