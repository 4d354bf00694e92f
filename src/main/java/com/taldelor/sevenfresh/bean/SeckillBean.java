/*
 * Describes one timed session: its id, a display time and status text, whether it has started, and
 * a remaining-time count held as a long.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class SeckillBean implements Serializable {
    /**
     * Kept as a String, unlike the numeric ids on SeckilPriceBean.Skus.
     */
    private String seckillId;
    private String time;
    private String statusShow;
    private boolean started;
    /**
     * Long primitive, so it reads 0 when unset. This class does not fix the unit.
     */
    private long restseckillTime;

    public String getSeckillId() {
        return seckillId;
    }

    public void setSeckillId(String seckillId) {
        this.seckillId = seckillId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatusShow() {
        return statusShow;
    }

    public void setStatusShow(String statusShow) {
        this.statusShow = statusShow;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public long getRestseckillTime() {
        return restseckillTime;
    }

    public void setRestseckillTime(long restseckillTime) {
        this.restseckillTime = restseckillTime;
    }
}
