/*
 * Agreement page for opening the payment code. onCreate builds the page from the
 * SevenFresh4JDParam held by PayCodeConfigProvider. The open button calls agree, which sends the
 * open request, stores the decoded entrance info in PaymentCodeCache and finishes with
 * AGREE_RESULT true and RESULT_OK. Closing or going back finishes with false and RESULT_CANCELED.
 * A failed request leaves the page open with a toast, so the user can try again.
 */
package com.selroza.paymentcode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.selroza.paymentcode.PayCodeConfigProvider;
import com.selroza.paymentcode.PaymentCodeCache;
import com.selroza.paymentcode.entity.PaymentCodeEntranceInfo;
import com.selroza.paymentcode.protocol.PayCodeProtocol;
import com.selroza.paymentcode.request.PaymentCodeRequest;
import com.selroza.paymentcode.ui.sevenfresh.SevenFresh4JDParam;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;

/**
 * 开通付款码的授权协议页。同意后发起开通并缓存新的入口信息，结果以"AGREE_RESULT"返回。
 */
public class PaymentCodeGideActivity extends CPActivity {

    /**
     * Seconds since the epoch, taken when the request starts and passed to setTimeDiffer on
     * success.
     */
    private long requestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SevenFresh4JDParam param = PayCodeConfigProvider.getInstance().getSevenFresh4JDparam();
        // The half- or full-screen layout is chosen from the param; both layouts must contain the
        // views looked up below.
        setContentView(param.isHalfScreenAgreementPage()
                ? R.layout.jdpay_paymentcode_guide_half_seven_fresh_fragment
                : R.layout.jdpay_paymentcode_guide_full_seven_fresh_fragment);

        ((TextView) findViewById(R.id.title_txt)).setText(param.getAgreenmentTitle());
        ((TextView) findViewById(R.id.jdpin)).setText(param.getJDPin());
        if (!TextUtils.isEmpty(param.getJDAvatar())) {
            ((CPImageView) findViewById(R.id.jd_avatar)).setImageUrl(param.getJDAvatar());
        }
        LinearLayout protocolList = (LinearLayout) findViewById(R.id.protocol_list);
        // A null list adds no rows. Each entry becomes one row, inflated against protocolList for
        // its layout params but attached only by addView.
        if (param.getAgreementContentList() != null) {
            for (String content : param.getAgreementContentList()) {
                View item = LayoutInflater.from(this).inflate(R.layout.seven_fresh_procotol_item, protocolList, false);
                ((TextView) item.findViewById(R.id.seven_fresh_procotol_content_txt)).setText(content);
                protocolList.addView(item);
            }
        }
        findViewById(R.id.btn_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree();
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
    }

    @Override
    protected UIData initUIData() {
        // No UIData is needed; requestTime is the only state the page keeps.
        return null;
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    /**
     * 同意协议：不带验证码发起开通
     */
    private void agree() {
        new PaymentCodeRequest(this).openPayCode(null, PayCodeProtocol.openResult, new ResultHandler<PaymentCodeEntranceInfo>() {
            @Override
            protected boolean onStart() {
                // Recorded when the request starts, before the server answers.
                requestTime = System.currentTimeMillis() / 1000;
                return showNetProgress(null);
            }

            @Override
            protected void onSuccess(PaymentCodeEntranceInfo result, String message) {
                // decode runs before setTimeDiffer and the cache save, so the cached info is the
                // decoded one. A null result stores nothing but still finishes as agreed.
                if (result != null) {
                    result.decode();
                    result.setTimeDiffer(requestTime);
                    PaymentCodeCache.saveEntranceInfo(result);
                }
                finishWithResult(true);
            }

            @Override
            protected void onFailure(int code, String message) {
                // Falls back to a generic server error text when the message is empty.
                MessageToast.makeText(TextUtils.isEmpty(message)
                        ? getString(R.string.payment_code_server_error_tip) : message).show();
            }

            @Override
            protected void onVerifyFailure(String message) {
                // Verify failures are shown the same way, with code -1.
                onFailure(-1, message);
            }

            @Override
            protected void onFinish() {
                dismissProgress();
            }
        });
    }

    /**
     * The extra and the result code always match: true goes with RESULT_OK and false with
     * RESULT_CANCELED.
     */
    private void finishWithResult(boolean agree) {
        Intent data = new Intent();
        data.putExtra("AGREE_RESULT", agree);
        setResult(agree ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
