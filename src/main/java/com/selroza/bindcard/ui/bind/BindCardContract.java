/*
 * Pairs the two sides of the bind-card screen: View2 lists what the screen asks of its controller,
 * and Presenter, an IView over View2, lists what that controller calls on the screen.
 */
package com.selroza.bindcard.ui.bind;

import com.jd.pay.quanotor.IPresenter;
import com.jd.pay.quanotor.IView;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.widget.input.CPCVVInput;
import com.jd.pay.quanotor.widget.input.CPPhoneInput;
import com.selroza.bindcard.entity.BankCardInfo;
import com.selroza.bindcard.entity.CheckErrorInfo;
import com.selroza.bindcard.entity.ControlInfo;

/**
 * @Description 绑卡主界面显示绑定的银行卡信息及相关可编辑的信息界面
 */
public interface BindCardContract {

    /**
     * Implemented by BasePresenter and NewCardPresenter; they answer every call listed here,
     * including risk checks and fragment popping.
     */
    interface View2 extends IPresenter {
        /**
         * 显示CVV输入
         *
         * @param cvvInput
         */
        void showCvvInput(CPCVVInput cvvInput);

        /**
         * 显示手机号输入
         *
         * @param phoneInput
         */
        void showPhoneInput(CPPhoneInput phoneInput);

        /**
         * 显示错误提示信息
         *
         * @param controlInfo
         * @param checkErrorInfo
         */
        void showControlInfo(ControlInfo controlInfo, CheckErrorInfo checkErrorInfo);

        /**
         * 更新手机号
         *
         * @param phoneNum
         */
        void updatePhone(String phoneNum);

        /**
         * 更新证件号
         * @param certType
         * @param certNum
         */
        void updateCertInfo(String certType, String certNum);

        /**
         * 校验风控
         */
        void checkRisk();

        /**
         * 取消绑定
         */
        void cancelBind();

        /**
         * 校验证件信息
         */
        void checkCertLevel();

        /**
         * 刷新 view 信息
         */
        void refreshView();

        /**
         * 关闭页面
         */
        void onBackPressed();

        /**
         * 关闭当前 fragment
         * @return
         */
        boolean popFragment();
    }

    /**
     * Implemented by the screen; BasePresenter keeps it in its view field and uses getHostActivity
     * and getFragmentContainer for navigation and control actions.
     */
    interface Presenter extends IView<View2> {
        /**
         * Receives the whole model from BasePresenter.start; its getters expose title, holder,
         * card number, certificate mask and phone.
         */
        void showCardInfo(CardInfoModel cardInfoModel);

        /**
         * 展示带有控制信息的错误
         *
         * @param code
         * @param data
         */
        void showErrorWithControl(String code, ControlInfo data);

        /**
         * 解析卡信息
         * @param model
         * @return
         */
        BankCardInfo parseCardInfo(CardInfoModel model);

        /**
         * 设置卡号提示点击监听
         */
        void setTipClickListener();

        /**
         * 设置下一步按钮点击监听
         */
        void setNextClickListener();

        /**
         * 关闭界面
         */
        void finishPage();

        /**
         * 获取 Presenter 的 Activity
         * @return
         */
        CPActivity getHostActivity();

        /**
         * 获取展示的 fragment
         * @return
         */
        BaseFragment getFragmentContainer();
    }
}
