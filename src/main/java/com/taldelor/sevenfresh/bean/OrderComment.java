/*
 * Wraps a single list of CommentItemsBean entries. The getter hands back the stored list itself,
 * and it is null until set.
 */
package com.taldelor.sevenfresh.bean;

import java.util.List;

public class OrderComment extends BaseBean {
    private List<CommentItemsBean> commentItems;

    public List<CommentItemsBean> getCommentItems() {
        return commentItems;
    }

    public void setCommentItems(List<CommentItemsBean> commentItems) {
        this.commentItems = commentItems;
    }
}
