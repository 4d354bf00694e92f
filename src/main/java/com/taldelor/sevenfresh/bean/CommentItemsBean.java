/*
 * Holds one comment on a sku: ids, the sku's name and text, the author's nickname and image, the
 * content, a time, a type and a score. Attached images sit in three string lists plus a list of
 * CommentItemImageUrl, and further comments of the same type sit in appendComments. It also
 * carries editStr and hasClickExpandAttrach, which are set only through their setters. Getters
 * return the stored objects themselves, so changes made through a returned list or map alter this
 * bean.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentItemsBean implements Serializable {
    private long commentId;
    private long skuId;
    private String skuName;
    private String skuDesc;
    private String imageUrl;
    private String nickName;
    private String pinImage;
    private String content;
    /**
     * A long whose unit this class does not fix; it stores whatever value is set.
     */
    private long commentTime;
    private int commentType;
    private int score;
    /**
     * Boxed Boolean, so it has three states and reads null until set; unboxing it into a boolean
     * while it is null throws NullPointerException.
     */
    private Boolean notAttach;
    private Boolean notSave;
    /**
     * Three parallel lists; nothing here keeps their lengths equal, so code that indexes one by
     * another's position must check bounds.
     */
    private List<String> commentImages;
    private List<String> commentSmImages;
    private List<String> commentBigImages;
    /**
     * Starts as an empty ArrayList so items can be added without a null check, but the setter
     * accepts any list, null included.
     */
    private List<CommentItemImageUrl> commentImagesBean = new ArrayList<CommentItemImageUrl>();
    /**
     * Starts null; nesting the same type lets appended comments hold their own appended comments.
     */
    private List<CommentItemsBean> appendComments;
    /**
     * Starts as an empty HashMap with the same null caveat as commentImagesBean. Its declared type
     * is HashMap, so a setter call needs that class or a subclass.
     */
    private HashMap<String, String> hashMapUrl = new HashMap<String, String>();
    private String editStr;
    private boolean hasClickExpandAttrach;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public void setSkuDesc(String skuDesc) {
        this.skuDesc = skuDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPinImage() {
        return pinImage;
    }

    public void setPinImage(String pinImage) {
        this.pinImage = pinImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Boolean getNotAttach() {
        return notAttach;
    }

    public void setNotAttach(Boolean notAttach) {
        this.notAttach = notAttach;
    }

    public Boolean getNotSave() {
        return notSave;
    }

    public void setNotSave(Boolean notSave) {
        this.notSave = notSave;
    }

    public List<String> getCommentImages() {
        return commentImages;
    }

    public void setCommentImages(List<String> commentImages) {
        this.commentImages = commentImages;
    }

    public List<String> getCommentSmImages() {
        return commentSmImages;
    }

    public void setCommentSmImages(List<String> commentSmImages) {
        this.commentSmImages = commentSmImages;
    }

    public List<String> getCommentBigImages() {
        return commentBigImages;
    }

    public void setCommentBigImages(List<String> commentBigImages) {
        this.commentBigImages = commentBigImages;
    }

    public List<CommentItemImageUrl> getCommentImagesBean() {
        return commentImagesBean;
    }

    public void setCommentImagesBean(List<CommentItemImageUrl> commentImagesBean) {
        this.commentImagesBean = commentImagesBean;
    }

    public List<CommentItemsBean> getAppendComments() {
        return appendComments;
    }

    public void setAppendComments(List<CommentItemsBean> appendComments) {
        this.appendComments = appendComments;
    }

    public HashMap<String, String> getHashMapUrl() {
        return hashMapUrl;
    }

    public void setHashMapUrl(HashMap<String, String> hashMapUrl) {
        this.hashMapUrl = hashMapUrl;
    }

    public String getEditStr() {
        return editStr;
    }

    public void setEditStr(String editStr) {
        this.editStr = editStr;
    }

    public boolean isHasClickExpandAttrach() {
        return hasClickExpandAttrach;
    }

    public void setHasClickExpandAttrach(boolean hasClickExpandAttrach) {
        this.hasClickExpandAttrach = hasClickExpandAttrach;
    }
}
