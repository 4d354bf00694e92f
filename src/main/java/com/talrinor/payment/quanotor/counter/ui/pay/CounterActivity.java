/*
 * Drives one cashier session from start to result. onCreate wires the pay page and, on a fresh
 * start, reads the order from the intent and calls load. load opens the session, and its answer is
 * stored in the shared CounterHost before onPayConfigReady decides between the password setup
 * guide and the pay page. showPayPage keeps the pay page and the fragment container mutually
 * exclusive and redraws both channels from host. The screens stacked over the page read and write
 * the same host. Every way out, by password pay, session query or failure, ends in finishPay.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.core.ui.ErrorFragment;
import com.jd.pay.quanotor.widget.MessageToast;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.UIData;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.FenqiPlan;
import com.talrinor.payment.quanotor.counter.entity.PayResultData;
import com.talrinor.payment.quanotor.counter.request.CounterApi;
import com.talrinor.payment.quanotor.counter.request.ToastResultHandler;
import com.talrinor.payment.quanotor.counter.ui.cardinput.CardInputFragment;
import com.talrinor.payment.quanotor.counter.ui.cardinput.CardInputInfo;
import com.talrinor.payment.quanotor.counter.ui.cardinput.CardInputPresenter;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponFragment;
import com.talrinor.payment.quanotor.counter.ui.coupon.RecommendCouponPresenter;
import com.talrinor.payment.quanotor.counter.ui.coupon.TopCouponPresenter;
import com.talrinor.payment.quanotor.counter.ui.fenqiplan.ConfirmFragment;
import com.talrinor.payment.quanotor.counter.ui.fenqiplan.TopFenqiPresenter;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.selection.CouponSelection;
import com.talrinor.payment.quanotor.counter.ui.setpwdguide.SetPwdGuideFragment;
import com.talrinor.payment.quanotor.counter.ui.setpwdguide.SetPwdGuidePresenter;
import com.talrinor.payment.quanotor.widget.dialog.ControlDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the cashier's screens in its fragment container; its UIData is the session's
 * CounterHost. It opens the session of the order JDPay.access handed over, shows the amount with
 * the top channel's and the recommended channel's coupon and installment plan (each opening its
 * page), marking the channel that pays, and pays with the pay password through the channel of
 * host.payChannel, or with a new card (its number, then its details); it ends with
 * JDPay.RESULT_CODE and the outcome in JDPay.EXTRA_RESULT.
 */
public class CounterActivity extends CPActivity {

