/*
 * Immutable pair of page address and title, read by ModuleNavigator; both fields are final and set
 * only in the constructor.
 */
package com.selroza.paymentcode.module;

import java.io.Serializable;

/**
 * 要打开的页面：pageCode 为页面地址，name 为页面标题
 */
public class ModuleData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String pageCode;
    public final String name;

    public ModuleData(String pageCode, String name) {
        this.pageCode = pageCode;
        this.name = name;
    }
}
