/*
 * Carries only an int type, 0 until set; nothing here limits its range.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class CartGroupBean implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
