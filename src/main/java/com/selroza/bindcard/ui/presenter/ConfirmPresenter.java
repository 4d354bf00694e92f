/*
 * Drives the confirm step of card binding on top of SmsPresenter. Each resume clears the entered
 * code and sends an auth request through the session's pay service, starting the countdown when
 * the network check passes and storing the returned response and its sign result. Each pause hides
 * the keyboard outside full view and, when a pay service exists, submits a confirm request
 * carrying the entered code, which finishes the pay activity on a result. The two requests share
 * the session's payResponse and the inherited bindType, so the confirm request depends on an
 * earlier auth response.
 */
package com.selroza.bindcard.ui.presenter;

import android.text.TextUtils;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.core.ui.ResultCallback;
import com.jd.pay.quanotor.widget.MessageToast;
import com.selroza.bindcard.entity.CPPayResponse;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.entity.JDPBindCardParam;
import com.selroza.bindcard.protocol.CPPayConfirmAuthParam;
import com.selroza.bindcard.protocol.CPPayParamAuth;
import com.selroza.bindcard.ui.BindCardSession;
import com.selroza.bindcard.ui.JDPayBindCardActivity;

import java.io.Serializable;

public class ConfirmPresenter extends SmsPresenter {
    public ConfirmPresenter(SmsContract.View2 view, BindCardSession data, ConfirmModel dataModel) {
        super(view, data, dataModel);
    }

    @Override
    public void start() {
        super.start();

        view.hideLoadingView();
        view.setPayText(view.getStringById(R.string.confirm));
    }

    @Override
    public void onResume() {
        view.clearCheckCode();
        loadData();
    }

    @Override
    public void onPause() {
        if (!dataSource.isUseFullView()) {
            if (view.isKeyboardShown()) {
                view.hideKeyboard();
            }
        }
        if (bindCardHost.payService != null) {
            fillOrderInfo();
        }
    }

    /**
     * payParam有效性检查并填充数据域
     */
    private void loadData() {
        // If any of the four is missing, this stops with a toast and sends no request, so the
        // countdown never starts.
        if (bindCardHost.payResponse == null || bindCardHost.bindParam == null || bindCardHost.orderPayParam == null
                || bindCardHost.payService == null) {
            MessageToast.makeText("数据错误").show();
            return;
        }

        CPPayParamAuth authParam = new CPPayParamAuth();
        authParam.bankCard = bindCardHost.bankCardInfo.getPayParamBankCard();
        authParam.payChannelId = "JDP_ADD_NEWCARD";
        JDPBindCardParam account = bindCardHost.bindParam;
        authParam.bizTokenKey = account.bizTokenKey;
        authParam.token = account.token;

        bindCardHost.payService.payWithAuth(view.getPayActivity(), authParam, new ResultCallback() {
            @Override
            public boolean isReady() {
                CPActivity activity = view.getPayActivity();

                // Returning false here skips the countdown, which only starts once the network
                // check passes.
                if (!activity.checkNetWork()) {
                    return false;
                }
                //更新倒计时
                view.startCountdown();
                return true;
            }

            @Override
            public void reload() {

            }

            @Override
            public void onError(Object errResponse, Serializable baseResponse) {
            }

            @Override
            public void onEvent(String rtnCode, String msg, Object resultInfo) {
                // Events that arrive after the view is detached are dropped, including stopping
                // the countdown.
                if (view.isViewAdded()) {
                    view.stopCountdown();

                    if (resultInfo != null) {
                        // An empty message falls back to the return code as dialog text, e.g. msg
                        // empty and rtnCode "E1" shows "E1"; a non-null resultInfo must be a
                        // ControlInfo or the cast throws.
                        view.showControlDialog(TextUtils.isEmpty(msg) ? rtnCode : msg, (ControlInfo) resultInfo);
                    } else {
                        view.showControlDialog(TextUtils.isEmpty(msg) ? rtnCode : msg, null);
                    }
                }
            }

            @Override
            public void onErrorCode(int requestCode, String rtnCode, String msg) {
                // Coded errors reuse the event path with no control info; requestCode is not used.
                onEvent(rtnCode, msg, null);
            }

            @Override
            public void onResult(Object result, Serializable baseResponse) {
                if (result == null) {
                    view.showControlDialog("数据错误", null);
                } else {
                    // bindType is replaced only by a non-empty sign result, so an earlier value
                    // survives an empty one; fillOrderInfo prefers it over the stored response's
                    // sign result.
                    if (!TextUtils.isEmpty(((CPPayResponse) result).signResult)) {
                        bindType = ((CPPayResponse) result).signResult;
                    }

                    bindCardHost.payResponse = (CPPayResponse) result;
                }
            }
        });

    }

