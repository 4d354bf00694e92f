/*
 * Carries a title, an image URL and an int view type as plain fields with getters and setters;
 * being Serializable, it can be written whole by Java serialization.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class BaseModle implements Serializable {
    private String title;
    private String imgUrl;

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

    /**
     * Primitive, so it reads 0 until a non-null type is set.
     */
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    /**
     * A null type is ignored and keeps the current one.
     */
    public void setViewType(Integer viewType) {
        if (viewType != null) {
            this.viewType = viewType;
        }
    }
}
