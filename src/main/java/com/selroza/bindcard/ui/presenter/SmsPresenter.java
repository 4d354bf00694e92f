/*
 * Presenter for the SMS check-code step. The constructor registers it with the view. start(),
 * called from the fragment's onResume, returns early if the session has no bind result. Otherwise
 * it lays out the view in the mode taken from the ConfirmModel, fills text, logo and order data,
 * and then binds listeners. It also opens the can't-receive dialog, cancels the payment, and
 * routes control-dialog buttons to ControlInfo.
 */
package com.selroza.bindcard.ui.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.selroza.bindcard.entity.CPPayChannel;
import com.selroza.bindcard.entity.CPPayInfo;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.bindcard.entity.CheckErrorInfo;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.ui.BindCardSession;
import com.selroza.bindcard.ui.JDPayBindCardActivity;

public class SmsPresenter implements SmsContract.Presenter {
    /**
     * Fed by dataSource for display data and flags, while bindCardHost holds the session's bind
     * result and payment status.
     */
    protected final SmsContract.View2 view;
    protected BindCardSession bindCardHost;
    protected ConfirmModel dataSource;

    protected CPPayChannel payChannel;

    protected CPPayInfo payInfo;


    protected String resultCode = null;

    protected String bindType = null;
    protected String errorMessage = "";

    public SmsPresenter(SmsContract.View2 view, BindCardSession bindCardHost, ConfirmModel dataSource) {
        this.view = view;
        this.bindCardHost = bindCardHost;
        this.dataSource = dataSource;
        // Registering here gives the fragment its presenter before onCreateView, which needs it to
        // pick the full-screen layout.
        this.view.setPresenter(this);
    }


    @Override
    public void start() {
        // Without bindResult in the session, start does nothing and the views stay unbound.
        if (isViewMissing()) {
            return;
        }

        prepareView();
        // initViews must come before loadData, because the fill methods write to views that
        // initViews looks up.
        view.initViews(isFullView());

        loadData();


        view.bindListeners();
    }

    private void loadData() {
        payChannel = dataSource.getPayChannel();
        payInfo = dataSource.getPayInfo();

        fillCommonTip();
        fillLogo();
        fillOrderInfo();

        view.setCheckCodeHint(dataSource.getPageTitle());
        resultCode = null;

        // Closes the loading dialog about one second after the data is shown.
        view.dismissLoadingDelayed();

    }

    /**
     * Each field is set only in full view and only when non-empty. In half view none are set,
     * which keeps the fragment away from its full-only views, which are null there.
     */
    private void fillOrderInfo() {
        //设置交易额
        if (dataSource.getDisplayData() != null) {
            if (isFullView() && !TextUtils.isEmpty(dataSource.getDisplayData().getAmount())) {
                view.setAmount(dataSource.getDisplayData().getAmount());
            }

            if (isFullView() && !TextUtils.isEmpty(dataSource.getDisplayData().getOrderPayDesc())) {
                view.setPayDesc(dataSource.getDisplayData().getOrderPayDesc());
            }

            if(isFullView() && !TextUtils.isEmpty(dataSource.getDisplayData().getShouldPay())) {
                view.setShouldPay(dataSource.getDisplayData().getShouldPay());
            }

            if (isFullView() && !TextUtils.isEmpty(dataSource.getDisplayData().getDiscountDesc())) {
                view.setDiscountDesc(dataSource.getDisplayData().getDiscountDesc());
            }
        }
    }

    private void fillCommonTip() {
        if (dataSource.getDisplayData() != null && !TextUtils.isEmpty(dataSource.getDisplayData().getCommonTip())) {
            view.showMessage(dataSource.getDisplayData().getCommonTip());
        }
    }

    private void fillLogo() {
        // The bank-name value is what gets passed to the view as the logo URL.
        if (!TextUtils.isEmpty(dataSource.getBankName())) {
            view.setLogoUrl(dataSource.getBankName());
        }
    }

    private boolean isViewMissing() {
        return bindCardHost.bindResult == null;
    }

    @Override
    public boolean isFullView() {
        return dataSource.isUseFullView();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void showRebindDialog() {
        // Copies the response's rebind type into the sign result before the dialog is built,
        // because the dialog's rebind button reads it. getPayResponse() must not be null here.
        dataSource.setSignResult(dataSource.getPayResponse().getReBindCardType());
        SmsNotReceiveDialog dialog = new SmsNotReceiveDialog(view.getPayActivity());
        dialog.setCallback(dataSource);
        dialog.show();
        // Attached after show() but before any dismiss can happen. The SMS fragment is removed and
        // the back stack popped only if isFullView() is still true at dismiss time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dataSource.isFullView()) {
                    view.getPayActivity().getSupportFragmentManager().beginTransaction().remove(view.getPayFragment()).commit();
                    view.getPayActivity().getSupportFragmentManager().popBackStackImmediate();
                }
            }
        });
    }


    @Override
    public void onMessage(String s) {

    }

    private void prepareView() {
    }

    @Override
    public void cancelPay() {
        // Records the cancel status in the session, then asks the activity to finish with no
        // result info.
        bindCardHost.payStatus = "JDP_PAY_CANCEL";
        ((JDPayBindCardActivity) view.getPayActivity()).finishPay((CPPayResultInfo) null, (String) null);
    }

    @Override
    public void onButtonClick(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo) {
        // controlInfo is non-null on this path, because the fragment builds the control dialog
        // only for a ControlInfo with a non-empty list.
        controlInfo.onButtonClick(view.getPayFragment(), checkErrorInfo, bindCardHost, dataSource.getPayInfo());
    }
}
