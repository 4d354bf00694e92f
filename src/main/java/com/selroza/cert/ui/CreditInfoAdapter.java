/*
 * Binds CreditInfo items to rows of one shared item layout. Each row shows one of three
 * sub-layouts: an add-card entry, a detailed card row with a selection tick, or a compact card row
 * that is enabled according to canUse. The fullLayout flag chooses between the detailed and
 * compact forms. selectedCredit decides which detailed row shows the tick by comparing cardId.
 * Taps are reported through OnCreditSelectListener.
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
import com.jd.pay.quanotor.widget.CPBaseAdapter;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.selroza.cert.entity.CreditInfo;

/**
 * 信用卡列表Adapter
 */
public class CreditInfoAdapter extends CPBaseAdapter<CreditInfo> {
	/**
	 * May stay null. Row taps then do nothing beyond updating the selection in the detailed form.
	 */
	private OnCreditSelectListener listener;
	private boolean fullLayout;
	/**
	 * Set from outside or by tapping a detailed card row. It is matched to rows by cardId only,
	 * not by object identity.
	 */
	private CreditInfo selectedCredit;

	public interface OnCreditSelectListener {
		public void onCreditSelected(CreditInfo creditInfo);
	}

	public void setOnCreditSelectListener(OnCreditSelectListener listener) {
		this.listener = listener;
	}

	public void setFullLayout(boolean fullLayout) {
		this.fullLayout = fullLayout;
	}

	public void setSelectedCredit(CreditInfo selectedCredit) {
		this.selectedCredit = selectedCredit;
	}

	public CreditInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every branch below sets the visibility of all three sub-layouts
		// itself and does not rely on the previous item's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_paymentcode_paychannel_item, parent, false);
		}

		View commonLayout = findView(convertView, R.id.layout_common_item);// 使用共同的非边框
		View addCardLayout = findView(convertView, R.id.add_card_layout);// 添加付款方式
		View simpleLayout = findView(convertView, R.id.layout_simple_item);
		final CreditInfo credit = getItem(position);
		if (credit == null)
			return null;

		if (fullLayout) {
			CPImageView logoImage = (CPImageView) findView(convertView, R.id.img_logo);
			// The add-card row reports the item itself on tap without changing selectedCredit.
			if (credit.isAddCard()) {
				commonLayout.setVisibility(View.GONE);
				simpleLayout.setVisibility(View.GONE);
				addCardLayout.setVisibility(View.VISIBLE);
				TextView addcardTile = (TextView) findView(convertView, R.id.addcard_title);
				TextView addcardPromotion = (TextView) findView(convertView, R.id.txt_addcard_promation);
				CPImageView addcardIcon = (CPImageView) findView(convertView, R.id.addcard_icon);
				if (!TextUtils.isEmpty(credit.logo)) {
					addcardIcon.setImageUrl(credit.logo);
				}

				addcardTile.setText(credit.bankCardDesc);
				addcardPromotion.setText(context.getString(R.string.use_only_your_bankcard));
				addCardLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCreditSelected(credit);
						}
					}
				});
			} else {
				commonLayout.setVisibility(View.VISIBLE);
				simpleLayout.setVisibility(View.GONE);
				addCardLayout.setVisibility(View.GONE);
				logoImage.setImageUrl(credit.logo);
				TextView mainInfo = (TextView) findView(convertView, R.id.txt_main);
				if (TextUtils.isEmpty(credit.bankCardDesc)) {
					mainInfo.setVisibility(View.GONE);
				} else {
					mainInfo.setText(credit.bankCardDesc);
					mainInfo.setVisibility(View.VISIBLE);
				}

				TextView promationInfo = (TextView) findView(convertView, R.id.txt_promation);
				if (TextUtils.isEmpty(credit.subBankCardDesc)) {
					promationInfo.setVisibility(View.GONE);
				} else {
					promationInfo.setText(credit.subBankCardDesc);
					promationInfo.setVisibility(View.VISIBLE);
				}
				final ImageView simpleTip = (ImageView) findView(convertView, R.id.img_canuse_simple_tip);
				final ImageView tipView = (ImageView) findView(convertView, R.id.img_tip);
				// The tick appears only on the row whose cardId matches the selection. The
				// secondary tip stays hidden in both cases.
				if (isSameCard(credit)) {
					tipView.setVisibility(View.VISIBLE);
					simpleTip.setVisibility(View.GONE);
				} else {
					tipView.setVisibility(View.GONE);
					simpleTip.setVisibility(View.GONE);
				}

				commonLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Recording the selection does not redraw the list, so ticks on other rows
						// change only when those rows are bound again.
						setSelectedCredit(credit);
						if (listener != null) {
							listener.onCreditSelected(credit);
						}
					}
				});
				commonLayout.setEnabled(true);
				logoImage.setEnable(true);
				mainInfo.setTextColor(getColor(R.color.jdpay_paycode_text_secondary));
				mainInfo.setEnabled(true);
			}
		} else {
			commonLayout.setVisibility(View.GONE);
			addCardLayout.setVisibility(View.GONE);
			simpleLayout.setVisibility(View.VISIBLE);
			CPImageView simpleLogoImage = (CPImageView) findView(convertView, R.id.img_simple_logo);
			simpleLogoImage.setImageUrl(credit.logo);
			TextView simpleMainInfo = (TextView) findView(convertView, R.id.txt_simple_main);
			simpleMainInfo.setText(credit.bankCardDesc);
			ImageView simpleTip = (ImageView) findView(convertView, R.id.img_simple_tip);

			simpleTip.setVisibility(View.GONE);// 这里默认将当前已经支付的那个卡提示屏蔽了
			// Rows that cannot be used get their click listener cleared, so a recycled row does
			// not keep the handler of a previous usable item.
			if (credit.canUse) {
				simpleMainInfo.setEnabled(true);
				simpleMainInfo.setTextColor(getColor(R.color.jdpay_paycode_text_main_color));
				simpleLogoImage.setEnable(true);
				simpleLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onCreditSelected(credit);
						}
					}
				});
			} else {
				simpleMainInfo.setTextColor(getColor(R.color.txt_disable));
				simpleLogoImage.setEnable(false);
				simpleMainInfo.setEnabled(false);
				simpleLayout.setOnClickListener(null);
			}
		}
		return convertView;
	}

	private boolean isSameCard(CreditInfo credit) {
		// Returns false when either card is missing or has an empty cardId. Two items both with
		// cardId "A" match, while "A" and "B" do not.
		if (selectedCredit == null || TextUtils.isEmpty(selectedCredit.cardId) || credit == null || TextUtils.isEmpty(credit.cardId)) {
			return false;
		}

		if (credit.cardId.equals(selectedCredit.cardId)) {
			return true;
		}

		return false;
	}

}
