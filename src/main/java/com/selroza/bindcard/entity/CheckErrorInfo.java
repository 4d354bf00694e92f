/*
 * Plain data for one control-info button: btnText labels it, and isUrl tells how btnLink has to be
 * treated.
 */
package com.selroza.bindcard.entity;

import java.io.Serializable;

/**
 * 控制信息中的一个按钮
 */
public class CheckErrorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String btnText;
    /**
     * 按钮动作，isUrl为true时为网页地址
     */
    public String btnLink;
    public boolean isUrl;
}
