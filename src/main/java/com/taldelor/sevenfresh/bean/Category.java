/*
 * Describes one category node: a long id, a name, two separate image URL fields, the strings ms
 * and sortType, child categories in cid3 and a list of floor items as images. The nesting through
 * cid3 can go to any depth, and Java serialization of a node writes its whole subtree.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private long id;
    private String name;
    /**
     * imgUrl and imageUrl are independent fields and nothing here copies one to the other, so a
     * reader must pick the one that was filled.
     */
    private String imgUrl;
    private String imageUrl;
    private String ms;
    private String sortType;
    private List<Category> cid3;
    private List<BaseEntityFloorItem.FloorsBean> images;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public List<Category> getCid3() {
        return cid3;
    }

    public void setCid3(List<Category> cid3) {
        this.cid3 = cid3;
    }

    public List<BaseEntityFloorItem.FloorsBean> getImages() {
        return images;
    }

    public void setImages(List<BaseEntityFloorItem.FloorsBean> images) {
        this.images = images;
    }
}
