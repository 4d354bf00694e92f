/*
 * Fills the password-free guide screen from a PaySetInfo2 and routes the user's choice. start sets
 * the title and skip label, then showGuideInfo fills the button, logo, texts and optional bottom
 * logo, using a different text layout when the set type is "smallfree". The button sends that same
 * set type back through onSelectType, which starts the small-free pay flow, a PC password check or
 * a biz-token fragment. Skipping clears the need-set flag and hands the pay config back to
 * CounterActivity.
 */
package com.talrinor.payment.quanotor.counter.ui.setpwdguide;

import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.PaySetInfo2;
import com.talrinor.payment.quanotor.counter.ui.biztoken.BizTokenFragment;
import com.talrinor.payment.quanotor.counter.ui.biztoken.BizTokenPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;
import com.talrinor.payment.quanotor.counter.ui.pcpwd.PcPwdChecker;
import com.talrinor.payment.quanotor.counter.ui.pcpwd.PcPwdFragment;
import com.talrinor.payment.quanotor.counter.ui.pcpwd.PwdSetupPresenter;
import com.talrinor.payment.quanotor.payflow.PayFlowHelper;

public class SetPwdGuidePresenter implements NoPasswordContract.NoPasswordPresenter {

    private final NoPasswordContract.NoPasswordView view;
    private PaySetInfo2 guideInfo;
    private CounterHost counterProcessor;

    public SetPwdGuidePresenter(NoPasswordContract.NoPasswordView view, PaySetInfo2 guideInfo, CounterHost counterProcessor){
        this.view = view;
        this.guideInfo = guideInfo;
        this.counterProcessor = counterProcessor;
        this.view.setPresenter(this);
    }

    /**
     * Both showDesc and remark must be non-empty before highlightLink runs, because the remark is
     * searched for inside showDesc.
     */
    private boolean hasHighlightLink() {
        return guideInfo != null && !TextUtils.isEmpty(guideInfo.getShowDesc()) && !TextUtils.isEmpty(guideInfo.getRemark());
    }

    @Override
    public void start() {
        // Called from the fragment's onResume, so the title and all guide content are rebuilt on
        // each resume.
        view.showTitle(guideInfo.getTitle(), guideInfo.getNotSetInfo());
        showGuideInfo();
    }

    @Override
    public void onSelectType(String type) {
        // "smallfree" goes to the pay flow; any other type, including null, goes to startPwdSetup,
        // which acts only when the guide's set type is "pwd".
        if ("smallfree".equals(type)) {
            startSmallFreeSetup();
        } else {
            startPwdSetup();
        }
    }

    private void startSmallFreeSetup() {
        if (view.getCPActivity() != null) {
            new PayFlowHelper(view.getCPActivity(), counterProcessor).start();
        }
    }

    private void startPwdSetup() {
        // With "pcPwd" as the check type, the modify URL is copied into the pay config before
        // PcPwdChecker runs, and PcPwdFragment is started only if the check passes. Otherwise a
        // BizTokenFragment opens in the same full-screen mode as this view, with the biz-token key
        // from the pay config.
        if ("pwd".equals(guideInfo.getSetType())) {
            if ("pcPwd".equals(guideInfo.getNeedCheckType())) {
                counterProcessor.getPayConfigInfo().url.modifyPcPwdUrl = guideInfo.getModifyPcPwdUrl();
                PcPwdChecker checker = new PcPwdChecker();
                if(checker.check(counterProcessor)) {
                    PcPwdFragment fragment = new PcPwdFragment();
                    new PwdSetupPresenter(fragment, checker, counterProcessor);
                    view.getCPActivity().startFragment(fragment);
                }
            } else {
                BizTokenFragment fragment = BizTokenFragment.newInstance(view.isFullScreen());
                new BizTokenPresenter(fragment, counterProcessor.payConfig.displayData.getPaySetInfo().getBizTokenKey(), counterProcessor);
                if (view.getCPActivity() != null) {
                    view.getCPActivity().startFragment(fragment);
                }
            }
        }
    }

    @Override
    public void onProtocolClick() {
        view.openUrl(getProtocolUrl());
    }

    @Override
    public void onSkipClick() {

        // Marks the config as no longer needing setup and passes it to onPayConfigReady; the cast
        // requires the host to be a CounterActivity.
        if ( counterProcessor != null && counterProcessor.payConfig != null && view.getCPActivity() != null) {
            counterProcessor.payConfig.displayData.setNeedSet(false);
            ((CounterActivity) (view.getCPActivity())).onPayConfigReady(counterProcessor.payConfig);
        }
    }

    public void showGuideInfo() {
        view.showButton(guideInfo.getButtonText(), guideInfo.getSetType());
        view.showLogo(guideInfo.getLogo());
        // In small-free mode, desc becomes the remark line and showDesc carries the remark as its
        // link. Otherwise the remark and the protocol URL go to showDesc.
        if (isSmallFree()) {
            //如果是小额免密ui的指引文案显示
            view.showRemark(getDesc());
            if (hasHighlightLink()) {
                view.highlightLink(getShowDesc(), getRemark());
            }
        }else {
            view.showRemark(guideInfo.getDesc());
            view.showDesc(guideInfo.getRemark(), guideInfo.getProtocalUrl());
        }

        if (hasPayBottomDesc()) {
            view.showBottomLogo(getPayBottomDesc());
        }
    }

    /**
     * These getters turn an empty field into null rather than returning an empty string.
     */
    public String getProtocolUrl() {
        return guideInfo != null && !TextUtils.isEmpty(guideInfo.getProtocalUrl()) ?
                guideInfo.getProtocalUrl() : null;
    }

    public String getRemark() {
        return guideInfo != null && !TextUtils.isEmpty(guideInfo.getRemark()) ? guideInfo.getRemark() : null;
    }

    public String getShowDesc() {
        return guideInfo != null && !TextUtils.isEmpty(guideInfo.getShowDesc()) ? guideInfo.getShowDesc() : null;
    }

    public String getDesc() {
        return guideInfo != null && !TextUtils.isEmpty(guideInfo.getDesc()) ? guideInfo.getDesc() : null;
    }

    /**
     * payBottomDesc is used as the bottom logo URL. It is shown only when payInfo and the config
     * info exist and the text is non-empty.
     */
    public boolean hasPayBottomDesc() {
        return counterProcessor != null && counterProcessor.payInfo != null
                && counterProcessor.getPayConfigInfo() != null
                && !TextUtils.isEmpty(counterProcessor.getPayConfigInfo().payBottomDesc);
    }


    public String getPayBottomDesc() {
        return hasPayBottomDesc() ? counterProcessor.getPayConfigInfo().payBottomDesc : null;
    }

    public boolean isSmallFree() {
        return guideInfo != null && "smallfree".equals(guideInfo.getSetType());
    }
}
