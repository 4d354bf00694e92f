/*
 * Shows the user's cards from a query result so one can be picked for real-name certification.
 * Depending on the picked card's credit data, the next step either sends a real-name auth request
 * or opens a credit card info screen. onCreateView binds the views and click handlers, then
 * refreshViews fills them from state.queryResult and preselects the server's default card. The
 * chosen card lives in state.userCardInfo, which the card listener, refreshViews and onResume
 * write or read to set the next button's enabled flag. startRealNameAuth sends the request; on
 * success it writes the result into state and either opens the SMS screen or finishes the
 * activity.
 */
package com.selroza.cert.ui;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.LinearLayoutForListView;
import com.jd.pay.quanotor.widget.MessageToast;
import com.selroza.cert.JDPCertParam;
import com.selroza.cert.request.CertRequestTask;
import com.selroza.cert.entity.CertBankCardReqVo;
import com.selroza.cert.entity.CheckErrorInfo;
import com.selroza.cert.entity.PayResultControl;
import com.selroza.cert.entity.PayResultData;
import com.selroza.cert.entity.UserCardInfo;
import com.selroza.cert.protocol.RealNameAuthParam;
import com.selroza.cert.widget.dialog.CheckErrorDialog;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.TypedResultHandler;

/**   
 * @Description: 银行卡选择列表界面
 */
public class CertSelectUserFragment extends BaseFragment {

    /**
     * Null until onCreateView casts uiData into it, so every handler and refreshViews assumes
     * onCreateView has already run.
     */
    private CertUiData state = null;


    private TextView titleView;
    private TextView simpleTipView;
    
    private View enablePaychannelView;
    private LinearLayoutForListView userCardListView;
    private TextView otherCertTextView;

    private View unablePaychannelView;
    private TextView supportInstructionView;
    
    private CPButton nextButton;
    private UserCardAdapter cardAdapter;

    /**
     * A null card is ignored, which leaves the previous selection and the button state as they
     * were.
     */
    private UserCardAdapter.UserCardSelectListener cardSelectListener = new UserCardAdapter.UserCardSelectListener() {
        @Override
        public void onCardSelected(UserCardInfo userCardInfo, int position) {
            if(userCardInfo!=null) {
                state.userCardInfo = userCardInfo;
                cardAdapter.setSelectedCard(state.userCardInfo);
                // The adapter is attached again after its selected card changes, so the list is
                // bound to the adapter with the new selection.
                userCardListView.setAdapter(cardAdapter);
                nextButton.setEnabled(true);
                JDPayBury.onEvent("2B02");
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first: refreshViews and all the click handlers below read state.
        state = (CertUiData) uiData;

        View contentView = inflater.inflate(R.layout.jdpay_cert_select_user_fragment, container, false);

        titleView = (TextView) contentView.findViewById(R.id.txt_canuse_title);
        simpleTipView  = (TextView) contentView.findViewById(R.id.txt_canuse_simple_tip);
        Drawable drawableTip = getResources().getDrawable(R.drawable.cert_tip);
        // setCompoundDrawables draws with the drawable's own bounds, so they are fixed here at 28
        // by 28 pixels; without bounds the icon would not appear.
        drawableTip.setBounds(0, 0, 28, 28);
        simpleTipView.setCompoundDrawables(drawableTip, null, null, null);

        enablePaychannelView = contentView.findViewById(R.id.enable_paychannel_view);
        otherCertTextView = (TextView) contentView.findViewById(R.id.user_other_cert_txt);
        otherCertTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 其他银行卡实名认证，进行绑卡流程
                JDPCertParam param =new JDPCertParam();
                ((JDPayCertActivity)activity).authBindCard(param,false,false);
                JDPayBury.onEvent("2B03");
            }
        });
        userCardListView = (LinearLayoutForListView) contentView.findViewById(R.id.enable_paychannel_listview);

        unablePaychannelView  = contentView.findViewById(R.id.unable_paychannel_view);
        

        nextButton = (CPButton) contentView.findViewById(R.id.btn_next);
        // Starts disabled. The card listener enables it, and refreshViews (called later in this
        // method) may enable it when a default card matches.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads state.userCardInfo without a null check. This relies on the button being
                // enabled only after a card has been stored in state.
                CertBankCardReqVo cardInfo;
                
