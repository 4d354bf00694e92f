/*
 * Response of the cards endpoint: a title and the PayChannel entries the user can switch to.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 可切换的支付方式列表
 */
public class CardsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public List<PayChannel> payChannelList;
}
