/*
 * Describes one selectable payment option as an int icon id, a name, an int channel and a canUse
 * flag, filled either through setters or all at once through the four-argument constructor.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class PaymentModeBean implements Serializable {
    private int iconId;
    private String name;
    private int channel;
    private boolean canUse;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }

    /**
     * Kept explicitly because declaring the four-argument constructor removes Java's implicit
     * no-argument one, which reflective or bean-style instantiation needs.
     */
    public PaymentModeBean() {
    }

    public PaymentModeBean(int iconId, String name, int channel, boolean canUse) {
        this.iconId = iconId;
        this.name = name;
        this.channel = channel;
        this.canUse = canUse;
    }
}
