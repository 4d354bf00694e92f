/*
 * Lists the user's stored cards and marks the selected one with a tick. Each row shows the
 * decrypted name, ID number and phone, hiding any field that is empty. Tapping the header icon or
 * the row records that card as selected and tells the listener the card and position. Nothing here
 * refreshes the list, so the tick moves only when rows are redrawn.
 */
package com.selroza.cert.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.jd.pay.quanotor.widget.CPBaseAdapter;
import com.selroza.cert.entity.UserCardInfo;

public class UserCardAdapter extends CPBaseAdapter<UserCardInfo> {

    /**
     * Matched by cardId, not by reference, so a card with an empty cardId is never shown as
     * selected.
     */
    private UserCardInfo selectedCard;

    private UserCardSelectListener listener;

    public void setOnCardSelectListener(UserCardSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedCard(UserCardInfo cardInfo) {
        selectedCard = cardInfo;
    }

    public UserCardAdapter(Context paramContext) {
        super(paramContext);
    }




    /**
     * Rows are recycled, so every visibility, listener, enabled state and colour is set on each
     * bind to clear old state.
     */
    @Override
    public View getView(final int position, View converterView, ViewGroup paramViewGroup) {
        if (converterView == null)
            converterView = LayoutInflater.from(this.context).inflate(R.layout.
                            jdpay_cert_user_item, paramViewGroup, false);

        final View layoutCommonItem = findView(converterView, R.id.layout_common_item);
        final View addLayout = findView(converterView, R.id.add_card_layout);
        final View layoutSimpleItem = findView(converterView, R.id.layout_simple_item);
        final UserCardInfo card = getItem(position);

        final ImageView ivCardHeader = (ImageView) findView(converterView, R.id.img_logo);

        if (isSelectedCard(card)) {
            ivCardHeader.setImageResource(R.drawable.cert_selet);
        } else {
            ivCardHeader.setImageResource(R.drawable.cert_no_select);
        }

        ivCardHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedCard(card);
                if (listener != null) {
                    listener.onCardSelected(card, position);
                }
            }
        });

        // Every row uses the common layout; the simple and add-card layouts are always hidden.
        layoutCommonItem.setVisibility(View.VISIBLE);
        layoutSimpleItem.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);

        TextView tvNameBody = (TextView) findView(converterView, R.id.txt_main);
        if (TextUtils.isEmpty(card.name)) {
            tvNameBody.setVisibility(View.GONE);
        } else {
            tvNameBody.setText(DesUtil.decrypt(card.name, "GU/lQAsAme"));
            tvNameBody.setVisibility(View.VISIBLE);
        }

        TextView certNoText = (TextView) findView(converterView, R.id.txt_promation);
        if (TextUtils.isEmpty(card.certNo)) {
            certNoText.setVisibility(View.GONE);
        } else {
            // Shows a resource label, a colon and the decrypted value; the phone field below
            // follows the same pattern.
            certNoText.setText(
                    this.context.getString(R.string.input_key_idcard) + ":" + DesUtil.decrypt(card.certNo
                            , "GU/lQAsAme"));
            certNoText.setVisibility(View.VISIBLE);
        }

        TextView tvPhoneBody = (TextView) findView(converterView, R.id.txt_phone);
        if (TextUtils.isEmpty(card.phone)) {
            tvPhoneBody.setVisibility(View.GONE);
        } else {
            tvPhoneBody.setText(
                    this.context.getString(R.string.common_phonenumber) + ":" + DesUtil.decrypt(card.phone
                            , "GU/lQAsAme"));
            tvPhoneBody.setVisibility(View.VISIBLE);
        }

        final ImageView imgNoUse = (ImageView) findView(converterView, R.id.img_canuse_simple_tip);

        ImageView imgTip = (ImageView) findView(converterView, R.id.img_tip);
        // Both tip icons are always hidden.
        imgTip.setVisibility(View.GONE);
        imgNoUse.setVisibility(View.GONE);

        layoutCommonItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedCard(card);
                if (listener != null) {
                    listener.onCardSelected(card, position);
                }
            }
        });
        layoutCommonItem.setEnabled(true);
        tvNameBody.setTextColor(getColor(R.color.jdpay_paycode_text_secondary));
        tvNameBody.setEnabled(true);
        certNoText.setEnabled(true);
        certNoText.setTextColor(getColor(R.color.jdpay_paycode_text_main_color));
        return converterView;
    }

    public interface UserCardSelectListener {
        void onCardSelected(UserCardInfo selectedCardInfo, int position);
    }

    /**
     * Example: if both cardIds are "12", the result is true. If the selected card's cardId is
     * empty, the result is false, even for the same object.
     */
    private boolean isSelectedCard(UserCardInfo cardInfo) {
        return selectedCard != null && !TextUtils.isEmpty(selectedCard.cardId) && cardInfo != null && !TextUtils.isEmpty(cardInfo.cardId) &&
                cardInfo.cardId.equals(selectedCard.cardId);
    }
}
