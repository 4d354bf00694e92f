/*
 * Pairs the card-number entry view with its presenter. The presenter builds the page by calling
 * initViews, showPage, bindNextButton and focusInput in that order. The view reports typed values,
 * clicks and back presses back to the presenter. The view also supplies its host activity, which
 * the presenter uses for services, network checks and moving to the next fragment.
 */
package com.selroza.bindcard.ui.cardinput;

import com.jd.pay.quanotor.IPresenter;
import com.jd.pay.quanotor.IView;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.widget.input.CPNameInput;
import com.selroza.bindcard.entity.ControlInfo;

public interface BindCardContract {


    interface View2 extends IView<Presenter> {

        /**
         * 显示页面
         */
        void showPage(BindCardParams params);

        /**
         * 显示错误信息
         */
        void showError(String msg, ControlInfo controlInfo);

        /**
         * 初始化页面元素
         */
        void initViews();

        /**
         * 用户信息编辑未完成时，光标focus处理
         */
        void focusInput();

        /**
         * Attaches the click handler that passes the entered card number and name to
         * submitCardInfo. Call it after initViews so the button has been looked up.
         */
        void bindNextButton();

        /**
         * 清空卡号
         */
        void clearCardNumber();

        /**
         * 显示取消支付的确认对话框
         */
        void showCancelDialog();


        /**
         * Activity the presenter keeps for system services, network checks, back stack queries and
         * starting the next fragment.
         */
        CPActivity getHostActivity();

        /**
         * Opens the system soft keyboard for the name field. The presenter calls this from
         * showKeyboardDelayed.
         */
        void showKeyboard();
    }

    interface Presenter extends IPresenter {

        /**
         * 绑定姓名输入框
         */
        void bindNameInput(CPNameInput name);

        /**
         * 保存用户输入的银行卡号
         */
        void setCardNumber(String cardNum);

        /**
         * 保存用户输入的姓名
         */
        void setFullName(String name);


        /**
         * 检查认证级别
         */
        void checkCertLevel();

        /**
         * 点击了"支持的银行"按钮
         */
        void onSupportBankClicked();

        /**
         * 提交银行卡，姓名信息
         */
        void submitCardInfo(String cardNum, String fullName);

        /**
         * 取消绑卡流程
         */
        void cancelPayment();

         /**
          * Opens the keyboard after a short wait instead of at once.
          */
         void showKeyboardDelayed();

        /**
         * 点击物理返回键
         */
        boolean handleBackPressed();
    }

}
