/*
 * Defines the guide screen for setting up password-free payment. The presenter supplies the title,
 * logos, remark, description and a button tied to a set type. The view reports back a selected
 * type, a protocol tap or a skip, and also opens URLs and exposes its hosting CPActivity for
 * navigation.
 */
package com.talrinor.payment.quanotor.counter.ui.setpwdguide;

import com.jd.pay.quanotor.BasePresenter;
import com.jd.pay.quanotor.BaseView;
import com.jd.pay.quanotor.core.ui.CPActivity;

/**
 * 无密设置指引
 */

public interface NoPasswordContract {

    public interface NoPasswordView extends BaseView<NoPasswordPresenter>{

        void showTitle(String title, String notSetInfo);

        boolean isFullScreen();

        void showLogo(String logo);

        void showBottomLogo(String payBottomLogo);

        void showRemark(String remark);

        void showDesc(String showDesc, String protocalUrl);

        void showButton(String buttonText, String setType);

        void highlightLink(String remarkText, String linkText);

        CPActivity getCPActivity();

        void openUrl(String targetUrl);
    }


    /**
     * 无密设置指引的业务逻辑
     */
    public interface NoPasswordPresenter extends BasePresenter {

        /**
         * 设置类型
         * @param type
         */
        void onSelectType(String type);

        /**
         * 协议点击回调
         */
        void onProtocolClick();

        void onSkipClick();

    }
}
