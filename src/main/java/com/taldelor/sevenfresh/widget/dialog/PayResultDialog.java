/*
 * Shows a bottom-sheet payment dialog for a user-card payment. onCreate inflates the layout, finds
 * the views and fills the amount and card balance from the PayStatusBean's order info, plus an
 * optional message. Pressing pay switches the sheet to an in-progress look and hands payStatus to
 * the supplied Handler as a Message. showSuccess, showFailure, disablePayButton and setResultState
 * let the owner change the sheet afterwards. They use views looked up in onCreate, so they must
 * only be called once the dialog has been created.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.PayStatusBean;
import com.taldelor.sevenfresh.util.StringUtils;

public class PayResultDialog extends Dialog implements View.OnClickListener {

    private ImageView        successIcon;

    private TextView         priceText, titleText, payInfoText, paySuccessText, usercardMoneyText, payButton, closeTxt;

    /**
     * Used for string and color resources and as the image loader's context.
     */
    private BaseActivity context;
    private PayStatusBean payStatus;
    private String        payMessage;
    private ImageView closeIcon;
    /**
     * Receives the pay request from onClick; its thread is where the message is handled.
     */
    private Handler   handler;

    /**
     * Only stores arguments; views do not exist until onCreate. payStatus must be non-null,
     * because initViews calls getPayOrderInfo on it without a check.
     */
    public PayResultDialog(BaseActivity context, Handler handler, PayStatusBean payStatus, String payMessage) {
        super(context,
              R.style.ActionSheetDialogStyle);
        this.context = context;
        this.payStatus = payStatus;
        this.handler = handler;
        this.payMessage = payMessage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercard_pay);

        // Views are found first because the listener setup and every public method dereference
        // these fields.
        initViews();
        bindListeners();

        setWindowLayout();
        // A tap outside the sheet dismisses it, in the same way as the close views.
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        closeTxt = (TextView) findViewById(R.id.close_txt);
        closeTxt.setOnClickListener(this);

        paySuccessText = (TextView) findViewById(R.id.pay_success);
        successIcon = (ImageView) findViewById(R.id.success_icon);
        priceText = (TextView) findViewById(R.id.price);
        // Currency suffix appended to both the amount and the balance text.
        String yuan = context.getString(R.string.yuan);

        closeIcon = (ImageView) findViewById(R.id.close);
        titleText = (TextView) findViewById(R.id.title);
        closeIcon.setOnClickListener(this);

        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(this);

        payInfoText = (TextView) findViewById(R.id.payinfo);
        // For a null or empty message the payinfo view keeps its layout text.
        if (!StringUtils.isNullOrEmpty(payMessage)) {
            payInfoText.setText(payMessage);
        }
        usercardMoneyText = (TextView) findViewById(R.id.usercardmoney);
        PayStatusBean.PayOrderInfoBean payOrderInfo = payStatus.getPayOrderInfo();
        // With no order info, the price and balance views keep their layout text.
        if (payOrderInfo != null) {
            priceText.setText(payOrderInfo.getPay_bal() + yuan);
            // Builds label + staff_balance + suffix by plain concatenation, e.g. balance "88.00"
            // gives the label, "88.00", then the suffix.
            usercardMoneyText.setText(context.getString(R.string.user_card_money) + payOrderInfo.getStaff_balance() + yuan);
        }
    }

    private void bindListeners() {
    }

    /**
     * Swaps only the icon and label text and changes no visibility; setResultState(true) is what
     * shows these two views.
     */
    public void showSuccess() {
        ImageLoader.loadResource(context, successIcon, R.drawable.paysuccessicon_usercard);
        paySuccessText.setText(context.getResources().getText(R.string.fresh_pay_success));
    }

    public void showFailure() {
        // Reveals the close text so the sheet can be closed from the failure state.
        closeTxt.setVisibility(View.VISIBLE);
        ImageLoader.loadResource(context, successIcon, R.drawable.payfail_usercardicon);
        paySuccessText.setText(context.getResources().getText(R.string.fresh_pay_fail_usercard));
    }

    /**
     * A disabled view no longer delivers clicks, so the pay branch in onClick cannot run again;
     * the gray colors mark it as inactive.
     */
    public void disablePayButton() {
        payButton.setEnabled(false);
        payButton.setBackgroundColor(context.getResources().getColor(R.color.button_gray_disable));
        payButton.setTextColor(context.getResources().getColor(R.color.font_gray_disable_button_text));
    }

    /**
     * true shows only the icon and status line and hides price, info, balance and button; false is
     * the reverse.
     */
    public void setResultState(boolean isPaySuccess) {
        successIcon.setVisibility(isPaySuccess ? View.VISIBLE : View.GONE);
        paySuccessText.setVisibility(isPaySuccess ? View.VISIBLE : View.GONE);

        priceText.setVisibility(isPaySuccess ? View.GONE : View.VISIBLE);
        payInfoText.setVisibility(isPaySuccess ? View.GONE : View.VISIBLE);
        payButton.setVisibility(isPaySuccess ? View.GONE : View.VISIBLE);
        usercardMoneyText.setVisibility(isPaySuccess ? View.GONE : View.VISIBLE);
        payButton.setVisibility(isPaySuccess ? View.GONE : View.VISIBLE);
    }

    /**
     * Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height places the sheet full width
     * against the bottom edge.
     */
    private void setWindowLayout() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.x = 0; // 新位置X坐标
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes back to the dialog window.
        onWindowAttributesChanged(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both close controls fall through to the same dismiss.
            case R.id.close_txt:
            case R.id.close:
                dismiss();
                break;
            case R.id.pay:
                //扣款
                successIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadResource(context, successIcon, R.drawable.pay_loading);
                paySuccessText.setText(context.getResources().getText(R.string.pay_ing));
                // Hides price, info, balance and button, leaving only the loading icon and the
                // in-progress text.
                setResultState(true);
                // obtainMessage binds the message to this handler, so sendToTarget queues it there
                // with payStatus as its object.
                Message message = handler.obtainMessage();
                message.what = 105;
                message.obj = payStatus;
                message.sendToTarget();
                break;
        }
    }

}
