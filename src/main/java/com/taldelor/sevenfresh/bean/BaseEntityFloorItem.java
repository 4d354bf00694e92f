/*
 * One page of home-page floors for a store. Each FloorsBean is a block with a floorType code,
 * titles, an image, its own tap action and a list of items. Items extend
 * ProductDetailBean.WareInfoBean, so one item can be bound both as a banner, using its image,
 * title and action, and as a product, using the inherited fields. Everything is Serializable and
 * stored as received.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class BaseEntityFloorItem implements Serializable {
    /**
     * A string here, while AddressInfoBean keeps storeId as an int; convert one of them before
     * comparing.
     */
    private String storeId;
    /**
     * Kept with the floors as an int exactly as received; nothing here changes it as floors are
     * read.
     */
    private int remainingFloor;
    private List<FloorsBean> floors;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getRemainingFloor() {
        return remainingFloor;
    }

    public void setRemainingFloor(int remainingFloor) {
        this.remainingFloor = remainingFloor;
    }

    public List<FloorsBean> getFloors() {
        return floors;
    }

    public void setFloors(List<FloorsBean> floors) {
        this.floors = floors;
    }

    public static class FloorsBean implements Serializable {
        private int floorType;
        private int popCondition;
        private int horizontalScrollIndicator;
        private String image;
        private String firstTitle;
        private String sencondTitle;
        private String thirdTitle;
        private String moreUrl;
        /**
         * The aspect is held as a string, so a caller must parse it before sizing an image from
         * it.
         */
        private String pictureAspect;
        /**
         * time is a string and restseckillTime a long, both as received. Nothing here counts them
         * down, so a screen that shows a countdown must subtract the elapsed time itself.
         */
        private String time;
        private long restseckillTime;
        private boolean started;
        /**
         * The floor's own tap action, separate from the action each item carries.
         */
        private ActionBean action;
        /**
         * Null when unset, so callers check it before binding items.
         */
        private List<ItemsBean> items;

        public int getFloorType() {
            return floorType;
        }

        public void setFloorType(int floorType) {
            this.floorType = floorType;
        }

        public int getPopCondition() {
            return popCondition;
        }

        public void setPopCondition(int popCondition) {
            this.popCondition = popCondition;
        }

        public int getHorizontalScrollIndicator() {
            return horizontalScrollIndicator;
        }

        public void setHorizontalScrollIndicator(int horizontalScrollIndicator) {
            this.horizontalScrollIndicator = horizontalScrollIndicator;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getFirstTitle() {
            return firstTitle;
        }

        public void setFirstTitle(String firstTitle) {
            this.firstTitle = firstTitle;
        }

        public String getSencondTitle() {
            return sencondTitle;
        }

        public void setSencondTitle(String sencondTitle) {
            this.sencondTitle = sencondTitle;
        }

        public String getThirdTitle() {
            return thirdTitle;
        }

        public void setThirdTitle(String thirdTitle) {
            this.thirdTitle = thirdTitle;
        }

        public String getMoreUrl() {
            return moreUrl;
        }

        public void setMoreUrl(String moreUrl) {
            this.moreUrl = moreUrl;
        }

        public String getPictureAspect() {
            return pictureAspect;
        }

        public void setPictureAspect(String pictureAspect) {
            this.pictureAspect = pictureAspect;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public long getRestseckillTime() {
            return restseckillTime;
        }

        public void setRestseckillTime(long restseckillTime) {
            this.restseckillTime = restseckillTime;
        }

        public boolean isStarted() {
            return started;
        }

        public void setStarted(boolean started) {
            this.started = started;
        }

        public ActionBean getAction() {
            return action;
        }

        public void setAction(ActionBean action) {
            this.action = action;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * Where a tap leads: toUrl is the target and urlType is an int code the caller uses to
         * choose how to open it. clsTag travels with it, the same kind of value
         * WebViewActivity.startWithLoginCheck puts into its Intent.
         */
        public static class ActionBean implements Serializable {
            private int urlType;
            private String toUrl;
            private String clsTag;

            public int getUrlType() {
                return urlType;
            }

            public void setUrlType(int urlType) {
                this.urlType = urlType;
            }

            public String getToUrl() {
                return toUrl;
            }

            public void setToUrl(String toUrl) {
                this.toUrl = toUrl;
            }

            public String getClsTag() {
                return clsTag;
            }

            public void setClsTag(String clsTag) {
                this.clsTag = clsTag;
            }
        }

        /**
         * Adds banner fields on top of all the inherited product fields. The item's clsTag and
         * action belong to it alone, so tapping an item can lead somewhere other than the floor's
         * own action.
         */
        public static class ItemsBean extends ProductDetailBean.WareInfoBean implements Serializable {
            private String image;
            private String title;
            private String advertisement;
            private String flagImage;
            private String clsTag;
            private ActionBean action;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAdvertisement() {
                return advertisement;
            }

            public void setAdvertisement(String advertisement) {
                this.advertisement = advertisement;
            }

            public String getFlagImage() {
                return flagImage;
            }

            public void setFlagImage(String flagImage) {
                this.flagImage = flagImage;
            }

            public String getClsTag() {
                return clsTag;
            }

            public void setClsTag(String clsTag) {
                this.clsTag = clsTag;
            }

            public ActionBean getAction() {
                return action;
            }

            public void setAction(ActionBean action) {
                this.action = action;
            }
        }
    }
}
