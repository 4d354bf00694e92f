/*
 * Runs the two authorization requests of the bind-card flow and turns each server outcome into
 * calls on a ResultCallback. payWithAuth and payWithConfirmAuth each build a BindCardService on
 * the given activity and pass it an anonymous TypedResultHandler. That handler returns
 * callback.isReady on start, reports success, SMS, failure and verify outcomes, and calls reload
 * on finish. Messages that pack a code and a text as "code;text" are split into two arguments.
 * BindCardLauncher puts this handler into the launch Intent as JSON, and the signResult kept from
 * SMS replies lives on the instance.
 */
package com.selroza.bindcard.request;

import android.text.TextUtils;

import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.core.ui.ResultCallback;
import com.selroza.bindcard.entity.CPPayResponse;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.protocol.CPOrderPayParam;
import com.selroza.bindcard.protocol.CPPayConfirmAuthParam;
import com.selroza.bindcard.protocol.CPPayParamAuth;
import com.selroza.bindcard.ui.AuthPayBase;
import com.talrinor.maframe.TypedResultHandler;

public class AuthPayHandler extends AuthPayBase {

    private static final long serialVersionUID = 1L;

    /**
     * Set from an SMS-step response that carries a non-empty signResult. It stays null until then
     * and is never cleared here.
     */
    public String signResult = null;

    /**
     * Keeps the argument as orderPayParam only when it is a CPOrderPayParam. Null or any other
     * type leaves orderPayParam unset.
     */
    public AuthPayHandler(Object intentParam) {

        if (intentParam == null) {
            return;
        }
        if (intentParam instanceof CPOrderPayParam)
            orderPayParam = (CPOrderPayParam) intentParam;
    }

