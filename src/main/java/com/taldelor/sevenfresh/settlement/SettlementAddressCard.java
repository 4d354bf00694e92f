/*
 * Card that shows the order's receiver and delivery time and turns taps on them into calls on a
 * SettlementView listener. setData fills both rows from a SettlementBean and keeps that bean for
 * later taps. The address row asks the listener to open the address selector. The time row opens a
 * DeliveryPopup built from the bean's shipment info and forwards the chosen slot back through
 * onSelected. checkDeliveryInfo reads the visibility left by setData and showAddressInfo to decide
 * whether both address and time are set.
 */
package com.taldelor.sevenfresh.settlement;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.SettlementBean;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.popup.DeliveryPopup;

public class SettlementAddressCard extends LinearLayout implements View.OnClickListener, DeliveryPopup.SelectionListener {

    private RelativeLayout orderAddressLayout;
    private RelativeLayout deliveryTimeLayout;
    private TextView userNameView;
    private TextView userMobileView;
    private TextView userAddressView;
    private TextView addAddressTip;
    private TextView receiveTimeView;
    private TextView cookTimeTipView;
    private DeliveryPopup deliveryDialog;

    /**
     * The view the delivery popup is shown against, set by the host activity through
     * setAnchorView.
     */
    private View anchorView;

    private SettlementBean settlementBean;
    /**
     * Cook-time hint from the last setData that had a display time; passed to each newly built
     * delivery popup.
     */
    private String cookTimeTip;
    private SettlementView listener;

    public SettlementAddressCard(Context context) {
        super(context);
        initView();
    }

    public SettlementAddressCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettlementAddressCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * All three constructors end here, inflating the card layout into this view and wiring both
     * row clicks to onClick.
     */
    private void initView()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_address_card, this, true);
        orderAddressLayout = (RelativeLayout) findViewById(R.id.rl_order_address);
        deliveryTimeLayout = (RelativeLayout) findViewById(R.id.rl_delivery_time);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        userMobileView = (TextView) findViewById(R.id.tv_user_mobile);
        userAddressView = (TextView) findViewById(R.id.tv_user_address);
        addAddressTip = (TextView) findViewById(R.id.tv_add_address_tip);
        receiveTimeView = (TextView) findViewById(R.id.tv_user_receive_time);
        cookTimeTipView = (TextView) findViewById(R.id.cooktimetips);
        orderAddressLayout.setOnClickListener(this);
        deliveryTimeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Taps are ignored while FastClickUtil.isFastClick() returns true.
        if(FastClickUtil.isFastClick())
            return;
        switch (v.getId())
        {
            case R.id.rl_order_address:
                listener.openAddressSelector(settlementBean);
                break;
            case R.id.rl_delivery_time:
                // A popup still on screen is dismissed and detached, so its stale selections
                // cannot reach the listener.
                if(deliveryDialog != null && deliveryDialog.isShowing()) {
                    deliveryDialog.dismiss();
                    deliveryDialog.setListener(null);
                }
                SettlementBean.OrderInfoBean.ShipmentInfoBean shipmentInfo = null;
                if(settlementBean != null && settlementBean.getOrderInfo() != null)
                    shipmentInfo = settlementBean.getOrderInfo().getShipmentInfo();
                // A fresh popup is built only when shipment dates exist; otherwise an earlier
                // popup, if any, is shown again with its old data.
                if(shipmentInfo != null && shipmentInfo.getDeliveryDates() != null) {
                    deliveryDialog = new DeliveryPopup(getContext(), shipmentInfo, cookTimeTip);
                    deliveryDialog.setListener(this);
                }
                if (deliveryDialog != null) {
                    deliveryDialog.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    public void setData(SettlementBean settlementBean) {
        this.settlementBean = settlementBean;
        // Requires a bean with non-null order info; bindSettlement checks both before calling.
        AddressInfoBean addressInfo = settlementBean.getOrderInfo().getAddressInfo();
        AddressInfoBean locationAddress = LocationHelper.getSavedAddress();
        // Receiver details are shown only when a saved location address exists with id 0 or more
        // and the order address has a non-empty where part. Otherwise the order's address is
        // cleared to null and the add-address tip appears.
        if(locationAddress != null && locationAddress.getAddressId() >= 0 &&
            addressInfo != null && !TextUtils.isEmpty(addressInfo.getWhere())) {
            userNameView.setText(addressInfo.getUserName());
            userMobileView.setText(addressInfo.getMobile());
            // Non-empty parts are joined without separators; for example, summary "A", an empty
            // extension and where "B" give "AB".
            String address = "";
            if(!TextUtils.isEmpty(addressInfo.getAddressSummary()))
            {
                address += addressInfo.getAddressSummary();
            }
            if(!TextUtils.isEmpty(addressInfo.getAddressExt())) {
                address += addressInfo.getAddressExt();
            }
            if(!TextUtils.isEmpty(addressInfo.getWhere())) {
                address += addressInfo.getWhere();
            }
            userAddressView.setText(address);
            showAddressInfo(true);
        } else {
            settlementBean.getOrderInfo().setAddressInfo(null);
            showAddressInfo(false);
        }
        SettlementBean.OrderInfoBean.ShipmentInfoBean shipmentInfo = settlementBean.getOrderInfo().getShipmentInfo();
        // Without a display time the row becomes INVISIBLE, keeping its space, and the cook-time
        // tip view and stored text are left as they were.
        if(shipmentInfo != null && shipmentInfo.getShowDeliveryDateAndTime() != null)
        {
            receiveTimeView.setText(shipmentInfo.getShowDeliveryDateAndTime());
            receiveTimeView.setVisibility(VISIBLE);
            cookTimeTip = shipmentInfo.getCookTimeTip();
            if(!TextUtils.isEmpty(cookTimeTip)) {
                cookTimeTipView.setText(cookTimeTip);
                cookTimeTipView.setVisibility(VISIBLE);
            } else {
                cookTimeTipView.setVisibility(GONE);
            }
        } else {
            receiveTimeView.setVisibility(INVISIBLE);
        }
    }

    public boolean checkDeliveryInfo() {
        // Returns true only when the add-address tip is hidden and the time row is visible with
        // non-empty text; each failing case shows a toast naming what is missing.
        if(addAddressTip.getVisibility() == VISIBLE)
        {
            HudToast.showToast("请选择配送地址");
        }
        else if(receiveTimeView.getVisibility() == VISIBLE && !TextUtils.isEmpty(receiveTimeView.getText().toString()))
        {
            return true;
        }
        else
        {
            HudToast.showToast("请选择配送时间");
        }
        return false;
    }

    public void showAddressInfo(boolean hasAddress) {
        // Toggles the add-address tip against the three receiver fields, so only one of the two
        // states is visible at a time.
        if(hasAddress) {
            addAddressTip.setVisibility(GONE);
            userAddressView.setVisibility(VISIBLE);
            userNameView.setVisibility(VISIBLE);
            userMobileView.setVisibility(VISIBLE);
        } else {
            addAddressTip.setVisibility(VISIBLE);
            userAddressView.setVisibility(GONE);
            userNameView.setVisibility(GONE);
            userMobileView.setVisibility(GONE);
        }
    }

    @Override
    public void onSelected(SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean dates, int datesIndex, SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean times, int timesIndex) {
        // Selections are dropped when no listener is set.
        if(listener != null) {
            listener.selectDeliveryTime(dates, datesIndex, times, timesIndex);
        }
    }

    public void setListener(SettlementView contentView) {
        listener = contentView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }
}