                // 没有默认信用卡或信用卡列表为空时直接实名认证，否则进入信用卡信息界面
                if(TextUtils.isEmpty(state.userCardInfo.defaultCreditId) || ListUtil.isEmpty(state.userCardInfo.creditList)){

                    // Direct path: the request carries only the selected card's cardId,
                    // needRealNameAuth and userInfoId, plus the token from state.certParam and the
                    // card's signData.
                    RealNameAuthParam param = new RealNameAuthParam();

                    cardInfo = new CertBankCardReqVo();
                    
                    cardInfo.cardId = state.userCardInfo.cardId;
                    cardInfo.needRealNameAuth = state.userCardInfo.needRealNameAuth;
                    cardInfo.userInfoId = state.userCardInfo.userInfoId;

                    param.token = state.certParam.token;
                    param.signData = state.userCardInfo.signData;

                    param.bankCard =  cardInfo;
                    param.signData = state.userCardInfo.signData;
                    startRealNameAuth(param);
                }else{
                    // No request is sent on this branch; the credit card screen replaces this
                    // flow's first fragment.
                    CreditCardInfoFragment creditCardFragment = new CreditCardInfoFragment();
                    activity.startFirstFragment(creditCardFragment);
                }
                // Recorded for both branches, after the request or the navigation has been
                // started.
                JDPayBury.onEvent("2B04");
            }
        });
        supportInstructionView = (TextView) contentView.findViewById(R.id.support_instruction_txt);
        View layoutPayChannelBack= contentView.findViewById(R.id.layout_paychannel_back);
        layoutPayChannelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((JDPayCertActivity)activity).finish();
                JDPayBury.onEvent("2B01");
            }
        });


        // Runs only after every view is bound, because it writes into all of them.
        refreshViews();
        JDPayBury.onEvent("2B");
        return contentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the button from state on every resume, so it matches whatever card was stored
        // while this screen was hidden.
        if (state.userCardInfo != null) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }
    

    @Override
    protected boolean isCancelable() {
        // Records the same event as the back view.
        JDPayBury.onEvent("2B01");
        return false;
    }

    /**
     * Does nothing when queryResult is null. When present, an empty title falls back to a string
     * resource and an empty commonTip hides the tip line.
     */
    public void refreshViews() {

        if(state.queryResult!=null) {

            if (!TextUtils.isEmpty(state.queryResult.title)) {
                titleView.setText(state.queryResult.title);
            } else {
                titleView.setText(activity.getResources().getString(R.string.counter_mobile_paypwd_verify));
            }


            if (!TextUtils.isEmpty(state.queryResult.commonTip)) {
                simpleTipView.setText(state.queryResult.commonTip);
            } else {
                simpleTipView.setVisibility(View.GONE);
            }


            enablePaychannelView.setVisibility(View.VISIBLE);

            // 展示可用支付方式
            if (ListUtil.isEmpty(state.queryResult.userCardInfos)) {
                // With no cards, the whole available-channel section is hidden and no adapter is
                // created.
                enablePaychannelView.setVisibility(View.GONE);
            } else {
                enablePaychannelView.setVisibility(View.VISIBLE);

                // Preselection runs when the server names a default or no card is chosen yet. A
                // non-empty default therefore replaces an earlier pick. Example: defaultUserInfo
                // "A" and cards with userInfoIds "B" and "A" selects the second card and enables
                // the button; the first match wins.
                if (!TextUtils.isEmpty(state.queryResult.defaultUserInfo) || state.userCardInfo == null) {
                    for (int i = 0; i < state.queryResult.userCardInfos.size(); i++) {
                        if (state.queryResult.userCardInfos.get(i).userInfoId.equals(state.queryResult.defaultUserInfo)) {
                            state.userCardInfo = state.queryResult.userCardInfos.get(i);
                            nextButton.setEnabled(true);
                            break;
                        }
                    }
                }
                
                // A new adapter is built on each refresh. The list, listener and selection are all
                // set before the adapter is attached.
                cardAdapter = new UserCardAdapter(activity);
                cardAdapter.setList(state.queryResult.userCardInfos);

                cardAdapter.setOnCardSelectListener(cardSelectListener);
                
                if(state!=null && state.userCardInfo!=null) {
                    cardAdapter.setSelectedCard(state.userCardInfo);
                }
                
                userCardListView.setAdapter(cardAdapter);
            }

            // 展示不可用支付方式
            if (ListUtil.isEmpty(state.queryResult.userCardInfos)) {
                unablePaychannelView.setVisibility(View.GONE);
            } 
            // Uses the same commonTip as the tip line, even when the tip line was hidden for being
            // empty.
            this.supportInstructionView.setText(state.queryResult.commonTip);
        }
    }

    /**
     * The handler shows progress in onStart and dismisses it in onFinish. Each result override
     * delegates to a handle method, which calls the superclass callback before its own work.
     */
    private void startRealNameAuth(RealNameAuthParam param) {
        CertRequestTask task =  new CertRequestTask(activity);
        task.realNameAuth(param, new TypedResultHandler<PayResultData, String, PayResultControl>() {
            @Override
            protected boolean onStart() {
                return showProgress(null);
            }

            @Override
            protected void onSuccess(PayResultData payResultData, String message, PayResultControl payResultControl) {
                handleSuccess(payResultData, message, payResultControl);
            }

            @Override
            protected void onFailure(int errorType, String errorCode, PayResultControl payResultControl) {
                handleFailure(errorType, errorCode, payResultControl);
            }

            @Override
            protected void onVerifyFailure(String message, PayResultControl payResultControl) {
                handleVerifyFailure(message, payResultControl);
            }

            @Override
            protected void onInternalVerifyFailure(String s) {
                //Called when encounter an internal error during verifying parameters.
            }

            @Override
            protected void onFinish() {
                dismissProgress();
            }

            protected void handleVerifyFailure(String message, PayResultControl payResultControl) {
                super.onVerifyFailure(message, payResultControl);
                showVerifyError(message, payResultControl);
            }

            protected void handleFailure(int errorType, String errorCode, PayResultControl payResultControl) {
                super.onFailure(errorType, errorCode, payResultControl);
                // The toast shows the errorCode string; errorType is not used here.
                MessageToast.makeText(errorCode).show();
            }

            protected void handleSuccess(PayResultData payResultData, String message, PayResultControl payResultControl) {
                super.onSuccess(payResultData, message, payResultControl);
                // A null result stops here without touching state.
                if (payResultData == null) {
                    MessageToast.makeText("数据错误").show();
                    return;
                }

                // State is written before either branch, so it holds the result whether the SMS
                // screen opens or the activity finishes.
                state.finalPayResult = payResultData;
                state.payEnabled = false;
                state.payStep = 1;
                // The constant-first equals tolerates a null nextStep. Any value other than
                // "NEEDINPUTSMS", null included, finishes the activity with RESULT_SUCCESS.
                if ("NEEDINPUTSMS".equals(payResultData.nextStep)) {
                    CertSmsFragment smsFragment = new CertSmsFragment();

                    activity.startFragment(smsFragment);
                } else {
                    ((JDPayCertActivity)activity).finishWithResult(CPActivity.RESULT_SUCCESS);
                }
            }
        });
    }
    /**
     * A non-empty message with no control list gives a toast. A non-empty control list gives a
     * dialog, whatever the message. An empty message with no control list shows nothing.
     */
    public void showVerifyError(String message, PayResultControl payResultControl) {
        if(!TextUtils.isEmpty(message) && (payResultControl==null || ListUtil.isEmpty(payResultControl.controlList))) {
            MessageToast.makeText(message).show();
        } else if (payResultControl!=null && !ListUtil.isEmpty(payResultControl.controlList)) {
            // Declared final so the listener below can call back into the same dialog.
            // showPayResult receives the message, the control data and this dialog.
            final CheckErrorDialog dialog = new CheckErrorDialog(activity);
            dialog.setListener(new CheckErrorDialog.CheckErrorListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                } 
                @Override
                public void onExtraClick() {
                }
                // Only link clicks act; show, dismiss and extra click do nothing here.
                @Override
                public void onErrorAction(CheckErrorInfo item) {
                    // Forwards the clicked item's btnLink to the dialog that showed it.
                    dialog.handleMessage(item.btnLink);
                }
            });
            ((JDPayCertActivity) activity).showPayResult(message,payResultControl,dialog);
        }
    }
}
