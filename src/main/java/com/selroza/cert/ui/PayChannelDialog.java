/*
 * Shows a dialog that lists the user's cards for verification and sends a tap either to card
 * binding or back to the caller. The constructor only stores the card list, the preselected card
 * and the callback. initViews binds the views and then calls refreshChannels, which builds a
 * CreditInfoAdapter over the cards with addCardListener attached. A tap on the add-card entry
 * starts binding through the hosting JDPayCertActivity. A tap on any other card goes through
 * selectCredit, which dismisses the dialog before handing the card to the SelectListener.
 */
package com.selroza.cert.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.LinearLayoutForListView;
import com.jd.pay.quanotor.widget.dialog.BaseDialog;
import com.selroza.cert.JDPCertParam;
import com.selroza.cert.entity.CreditInfo;
import com.branorio.common.bury.autobury.JDPayBury;

import java.util.List;

/**
 * 选择验证银行卡的列表弹框
 *
 */
public class PayChannelDialog extends BaseDialog {
	private Context context = null;

	private LinearLayoutForListView enableListView;
	private View transButton;
	private LinearLayoutForListView unableListView;
	private List<CreditInfo> cards = null;
	private TextView instructionText;
	private CreditInfoAdapter channelAdapter;
	private CreditInfo selectedCard;
	private SelectListener callback;
	private View enableView;
	private View unableView;
	private TextView canUseTitle;
	private TextView canUseTip;
	private JDPayCertActivity activity = null;

	/**
	 * Every card row of the adapter uses this listener. A null info is ignored, so neither binding
	 * nor selection happens.
	 */
	private CreditInfoAdapter.OnCreditSelectListener addCardListener = new CreditInfoAdapter.OnCreditSelectListener() {

		@Override
		public void onCreditSelected(CreditInfo info) {
			if (info != null) {
				if (info.isAddCard()) {
					JDPCertParam certParam = new JDPCertParam();
					// Binding starts with an empty JDPCertParam. The dialog is then dismissed, and
					// the SelectListener is not called on this path.
					activity.authBindCard(certParam, false, true);
					dismiss();
					JDPayBury.onEvent("2D02");
				} else {
					selectCredit(info);
					JDPayBury.onEvent("2D03");
				}
			}
		}
	};

	/**
	 * 空监听器
	 */
	private CreditInfoAdapter.OnCreditSelectListener emptyListener = new CreditInfoAdapter.OnCreditSelectListener() {

		@Override
		public void onCreditSelected(CreditInfo info) {
		}
	};

	public PayChannelDialog(Context context, List<CreditInfo> cards, CreditInfo selectedCredit, int style, SelectListener callBack) {
		super(context, style);
		this.context = context;
		// The context must be a JDPayCertActivity, or this cast throws; the add-card path needs
		// this activity.
		this.activity = (JDPayCertActivity) context;
		this.callback = callBack;
		this.cards = cards;
		this.selectedCard = selectedCredit;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.jdpay_paymentcode_select_paychannel_fragment;
	}

	@Override
	protected void initViews() {
		enableView = findViewById(R.id.enable_paychannel_view);
		enableListView = (LinearLayoutForListView) findViewById(R.id.enable_paychannel_listview);
		transButton = findViewById(R.id.layout_paychannel_trans);
		transButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		unableView = findViewById(R.id.unable_paychannel_view);
		unableListView = (LinearLayoutForListView) findViewById(R.id.unable_paychannel_listview);
		instructionText = (TextView) findViewById(R.id.support_instruction_txt);


        canUseTitle = (TextView) findViewById(R.id.txt_canuse_title);
        canUseTip = (TextView) findViewById(R.id.txt_canuse_simple_tip);



		// Neither close button calls the SelectListener, and only this one reports an event.
		findViewById(R.id.layout_paychannel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeDialog();
				JDPayBury.onEvent("2D01");
			}
		});

		// Runs after every view above is bound, because refreshChannels writes to these views
		// directly.
		refreshChannels();
		JDPayBury.onEvent("2D");
	}

	public void refreshChannels() {

		// A null list leaves the inflated views as they are. An empty list hides the usable
		// section, and the steps after the inner branch still hide the unusable section and set
		// the instruction text.
		if (cards != null) {
			// 可用支付信息
			if (ListUtil.isEmpty(cards)) {
				enableView.setVisibility(View.GONE);
			} else {
				canUseTitle.setText("选择验证银行卡");
				canUseTip.setVisibility(View.GONE);
				enableView.setVisibility(View.VISIBLE);
				channelAdapter = new CreditInfoAdapter(context);
				channelAdapter.setList(cards);
				channelAdapter.setFullLayout(true);
				channelAdapter.setOnCreditSelectListener(addCardListener);
				if (cards != null){
                    channelAdapter.setSelectedCredit(selectedCard);
                }
				enableListView.setAdapter(channelAdapter);
			}
			// 不可用信息不展示
			unableView.setVisibility(View.GONE);
			instructionText.setText("选择验证银行卡");
		}
	}

	public void selectCredit(CreditInfo creditInfo) {

		// The dialog is dismissed before the callback runs, so it is already closing when the
		// listener receives the card.
		this.dismiss();

		if (callback != null) {
			callback.onSelected(creditInfo);
		}
	}

	public void closeDialog(){
		this.dismiss();
		this.cancel();
	}

	/**
	 * 选择支付
	 *
	 */
	public static interface SelectListener {
		public void onSelected(CreditInfo credit);
	}

}
