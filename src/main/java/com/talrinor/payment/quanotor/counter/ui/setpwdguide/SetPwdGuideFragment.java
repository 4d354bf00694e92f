/*
 * Hosts the password-free setup guide, choosing a full-screen or half-screen layout from the flag
 * given to newInstance. onCreateView only looks up views; the presenter fills them through the
 * view methods each time onResume calls start. Listeners on the skip button, the description and
 * the confirm button report an analytics event before calling into the presenter. Pause and resume
 * are reported as the END and START events.
 */
package com.talrinor.payment.quanotor.counter.ui.setpwdguide;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.selroza.paymentcode.browser.BrowserActivity;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.ui.setpwdguide.NoPasswordContract.NoPasswordPresenter;
import com.talrinor.payment.quanotor.counter.ui.setpwdguide.NoPasswordContract.NoPasswordView;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPURLSpanNoUnderline;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.jd.pay.quanotor.widget.title.CPTitleBar;

public class SetPwdGuideFragment extends BaseFragment implements NoPasswordView {
    /**
     * Set only by newInstance; a fragment built with the no-argument constructor uses the
     * half-screen layout.
     */
    private boolean fullScreen;
    NoPasswordPresenter presenter;
    CPTitleBar titleBar;
    CPImageView logoView;
    CPImageView bottomLogo;

    public SetPwdGuideFragment() {
    }
    private TextView descText;
    private TextView remarkText;
    private CPButton confirmButton;

    public static SetPwdGuideFragment newInstance(boolean fullScreen){
        SetPwdGuideFragment fragment = new SetPwdGuideFragment();
        fragment.fullScreen = fullScreen;
        return fragment;
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    public void setPresenter(NoPasswordPresenter presenter) {
        // A null presenter is ignored, so an existing one is never cleared.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    @Override
    public void showTitle(String title, String notSetInfo) {
        titleBar.getTitleTxt().setText(title);
        try {
            // An empty skip label falls back to the string resource; if loading it throws, the
            // error is logged and the label keeps the value that was passed in.
            if (TextUtils.isEmpty(notSetInfo)) {
                notSetInfo = activity.getResources().getString(R.string.jdpay_set_pwd_later);
            }
        }catch(Exception e){
            PayLogger.error(PayLogger.TAG, "we do nothing when can not loading Text");
        }
        titleBar.getTitleRightBtn().setText(notSetInfo);
        titleBar.getTitleRightBtn().setTextColor(getResources().getColor(R.color.common_text_color_not_modify));
        titleBar.getTitleRightBtn().setVisibility(View.VISIBLE);
        // Tapping the right title button records START_NO_PASSWORD2 and then asks the presenter to
        // skip; without a presenter the tap does nothing.
        titleBar.getTitleRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter!=null) {
                    JDPayBury.onEvent("START_NO_PASSWORD2");
                    presenter.onSkipClick();
                }
            }
        });
        activity.setTitleBar(titleBar);
    }

    @Override
    public boolean showLoading(String message) {
        return showProgress(message);
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The fallback casts getActivity(), so the host must be a CPActivity.
     */
    @Override
    public CPActivity getCPActivity() {
        // Falls back to getBaseActivity() while the cached activity is still null.
        return activity != null ? activity : (CPActivity) getActivity();

    }

    @Override
    public void showLogo(String logo) {
        logoView.setImageUrl(logo);
    }

    @Override
    public void showBottomLogo(String payBottomLogo) {
        // bottomLogo is looked up only in the full-screen layout, so in half-screen mode it is
        // null and the call is ignored; an empty URL is ignored too.
        if (bottomLogo != null && !TextUtils.isEmpty(payBottomLogo)) {
            bottomLogo.setImageUrl(payBottomLogo);
        }
    }

    @Override
    public void showRemark(String remark) {
        remarkText.setText(remark);
    }

    @Override
    public void showDesc(String showDesc, final String protocalUrl) {
        descText.setText(showDesc);
        // Every tap records START_NO_PASSWORD3, but the browser opens only when a protocol URL is
        // present, passed as the "url" extra.
        descText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDPayBury.onEvent("START_NO_PASSWORD3");
                if (!TextUtils.isEmpty(protocalUrl)) {
                    Intent intent = new Intent();
                    intent.putExtra("url", protocalUrl);
                    intent.setClass(activity,BrowserActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
        // The link colour is applied only when there is a URL to open.
        if (!TextUtils.isEmpty(protocalUrl)) {
            descText.setTextColor(activity.getResources().getColor(R.color.common_text_color_url));
        }
    }

    @Override
    public void showButton(String text, final String type) {
        confirmButton.setText(text);
        // The type captured here is what onSelectType later receives; the presenter passes the
        // guide's own set type.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter!=null) {
                    JDPayBury.onEvent("START_NO_PASSWORD4");
                    presenter.onSelectType(type);
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // Both layouts share the IDs looked up below; only the full-screen one provides the bottom
        // logo.
        if (fullScreen) {
            view = inflater.inflate(R.layout.jdpay_pay_success_setmobilepwd_guide_fullscreen_fragment, container, false);
            bottomLogo = (CPImageView) view.findViewById(R.id.jdpay_bottom_logo_imageview);
        } else {
            view = inflater.inflate(R.layout.jdpay_pay_success_setmobilepwd_guide_halfscreen_fragment, container, false);
        }
        titleBar = (CPTitleBar) view.findViewById(R.id.jdpay_pay_mobile_set_guid_title);
        confirmButton = (CPButton) view.findViewById(R.id.jdpay_paysuccess_setpwd_guid_btn);
        remarkText = (TextView) view.findViewById(R.id.jdpay_paysuccess_setpwd_guid_remark);
        descText = (TextView) view.findViewById(R.id.jdpay_paysuccess_setpwd_guid_desc);
        logoView = (CPImageView) view.findViewById(R.id.jdpay_paysuccess_setpwd_guid_logo);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("START_NO_PASSWORD_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, so returning to this fragment rebinds text and listeners
        // from the presenter's data.
        JDPayBury.onEvent("START_NO_PASSWORD_START");
        if(presenter != null){
            presenter.start();
        }
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    protected boolean isCancelable() {
        // Each call first runs the presenter's skip path, then returns true.
        if (presenter != null) {
            presenter.onSkipClick();
        }
        return true;
    }

    /**
     * Holds the spanned description built by highlightLink.
     */
    private SpannableString linkText; //超链接的内容
/** 协议的 click 监听 */
    private ClickableSpan linkSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            presenter.onProtocolClick();
        }
    };

    @Override
    public void highlightLink(String remarkText, final String linkText) {
        if (!remarkText.contains(linkText)) {
            PayLogger.error(PayLogger.TAG, "response data exception");
            return;
        }
        if (!TextUtils.isEmpty(remarkText)) {
            descText.setText(remarkText);
        }
        // 查询链接文字的起止位置
        int start = remarkText.indexOf(linkText);
        // end is one past the last link character, as setSpan expects.
        int end = start + linkText.length();


            this.linkText = new SpannableString(remarkText);
            this.linkText.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            CPURLSpanNoUnderline noLineSpan = new CPURLSpanNoUnderline("");
            this.linkText.setSpan(noLineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置描述文字
        descText.setMovementMethod(LinkMovementMethod.getInstance());
        descText.setText(this.linkText);
        descText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public void openUrl(String url) {
        // An empty or null URL is ignored; otherwise the URL goes to BrowserActivity as its "url"
        // extra, as the description click does.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.setClass(activity, BrowserActivity.class);
            activity.startActivity(intent);
        }
    }
}
