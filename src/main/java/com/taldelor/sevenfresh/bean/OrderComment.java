package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class OrderComment implements Serializable {
    private boolean success;
    private String msg;
    private List<CommentItemsBean> commentItems;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<CommentItemsBean> getCommentItems() {
        return commentItems;
    }

    public void setCommentItems(List<CommentItemsBean> commentItems) {
        this.commentItems = commentItems;
    }
}
