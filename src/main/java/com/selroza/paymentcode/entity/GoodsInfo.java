/*
 * Declares no fields besides its serialization version.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 商品明细
 */
public class GoodsInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
