/*
 * Hosts the bind-card flow. onCreate takes the session from mUIData and fills it from the launch
 * intent on a fresh start only. load() then queries user info and opens the card input fragment
 * with its presenter. Every exit goes through a finishPay overload, which puts a JSON result under
 * "jdpay_Result" and sets RESULT_SUCCESS or RESULT_CANCELED.
 */
package com.selroza.bindcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.JsonUtil;
import com.jd.pay.quanotor.widget.MessageToast;
import com.selroza.bindcard.entity.CPPayResponse;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.entity.JDPBindCardParam;
import com.selroza.bindcard.entity.JDPBindCardResultData;
import com.selroza.bindcard.entity.PaySetInfo;
import com.selroza.bindcard.protocol.JDPUserInfoParam;
import com.selroza.bindcard.request.AuthPayHandler;
import com.selroza.bindcard.request.BindCardService;
import com.selroza.bindcard.ui.cardinput.BindCardParams;
import com.selroza.bindcard.ui.cardinput.CardInputFragment;
import com.selroza.bindcard.ui.cardinput.CardVerifyPresenter;
import com.selroza.bindcard.widget.dialog.ControlDialogController;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;

/**
 * 绑卡页面：输入卡号 -> 补全卡信息 -> 短信验证。结果以JSON放在"jdpay_Result"中返回。
 */
public class JDPayBindCardActivity extends CPActivity {

    private BindCardSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdpay_common_bindcard_activity);
        session = (BindCardSession) mUIData;
        // On recreation this block is skipped, so the intent is not re-read and load() is not
        // repeated.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            session.bindParam = (JDPBindCardParam) intent.getSerializableExtra("1051");
            // If no processor came in, payService stays null and the order params fall back below.
            session.payService = JsonUtil.jsonToObject(intent.getStringExtra("jdpay_Processer"), AuthPayHandler.class);
            if (session.payService != null) {
                session.orderPayParam = session.payService.orderPayParam;
            }
            // JDPBindCardParam extends CPOrderPayParam, so the launch params serve as order params
            // when the processor gives none.
            if (session.orderPayParam == null) {
                session.orderPayParam = session.bindParam;
            }
            load();
        }
    }

    @Override
    protected UIData initUIData() {
        return new BindCardSession();
    }

    /**
     * 查询用户信息，成功后进入输入卡号页面
     */
    @Override
    protected void load() {
        // Without launch params there is no token for the query, so the page ends at once with the
        // status-based result.
        if (session.bindParam == null) {
            MessageToast.makeText("数据错误").show();
            // The cast selects the CPPayResultInfo overload; a bare null would match both
            // finishPay overloads and fail to compile.
            finishPay((CPPayResultInfo) null, null);
            return;
        }
        JDPUserInfoParam param = new JDPUserInfoParam();
        param.bizTokenKey = session.bindParam.bizTokenKey;
        param.token = session.bindParam.token;
        new BindCardService(this).queryUserInfo(param, new ResultHandler<JDPBindCardResultData>() {
            @Override
            protected boolean onStart() {
                return showNetProgress(null);
            }

            @Override
            protected void onSuccess(JDPBindCardResultData data, String message) {
                // A successful but empty response is handled like bad data: a toast, then the page
                // ends.
                if (data == null) {
                    MessageToast.makeText("数据错误").show();
                    finishPay((CPPayResultInfo) null, null);
                    return;
                }
                session.bindResult = data;
                // The token comes from the launch params, not the response. If isValid rejects the
                // params, the page ends without a toast.
                BindCardParams params = new BindCardParams(data, data.getTitle(), data.getPageDesc(), data.getLogoUrl());
                params.setToken(session.bindParam.token);
                if (!BindCardParams.isValid(params)) {
                    finishPay((CPPayResultInfo) null, null);
                    return;
                }
                CardInputFragment fragment = CardInputFragment.newInstance();
                // The presenter receives the fragment, the shared session and the params, and no
                // reference to it is kept here. The fragment is shown as the first page, outside
                // the back stack.
                new CardVerifyPresenter(fragment, session, params);
                startFirstFragment(fragment);
            }

            @Override
            protected void onFailure(int code, String message) {
                // Falls back to the generic network error text when the server message is empty,
                // but passes the raw message on to finishPay.
                MessageToast.makeText(TextUtils.isEmpty(message) ? getString(R.string.error_net_response) : message).show();
                finishPay((CPPayResultInfo) null, message);
            }

            @Override
            protected void onVerifyFailure(String message) {
                // Verify failures follow the same path as failures, with code -1.
                onFailure(-1, message);
            }

            @Override
            protected void onFinish() {
                // Closes the progress opened by showNetProgress in onStart.
                dismissProgress();
            }
        });
    }

    /**
     * @param asFirst true时作为第一个页面展示（不加入回退栈）
     */
    public void startFragment(Fragment fragment, boolean asFirst) {
        if (asFirst) {
            startFirstFragment(fragment);
        } else {
            startFragment(fragment);
        }
    }

    /**
     * 展示带按钮的控制信息弹框
     */
    public void showControlDialog(String message, ControlInfo controlInfo, ControlDialogController controller) {
        // The value is stored even when null, which clears any previous control info. Without
        // control info, the message is shown only as a toast.
        session.controlInfo = controlInfo;
        if (controlInfo == null) {
            MessageToast.makeText(message).show();
            return;
        }
        controller.showControlInfo(controlInfo);
    }

    /**
     * Public entry to the CPPayResultInfo overload of finishPay.
     */
    public void finishWithResult(CPPayResultInfo resultInfo, String message) {
        finishPay(resultInfo, message);
    }

    /**
     * 结束绑卡；resultInfo为空时按当前支付状态返回，未成功即视为取消
     */
    public void finishPay(CPPayResultInfo resultInfo, String message) {
        // Example: with a null resultInfo and payStatus unset, the result is JDP_PAY_CANCEL and
        // RESULT_CANCELED; with payStatus JDP_PAY_SUCCESS it is RESULT_SUCCESS.
        if (resultInfo == null) {
            resultInfo = new CPPayResultInfo();
            resultInfo.payStatus = TextUtils.isEmpty(session.payStatus) ? "JDP_PAY_CANCEL" : session.payStatus;
        }
        Intent data = new Intent();
        data.putExtra("jdpay_Result", JsonUtil.objectToJson(resultInfo, CPPayResultInfo.class));
        setResult("JDP_PAY_SUCCESS".equals(resultInfo.payStatus) ? RESULT_SUCCESS : RESULT_CANCELED, data);
        finish();
    }

    /**
     * 绑卡成功后结束；需要引导设置支付密码时返回设置信息及"GIDETYPE"
     */
    public void finishPay(CPPayResponse response, String message) {
        // The guide case needs all four: a non-null response, nextStep NEEDGUIDE, displayData and
        // its PaySetInfo. The PaySetInfo JSON then replaces the pay result, nextStep goes under
        // GIDETYPE, and the result is RESULT_SUCCESS. If any piece is missing, the status-based
        // result is returned.
        if (response != null && "NEEDGUIDE".equals(response.nextStep)
                && response.displayData != null && response.displayData.getPaySetInfo() != null) {
            Intent data = new Intent();
            data.putExtra("jdpay_Result", JsonUtil.objectToJson(response.displayData.getPaySetInfo(), PaySetInfo.class));
            data.putExtra("GIDETYPE", response.nextStep);
            setResult(RESULT_SUCCESS, data);
            finish();
        } else {
            finishPay((CPPayResultInfo) null, message);
        }
    }
}
