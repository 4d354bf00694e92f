/*
 * List dialog for switching the payment channel of the code page. Its rows are
 * uiData.cards.payChannelList plus a final add-card row, and the row matching the current channel
 * in uiData.entranceInfo carries a tick. Picking a different channel sends a pay request through
 * CreditCardHalfDialog and forwards the result to CardDialogListener. The add-card row hands over
 * to the activity's bind-card flow.
 */
package com.selroza.paymentcode.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.widget.LinearLayoutForListView;
import com.jd.pay.quanotor.widget.dialog.BaseDialog;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.paymentcode.entity.PayChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换付款码支付方式的列表弹框，最后一项为添加银行卡
 */
public class CardListDialog extends BaseDialog {

    private final PaymentCodeActivity activity;
    private final PaymentCodeUiData uiData;
    private final int theme;
    private final CardDialogListener listener;

    public CardListDialog(Context context, PaymentCodeUiData uiData, int theme, CardDialogListener listener) {
        super(context, theme);
        // The context must be a PaymentCodeActivity; any other context throws ClassCastException
        // here.
        this.activity = (PaymentCodeActivity) context;
        this.uiData = uiData;
        // Kept so that the CreditCardHalfDialog started for a new channel uses the same theme.
        this.theme = theme;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jdpay_paymentcode_select_paychannel_fragment;
    }

    @Override
    protected void initViews() {
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // Both the back button and the transparent area around the list close the dialog.
        findViewById(R.id.layout_paychannel_back).setOnClickListener(closeListener);
        findViewById(R.id.layout_paychannel_trans).setOnClickListener(closeListener);
        // Only the usable-channel section is filled; the unusable list and the short tip are
        // always hidden.
        findViewById(R.id.unable_paychannel_view).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_canuse_title)).setText(
                uiData.cards != null && !TextUtils.isEmpty(uiData.cards.title)
                        ? uiData.cards.title : activity.getString(R.string.payment_code_payoption_title));
        findViewById(R.id.txt_canuse_simple_tip).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.support_instruction_txt)).setText(R.string.payment_code_paychannel_tip);

        // A fresh list that stays empty when cards or its channel list is null. The adapter
        // therefore never receives null and still shows the add-card row.
        List<PayChannel> channels = new ArrayList<>();
        if (uiData.cards != null && uiData.cards.payChannelList != null) {
            channels.addAll(uiData.cards.payChannelList);
        }
        LinearLayoutForListView listView = (LinearLayoutForListView) findViewById(R.id.enable_paychannel_listview);
        listView.setAdapter(new ChannelAdapter(channels));
    }

    /**
     * The dialog closes first. Choosing the channel already in use then stops here, with channelId
     * compared null-safely, so no request is sent.
     */
    private void onChannelSelected(PayChannel channel) {
        dismiss();
        PayChannel current = uiData.entranceInfo != null ? uiData.entranceInfo.getPayChannel() : null;
        if (current != null && TextUtils.equals(current.channelId, channel.channelId)) {
            return;
        }
        // The half dialog's request updates the seed and entrance info; it is not shown, since the
        // server asks for card details through NEEDINPUTINFO when they are missing.
        new CreditCardHalfDialog(activity, new PayCodeArgs(), uiData, channel, theme, true,
                new CreditCardHalfDialog.CardPayCallback() {
                    @Override
                    public void onPayResult(CPPayResultInfo payResult) {
                        // The pay result is only passed on; what the page does with it is up to
                        // the listener, and a null listener drops it.
                        if (listener != null) {
                            listener.onPayResult(payResult);
                        }
                    }
                }).sendPayRequest(channel, null);
    }

    private class ChannelAdapter extends BaseAdapter {
        private final List<PayChannel> channels;

        ChannelAdapter(List<PayChannel> channels) {
            this.channels = channels;
        }

        @Override
        public int getCount() {
            // one extra row for adding a bank card
            return channels.size() + 1;
        }

        @Override
        public PayChannel getItem(int position) {
            // Positions past the channels map to null, which getView treats as the add-card row;
            // with two channels, position 2 is that row.
            return position < channels.size() ? channels.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. Each branch below therefore sets the
            // visibility and click listener of both layouts again; otherwise a row could keep the
            // other kind's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.jdpay_paymentcode_paychannel_item, parent, false);
            }
            View commonLayout = convertView.findViewById(R.id.layout_common_item);
            View addLayout = convertView.findViewById(R.id.add_card_layout);
            convertView.findViewById(R.id.layout_simple_item).setVisibility(View.GONE);
            final PayChannel channel = getItem(position);
            if (channel == null) {
                commonLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.addcard_title)).setText("添加银行卡");
                ((TextView) convertView.findViewById(R.id.txt_addcard_promation)).setText(R.string.use_only_your_bankcard);
                addLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        activity.startBindCard(false);
                    }
                });
            } else {
                commonLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
                ((CPImageView) convertView.findViewById(R.id.img_logo)).setImageUrl(channel.logo);
                ((TextView) convertView.findViewById(R.id.txt_main)).setText(channel.channelName);
                convertView.findViewById(R.id.txt_promation).setVisibility(View.GONE);
                convertView.findViewById(R.id.img_canuse_simple_tip).setVisibility(View.GONE);
                // The tick is computed per row from the current entrance info, so it follows the
                // latest selection whenever the list is drawn.
                PayChannel current = uiData.entranceInfo != null ? uiData.entranceInfo.getPayChannel() : null;
                boolean selected = current != null && TextUtils.equals(current.channelId, channel.channelId);
                convertView.findViewById(R.id.img_tip).setVisibility(selected ? View.VISIBLE : View.GONE);
                commonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChannelSelected(channel);
                    }
                });
            }
            return convertView;
        }
    }

    public interface CardDialogListener {
        void onPayResult(CPPayResultInfo result);
    }
}