    private CounterHost host;
    private View payPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdpay_counter_activity);
        // initUIData supplies a CounterHost, so this cast holds.
        host = (CounterHost) mUIData;
        payPage = findViewById(R.id.jdpay_counter_pay_page);
        findViewById(R.id.jdpay_counter_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponFragment fragment = CouponFragment.newInstance();
                new TopCouponPresenter(fragment, host, new CouponSelection());
                startFragment(fragment);
            }
        });
        findViewById(R.id.jdpay_counter_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmFragment fragment = ConfirmFragment.newInstance();
                new TopFenqiPresenter(fragment, host, new CouponSelection());
                startFragment(fragment);
            }
        });
        findViewById(R.id.jdpay_counter_commend_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponFragment fragment = CouponFragment.newInstance();
                new RecommendCouponPresenter(fragment, host, new CouponSelection());
                startFragment(fragment);
            }
        });
        findViewById(R.id.jdpay_counter_commend_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The installment page replaces the other screens instead of being stacked, which
                // is why onBackPressed removes it by hand.
                startFirstFragment(new InstallmentFragment());
            }
        });
        findViewById(R.id.jdpay_counter_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        findViewById(R.id.jdpay_counter_new_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.payInfo = host.payResponse.getPayChannel("JDP_ADD_NEWCARD");
                CardInputInfo info = new CardInputInfo(host, getString(R.string.jdpay_counter_new_card));
                // The card entry screen opens only when the CardInputInfo passes isValid;
                // otherwise the tap opens nothing.
                if (CardInputInfo.isValid(info)) {
                    CardInputFragment fragment = CardInputFragment.newInstance();
                    new CardInputPresenter(fragment, host, info);
                    startFragment(fragment);
                }
            }
        });
        // The page under the fragments shows again, updated, once the last one is popped.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showPayPage(getSupportFragmentManager().getBackStackEntryCount() == 0);
            }
        });
        // A fresh start reads the order from the intent. A restored activity only redraws, and it
        // shows the pay page only when the access answer is already held and no screen is stacked.
        if (savedInstanceState == null) {
            AccessParam access = (AccessParam) getIntent().getSerializableExtra(JDPay.EXTRA_ACCESS_PARAM);
            // A missing access param leaves orderPayParam null, which load turns at once into a
            // JDP_PAY_FAIL result.
            host.orderPayParam = access == null ? null : new CPOrderPayParam(access);
            load();
        } else {
            showPayPage(host.payConfig != null && getSupportFragmentManager().getBackStackEntryCount() == 0);
        }
    }

    @Override
    protected UIData initUIData() {
        return new CounterHost();
    }

    /**
     * Opens the cashier session of the order; a refused or failed access shows the error page,
     * whose tap comes back here.
     */
    @Override
    protected void load() {
        if (host.orderPayParam == null) {
            finishPay("JDP_PAY_FAIL", null);
            return;
        }
        // The pay page stays hidden while the access request runs.
        showPayPage(false);
        new CounterApi(this).access(host.orderPayParam, new ResultHandler<CPPayResponse>() {
            @Override
            protected boolean onStart() {
                return showNetProgress(null);
            }

            @Override
            protected void onSuccess(CPPayResponse data, String message) {
                // A success without data is treated as a failure with code 1, which shows the
                // error page.
                if (data == null) {
                    onFailure(1, message);
                    return;
                }
                host.payResponse = data;
                // The same answer serves as both payResponse and payConfig. Both are set before
                // onPayConfigReady because showPayPage reads payConfig.
                host.payConfig = data;
                host.payId = data.payId;
                // The pay id is also copied into orderPayParam.
                host.orderPayParam.payId = data.payId;
                host.counterProcessor = data.channelData;
                onPayConfigReady(data);
            }

            @Override
            protected void onFailure(int code, String message) {
                showError(message);
            }

            @Override
            protected void onVerifyFailure(String message) {
                showError(message);
            }

            @Override
            protected void onFinish() {
                dismissProgress();
            }
        });
    }

    private void showError(String message) {
        if (!TextUtils.isEmpty(message)) {
            MessageToast.makeText(message).show();
        }
        // Through this class's override, startFirstFragment also hides the pay page.
        startFirstFragment(new ErrorFragment());
    }

    /**
     * The session's settings are known: the pay page shows over whatever screen came before.
     */
    public void onPayConfigReady(CPPayResponse payConfig) {
        if (payConfig.displayData != null && payConfig.displayData.isNeedSet()) {
            // A user with nothing to pay with yet is first guided to set it up (or to skip that).
            SetPwdGuideFragment guide = SetPwdGuideFragment.newInstance(true);
            new SetPwdGuidePresenter(guide, payConfig.displayData.getPaySetInfo(), host);
            startFirstFragment(guide);
            return;
        }
        // Whatever screen is left in the container, such as the error page before a retry, is
        // removed so that it does not cover the pay page.
        Fragment first = getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container);
        if (first != null) {
            getSupportFragmentManager().beginTransaction().remove(first).commit();
        }
        showPayPage(true);
    }

    private void showPayPage(boolean show) {
        // The pay page and the fragment container are never visible at the same time.
        payPage.setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.jdpay_fragment_container).setVisibility(show ? View.GONE : View.VISIBLE);
        // Hiding needs no data. Showing without payConfig only swaps the visibility and leaves the
        // texts as they were.
        if (!show || host.payConfig == null) {
            return;
        }
        ((TextView) findViewById(R.id.jdpay_counter_amount)).setText(getString(R.string.jdpay_counter_amount, host.payConfig.amount));
        // The new-card button appears only when the access answer offers the JDP_ADD_NEWCARD
        // channel.
        findViewById(R.id.jdpay_counter_new_card).setVisibility(host.payConfig.getPayChannel("JDP_ADD_NEWCARD") == null ? View.GONE : View.VISIBLE);
        // The top and recommended channels are drawn into separate sets of ids. When
        // counterProcessor is null, both coupon and plan views are hidden.
        showChannel(host.counterProcessor == null ? null : host.counterProcessor.topChannel,
                R.id.jdpay_counter_channel, R.id.jdpay_counter_coupon, R.id.jdpay_counter_plan);
        showChannel(host.counterProcessor == null ? null : host.counterProcessor.getCommendChannel(),
                R.id.jdpay_counter_commend, R.id.jdpay_counter_commend_coupon, R.id.jdpay_counter_commend_plan);
    }

    /**
     * Shows channel's remark, chosen coupon and chosen plan in the pay page's views of those ids.
     */
    private void showChannel(CombinChannel channel, int remarkId, int couponId, int planId) {
        // Visibility is set before the null check, so a missing channel still hides its coupon and
        // plan views.
        findViewById(couponId).setVisibility(channel == null || channel.getCouponInfo() == null ? View.GONE : View.VISIBLE);
        findViewById(planId).setVisibility(channel == null || channel.planInfo == null ? View.GONE : View.VISIBLE);
        // The label compares identity with payingChannel(), so only the channel the pay button
        // will use is marked as paying.
        if (channel == null) {
            return;
        }
        ((TextView) findViewById(remarkId)).setText(channel == payingChannel()
                ? getString(R.string.jdpay_counter_paying, channel.remark) : channel.remark);
        if (channel.getCouponInfo() != null) {
            // Looking up the coupon text needs both the chosen coupon id and the chosen plan id.
            // Without a planInfo, the text falls back to no coupon.
            ChannelCoupon coupon = channel.planInfo == null ? null
                    : channel.getChannelCoupon(channel.getCouponInfo().defaultCouponId, channel.planInfo.defaultPlanId);
            ((TextView) findViewById(couponId)).setText(getString(R.string.jdpay_counter_coupon,
                    coupon == null ? getString(R.string.jdpay_counter_no_coupon) : coupon.info));
        }
        if (channel.planInfo != null && channel.planInfo.planList != null) {
            // Every plan whose pid equals defaultPlanId writes the text, so with duplicate pids
            // the last one wins. With no match, the view keeps its old text.
            for (FenqiPlan plan : channel.planInfo.planList) {
                if (plan != null && plan.pid != null && plan.pid.equals(channel.planInfo.defaultPlanId)) {
                    ((TextView) findViewById(planId)).setText(getString(R.string.jdpay_counter_plan,
                            TextUtils.isEmpty(plan.selectInfo) ? plan.info : plan.selectInfo));
                }
            }
        }
    }

    /**
     * The channel the next payment goes through: host.payChannel, else the top channel.
     */
    private CombinChannel payingChannel() {
        return host.payChannel != null ? host.payChannel
                : host.counterProcessor == null ? null : host.counterProcessor.topChannel;
    }

    /**
     * Pays through payingChannel() with its chosen coupon and plan and the typed pay password.
     */
    private void pay() {
        // With no channel at all, for example when counterProcessor is null, the tap does nothing.
        CombinChannel channel = payingChannel();
        if (channel == null) {
            return;
        }
        // The channel id sent is always JDP_BAITIAO, and payInfo is looked up under that id; only
        // the token comes from the chosen channel.
        host.payChannelId = "JDP_BAITIAO";
        host.payInfo = host.payResponse.getPayChannel(host.payChannelId);
        host.payToken = channel.token;
        String couponId = channel.getCouponInfo() == null ? null : channel.getCouponInfo().defaultCouponId;
        String planId = channel.planInfo == null ? null : channel.planInfo.defaultPlanId;
        // The password is read as it stands at tap time, so empty text is sent as an empty string.
        String password = ((EditText) findViewById(R.id.jdpay_counter_password)).getText().toString();
        new CounterApi(this).pay(host.orderPayParam.sessionKey, host.payId, host.payToken, couponId, planId, password,
                new ToastResultHandler<PayResultData>() {
                    @Override
                    protected boolean onStart() {
                        return showNetProgress(null);
                    }

                    @Override
                    protected void onSuccess(PayResultData data, String message) {
                        // A null answer ends as JDP_PAY_FAIL. Otherwise the server's status and
                        // code are returned without a session query.
                        finishPay(data == null ? "JDP_PAY_FAIL" : data.payStatus, data == null ? null : data.errorCode);
                    }

                    @Override
                    protected void onFinish() {
                        dismissProgress();
                    }
                });
    }

    /**
     * Asks the server where the session's payment stands and ends the cashier with it: paid when
     * the server says so, else host.payStatus (payStatus and errorCode, when given, first).
     */
    public void querySessionUserInfo(String payStatus, final String errorCode) {
        // A null payStatus keeps the status stored earlier, so repeated calls do not erase it.
        if (payStatus != null) {
            host.payStatus = payStatus;
        }
        // Without a pay id there is no session to ask, so the cashier ends at once with the local
        // status.
        if (host.payId == null) {
            finishPay(host.payStatus, errorCode);
            return;
        }
        new CounterApi(this).querySession(host.orderPayParam.sessionKey, host.payId, new ResultHandler<PayResultData>() {
            @Override
            protected void onSuccess(PayResultData data, String message) {
                // Only a server status of JDP_PAY_SUCCESS overrides the local one. For example, a
                // cancel whose session the server reports as paid ends as success. Any other
                // answer ends with host.payStatus and the caller's errorCode.
                if (data != null && "JDP_PAY_SUCCESS".equals(data.payStatus)) {
                    finishPay(data.payStatus, data.errorCode);
                } else {
                    finishPay(host.payStatus, errorCode);
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                // A failed query still ends the cashier, using the local status.
                finishPay(host.payStatus, errorCode);
            }

            @Override
            protected void onVerifyFailure(String message) {
                finishPay(host.payStatus, errorCode);
            }
        });
    }

    /**
     * Back on the pay page (no screen over it) cancels the payment; back from the installment
     * page shows the pay page again.
     */
    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container);
        if (top == null) {
            querySessionUserInfo("JDP_PAY_CANCEL", null);
            return;
        }
        if (top instanceof InstallmentFragment) {
            // The page is removed directly, not by popping, and removing it does not change the
            // back stack, so the listener does not fire. That is why the pay page is shown again
            // by hand.
            getSupportFragmentManager().beginTransaction().remove(top).commit();
            showPayPage(true);
            return;
        }
        // Other screens use the base back handling. Popping the last one fires the back stack
        // listener, which shows the pay page.
        super.onBackPressed();
    }

    /**
     * A page started in place of the others (the installment page, once a plan is chosen under a
     * coupon) shows over the pay page.
     */
    @Override
    public void startFirstFragment(Fragment fragment) {
        super.startFirstFragment(fragment);
        showPayPage(false);
    }

    private void finishPay(String payStatus, String errorCode) {
        JSONObject result = new JSONObject();
        try {
            // A missing status becomes JDP_PAY_FAIL and a missing code becomes an empty string, so
            // both keys are always present.
            result.put("payStatus", payStatus == null ? "JDP_PAY_FAIL" : payStatus);
            result.put("errorCode", errorCode == null ? "" : errorCode);
        } catch (JSONException e) {
            // put fails only on a null key
        }
        // The result is set before finish so that the caller receives it.
        setResult(JDPay.RESULT_CODE, new Intent().putExtra(JDPay.EXTRA_RESULT, result.toString()));
        finish();
    }

    /**
     * Reports that a risk control dialog is shown, under its error code.
     */
    public void reportControlDialog(ControlInfo controlInfo) {
        if (controlInfo != null && !TextUtils.isEmpty(controlInfo.errorCode)) {
            // Nothing is reported when there is no control info or its error code is empty.
            JDPayBury.onEvent(controlInfo.errorCode);
        }
    }

    /**
     * Shows dialog with controlInfo's buttons; message, when given, replaces the dialog's own
     * text.
     */
    public void showControlDialog(String message, ControlInfo controlInfo, ControlDialog dialog) {
        // Nothing is shown while the activity is finishing.
        if (dialog == null || controlInfo == null || isFinishing()) {
            return;
        }
        dialog.setControlInfo(message, controlInfo);
        dialog.show();
    }
}
