/*
 * Bottom-sheet popup for choosing a delivery date and time slot from a shipment's delivery dates.
 * The two lists are linked: choosing a date refills the time list with that date's slots. Choosing
 * a slot dismisses the popup, writes the date and slot indexes back into the shipment bean and
 * reports them to the SelectionListener. The bean's saved positions set the initial selection and
 * are restored when the user returns to the saved date. Two tabs toggle the precise-time section,
 * and a touch above the panel closes the popup.
 */
package com.taldelor.sevenfresh.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.DeliveryDateAdapter;
import com.taldelor.sevenfresh.adapter.DeliveryTimeAdapter;
import com.taldelor.sevenfresh.bean.SettlementBean;

import java.util.List;

public class DeliveryPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private TextView standardTab;
    private TextView advanceTab;
    private TextView cookTimeText;
    private final List<SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean> deliveryDates;

    /**
     * Holds the slots of the date currently shown in the time list; they are replaced each time a
     * date is chosen.
     */
    private List<SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean> deliveryTimes;
    private ListView dateList;
    private ListView timeList;
    private View preciseLayout;
    private final View closeButton;
    private SelectionListener listener;
    private DeliveryDateAdapter dateAdapter;
    private DeliveryTimeAdapter timeAdapter;

    public DeliveryPopup(Context context, final SettlementBean.OrderInfoBean.ShipmentInfoBean bean, String cooktime) {
        this.context = context;

        deliveryDates = bean.getDeliveryDates();
        //设定LayoutInflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popdelivery, null);
        standardTab = (TextView) contentView.findViewById(R.id.biaozhun);
        advanceTab = (TextView) contentView.findViewById(R.id.jinzhun);
        cookTimeText = (TextView) contentView.findViewById(R.id.cooktime);
        // A null or empty cook time hides its text view entirely.
        if (TextUtils.isEmpty(cooktime)) {
            cookTimeText.setVisibility(View.GONE);
        } else {
            cookTimeText.setText(cooktime);
            cookTimeText.setVisibility(View.VISIBLE);
        }
        preciseLayout = contentView.findViewById(R.id.jz_layout);
        dateList = (ListView) contentView.findViewById(R.id.datelist);
        timeList = (ListView) contentView.findViewById(R.id.timelist);
        closeButton = contentView.findViewById(R.id.iv_close_popwindow);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliveryPopup.this.dismiss();
            }
        });

        // Saved positions from the bean set the first selection; later date taps are compared
        // against them to decide whether to restore the saved slot.
        final int selectedDatePos = bean.getSelectDatePos();
        final int selectedTimePos = bean.getSelectTimePos();
        // A null date list leaves both adapters unset, so neither selection listener below is
        // registered.
        if (deliveryDates != null) {
            dateAdapter = new DeliveryDateAdapter(deliveryDates, this.context);
            dateList.setAdapter(dateAdapter);
            dateList.setSelection(selectedDatePos);
            dateAdapter.setSelectedPosition(selectedDatePos);
            dateAdapter.notifyDataSetChanged();
            // An empty list leaves the time list empty. Otherwise selectedDatePos must be a valid
            // index into deliveryDates, since get throws IndexOutOfBoundsException.
            if (!deliveryDates.isEmpty() && deliveryDates.get(selectedDatePos) != null) {
                deliveryTimes = deliveryDates.get(selectedDatePos).getDeliveryTimes();
                // The date index is passed as the time adapter's type, which onItemSelected later
                // reads back as the chosen date.
                timeAdapter = new DeliveryTimeAdapter(deliveryTimes, this.context, selectedDatePos);
                timeList.setAdapter(timeAdapter);
                timeList.setSelection(selectedTimePos);
                timeAdapter.setSelectedPosition(selectedTimePos);
                timeAdapter.notifyDataSetChanged();
            }
        }
        if (dateAdapter != null) {
            dateAdapter.setOnDateSelectedListener(new DeliveryDateAdapter.OnDateSelectedListener() {
                @Override
                public void onDateSelected(int position) {
                    if (deliveryDates != null) {
                        if (!deliveryDates.isEmpty()) {
                            SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean deliveryDatesBean = deliveryDates.get(position);
                            if (deliveryDatesBean != null) {
                                deliveryTimes = deliveryDatesBean.getDeliveryTimes();
                                // The time adapter already exists unless the initial date could
                                // not fill it; in that case it is created here.
                                if (timeAdapter == null) {
                                    timeAdapter = new DeliveryTimeAdapter(deliveryTimes, context, position);
                                    timeList.setAdapter(timeAdapter);
                                } else {
                                    timeAdapter.setData(deliveryTimes, position);
                                    timeAdapter.notifyDataSetChanged();
                                }
                                // Returning to the saved date restores the saved slot, and any
                                // other date shows no selection (-1). For example, with saved date
                                // 1 and slot 2, tapping date 0 clears the slot and tapping date 1
                                // again selects slot 2.
                                if (position == selectedDatePos) {
                                    timeAdapter.setSelectedPosition(selectedTimePos);
                                } else {
                                    timeAdapter.setSelectedPosition(-1);
                                }
                            }
                        }
                    }
                }
            });
        }

        // Registered only if the time adapter was built during construction.
        if (null != timeAdapter) {
            timeAdapter.setOnItemSelectedListener(new DeliveryTimeAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    // Dismisses first, then reads the selection from the adapter's state rather
                    // than from the callback's position. For example, slot 1 under date 2 stores
                    // selectDatePos 2 and selectTimePos 1 in the bean, then the listener receives
                    // date 2's bean and slot 1.
                    DeliveryPopup.this.dismiss();
                    bean.setSelectDatePos(timeAdapter.getType());
                    bean.setSelectTimePos(timeAdapter.getSelectedPosition());
                    if (listener != null) {
                        listener.onSelected(deliveryDates.get(timeAdapter.getType()), timeAdapter.getType(), timeAdapter.getSelectedDeliveryTime(), timeAdapter.getSelectedPosition());
                    }
                }
            });
        }
        bindTabs();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Besides wiring the tabs, this also configures the window and sets its content view, so the
     * popup has no content until it runs.
     */
    private void bindTabs() {
        standardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The standard tab shows the precise-time layout and highlights itself; the
                // advance tab handler below does the reverse.
                preciseLayout.setVisibility(View.VISIBLE);
                standardTab.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                advanceTab.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                standardTab.setBackground(context.getResources().getDrawable(R.drawable.bg_delivery_select_rect));
                advanceTab.setBackground(null);
            }
        });

        advanceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preciseLayout.setVisibility(View.GONE);
                standardTab.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                advanceTab.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                standardTab.setBackground(null);
                advanceTab.setBackground(context.getResources().getDrawable(R.drawable.bg_delivery_select_rect));
            }
        });

        setContentView(contentView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Clipping is on here, so the window stays within the screen bounds.
        this.setClippingEnabled(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top is in contentView coordinates, the same frame as the touch y.
                // For example, with top 600, an UP at y 300 dismisses and is consumed, and an UP
                // at y 800 returns false. Any other action returns true, which keeps the rest of
                // the gesture coming to this listener.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    } else {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen date bean, its date index, the chosen time bean and the slot index.
     */
    public interface SelectionListener {
        void onSelected(SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean curdate, int type, SettlementBean.OrderInfoBean.ShipmentInfoBean.DeliveryDatesBean.DeliveryTimesBean curtime, int selectedPosition);
    }
}