    @Override
    public void payWithAuth(CPActivity jdPayActivity, CPPayParamAuth param, final ResultCallback callback) {

        // With no callback or no parameter, no request is sent and nothing is reported back.
        if (callback == null || param == null) {
            return;
        }
        BindCardService service = new BindCardService(jdPayActivity);

        // Each outcome is routed to one callback method: success to onResult, SMS to onError,
        // failure to onErrorCode with the numeric code, and verify outcomes to onEvent.
        service.submitAuth(param, new TypedResultHandler<CPPayResponse, String, ControlInfo>() {
            @Override
            protected void onSuccess(CPPayResponse data, String msg, ControlInfo ctrl) {
                handleSuccess(data, msg, ctrl);
            }

            @Override
            protected void onFailure(int failCode, String msg, ControlInfo ctrl) {

                handleFailure(failCode, msg, ctrl);
            }

            @Override
            protected void onSMS(CPPayResponse data, String msg, ControlInfo ctrl) {

                handleSmsResult(data, msg, ctrl);
            }

            @Override
            protected void onVerifyFailure(String msg, ControlInfo ctrl) {

                handleVerifyFailure(msg, ctrl);
            }

            @Override
            protected void onInternalVerifyFailure(String msg) {
                if (msg.contains(";")) {
                    // The -1 limit keeps trailing empty parts, and only the first two parts are
                    // used. "E01;Retry" gives code E01 and text Retry, "E01;" gives E01 and an
                    // empty text, and in "a;b;c" the part c is dropped.
                    String[] data = msg.split(";", -1);
                    String verifyCode = data[0];
                    String verifyMsg = data[1];
                    callback.onEvent(verifyCode, verifyMsg, null);
                } else {
                    callback.onEvent(msg, "", null);
                }
            }

            // The start result is whatever callback.isReady returns.
            @Override
            protected boolean onStart() {
                return callback.isReady();
            }

            @Override
            protected void onFinish() {
                callback.reload();
            }

            void handleSuccess(CPPayResponse data, String msg, ControlInfo ctrl) {
                callback.onResult(data, msg);
            }

            // The callback is told first and signResult is stored afterwards, so code inside
            // onError still sees the previous value.
            void handleSmsResult(CPPayResponse data, String msg, ControlInfo ctrl) {
                callback.onError(data, msg);
                if (data != null && !TextUtils.isEmpty(data.signResult)) {
                    signResult = data.signResult;
                }
            }

            // A null or empty message, or one with no semicolon, goes out whole with an empty
            // second text. For example, failCode 3 with "C7;Card expired" becomes onErrorCode(3,
            // "C7", "Card expired").
            void handleFailure(int failCode, String msg, ControlInfo ctrl) {
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.contains(";")) {
                        String[] dataArray = msg.split(";", -1);
                        String code = dataArray[0];
                        String verifyMsg = dataArray[1];
                        callback.onErrorCode(failCode, code, verifyMsg);
                    } else {
                        callback.onErrorCode(failCode, msg, "");
                    }
                } else {
                    callback.onErrorCode(failCode, msg, "");
                }
            }

            // Uses the same split as handleFailure but calls onEvent, passing the control info
            // along.
            void handleVerifyFailure(String code, ControlInfo ctrl) {
                if (!TextUtils.isEmpty(code)) {
                    if (code.contains(";")) {
                        String[] dataArray = code.split(";", -1);
                        String exCode = dataArray[0];
                        String exMsg = dataArray[1];
                        callback.onEvent(exCode, exMsg, ctrl);
                    } else {
                        callback.onEvent(code, "", ctrl);
                    }
                } else {
                    callback.onEvent(code, "", ctrl);
                }
            }


        });
    }

    /**
     * Follows the same flow as payWithAuth for the confirm step, sent through confirmAuth. Its SMS
     * replies update the same signResult field.
     */
    @Override
    public void payWithConfirmAuth(CPActivity jdPayActivity, CPPayConfirmAuthParam param, final ResultCallback callback) {

        if (callback == null || param == null) {
            return;
        }
        BindCardService service = new BindCardService(jdPayActivity);
        service.confirmAuth(param, new TypedResultHandler<CPPayResponse, String, ControlInfo>() {
            @Override
            protected void onSuccess(CPPayResponse data, String msg, ControlInfo ctrl) {
                handleSuccess(data, msg, ctrl);
            }

            @Override
            protected void onFailure(int failCode, String msg, ControlInfo ctrl) {

                handleFailure(failCode, msg, ctrl);
            }

            @Override
            protected void onSMS(CPPayResponse data, String msg, ControlInfo ctrl) {

                handleSmsResult(data, msg, ctrl);
            }

            @Override
            protected void onVerifyFailure(String msg, ControlInfo ctrl) {

                handleVerifyFailure(msg, ctrl);
            }

            @Override
            protected void onInternalVerifyFailure(String msg) {
                if (msg.contains(";")) {
                    String[] data = msg.split(";", -1);
                    String verifyCode = data[0];
                    String verifyMsg = data[1];
                    callback.onEvent(verifyCode, verifyMsg, null);
                } else {
                    callback.onEvent(msg, "", null);
                }
            }

            @Override
            protected boolean onStart() {
                return callback.isReady();
            }

            @Override
            protected void onFinish() {
                callback.reload();
            }

            void handleSuccess(CPPayResponse data, String msg, ControlInfo ctrl) {
                callback.onResult(data, msg);
            }

            void handleSmsResult(CPPayResponse data, String msg, ControlInfo ctrl) {
                callback.onError(data, msg);
                if (data != null && !TextUtils.isEmpty(data.signResult)) {
                    signResult = data.signResult;
                }
            }

            void handleFailure(int failCode, String msg, ControlInfo ctrl) {
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.contains(";")) {
                        String[] dataArray = msg.split(";", -1);
                        String code = dataArray[0];
                        String verifyMsg = dataArray[1];
                        callback.onErrorCode(failCode, code, verifyMsg);
                    } else {
                        callback.onErrorCode(failCode, msg, "");
                    }
                } else {
                    callback.onErrorCode(failCode, msg, "");
                }
            }

            void handleVerifyFailure(String code, ControlInfo ctrl) {
                if (!TextUtils.isEmpty(code)) {
                    if (code.contains(";")) {
                        String[] dataArray = code.split(";", -1);
                        String exCode = dataArray[0];
                        String exMsg = dataArray[1];
                        callback.onEvent(exCode, exMsg, ctrl);
                    } else {
                        callback.onEvent(code, "", ctrl);
                    }
                } else {
                    callback.onEvent(code, "", ctrl);
                }
            }


        });
    }

}
