/*
 * Holds the payment screen's state as public fields: the current entrance info, card data, error
 * and tip texts, and flags for seed readiness, opening and loading. The dialogs update
 * entranceInfo in place.
 */
package com.selroza.paymentcode.ui;

import com.selroza.paymentcode.entity.CardsInfo;
import com.selroza.paymentcode.entity.PaymentCodeEntranceInfo;
import com.selroza.paymentcode.entity.ResultPushInfo;
import com.talrinor.maframe.UIData;

/**
 * 付款码的UIData, 支付界面所需的数据
 *
 */

public class PaymentCodeUiData implements UIData {
    private static final long serialVersionUID = 1L;
    public PaymentCodeEntranceInfo entranceInfo; //当前信息
    public CardsInfo cards;
    public String cardsInfoId;

    public long timeStamp;

    public String errorMessage = null;  //错误提示文案
    public String tipMessage = null; //提示文案

    public boolean isSeedReady = false; //是否已经获取可用种子
    public boolean isPayOpened = false; //是否已经开通
    public ResultPushInfo resultPushInfo = null; //结果推送携带参数
    public boolean isLoading = false;
}