    /**
     * 填充订单信息
     */
    private void fillOrderInfo() {
        // Shows a data-error dialog and sends nothing when any of the three is missing; the pay
        // service itself is checked by onPause before this is called.
        if (bindCardHost.bindParam == null || bindCardHost.orderPayParam == null || bindCardHost.payResponse == null) {
            view.showControlDialog("数据错误", null);
            return;
        }

        JDPBindCardParam account = bindCardHost.bindParam;
        CPPayConfirmAuthParam authParam = new CPPayConfirmAuthParam();
        authParam.bankCard = bindCardHost.bankCardInfo.getPayParamBankCard();
        authParam.bizTokenKey = account.bizTokenKey;
        authParam.payChannelId = "JDP_ADD_NEWCARD";
        authParam.token = account.token;
        // The code is read from the view at the moment of the call.
        authParam.activeCode = view.getCheckCode();
        authParam.signResult = bindType != null ? bindType : bindCardHost.payResponse.signResult;

        bindCardHost.payService.payWithConfirmAuth(view.getPayActivity(), authParam, new ResultCallback() {
            @Override
            public boolean isReady() {
                view.disableSubmit();
                // submitting is set false while the request is in flight and back to true by
                // onEvent or onResult, provided the view is still attached.
                bindCardHost.submitting = false;
                return true;

            }

            @Override
            public void reload() {
                // Re-enables the submit button that isReady disabled.
                view.enableSubmit();
            }

            @Override
            public void onError(Object errResponse, Serializable baseResponse) {

            }

            @Override
            public void onEvent(String rtnCode, String msg, Object resultInfo) {
                if (view.isViewAdded()) {
                    if (resultInfo != null) {
                        view.showControlDialog(TextUtils.isEmpty(msg) ? rtnCode : msg, (ControlInfo) resultInfo);
                    } else {
                        view.showControlDialog(TextUtils.isEmpty(msg) ? rtnCode : msg, null);
                    }
                    bindCardHost.submitting = true;
                }
            }

            @Override
            public void onErrorCode(int requestCode, String rtnCode, String msg) {
                onEvent(rtnCode, msg, null);
            }

            @Override
            public void onResult(Object result, Serializable baseResponse) {
                if (view.isViewAdded()) {
                    // A null result passes the cast but throws at response.nextStep, so the catch
                    // finishes with no result; finishSubmit and the success status are already set
                    // by then.
                    try {
                        CPPayResponse response = (CPPayResponse) result;
                        bindCardHost.finishSubmit();
                        bindCardHost.payStatus = "JDP_PAY_SUCCESS";

                        // An empty nextStep finishes with no result, e.g. null gives
                        // finishPay(null, null); any other value, such as NEEDGUIDE, passes the
                        // response on.
                        if (TextUtils.isEmpty(response.nextStep) && !"NEEDGUIDE".equals(response.nextStep)) {
                            ((JDPayBindCardActivity) view.getPayActivity()).finishPay((CPPayResultInfo) null, (String) null);
                        } else {
                            ((JDPayBindCardActivity) view.getPayActivity()).finishPay(response, null);
                        }
                    } catch (Exception e) {
                        ((JDPayBindCardActivity) view.getPayActivity()).finishPay((CPPayResultInfo) null, (String) null);
                    }


                    bindCardHost.submitting = true;
                }
            }
        });
    }

}
