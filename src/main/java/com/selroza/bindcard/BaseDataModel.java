/*
 * Abstract page model: subclasses store the pay info and order parameters, while the full-view
 * flag lives here and defaults to false.
 */
package com.selroza.bindcard;

import com.selroza.bindcard.entity.CPPayInfo;
import com.selroza.bindcard.protocol.CPOrderPayParam;

/**
 * 绑卡页面数据模型基类：子类保存支付信息与订单参数，基类记录是否使用全屏页面。
 */
public abstract class BaseDataModel {

    private boolean useFullView = false;

    public abstract void setPayInfo(CPPayInfo payInfo);

    public abstract CPPayInfo getPayInfo();

    public abstract void setOrderPayParam(CPOrderPayParam orderPayParam);

    public boolean isUseFullView() {
        return useFullView;
    }

    public void setUseFullView(boolean useFullView) {
        this.useFullView = useFullView;
    }
}
