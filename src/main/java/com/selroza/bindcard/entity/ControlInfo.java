/*
 * Carries the UI control info attached to a server result: a title, a message, a button list and a
 * layout style. onButtonClick maps a pressed button's btnLink to an action on the hosting
 * JDPayBindCardActivity. The action is going back, finishing with a null result, or setting the
 * session flag that says whether entered card info should be cleared.
 */
package com.selroza.bindcard.entity;

import android.text.TextUtils;

import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.widget.MessageToast;
import com.selroza.bindcard.ui.BindCardSession;
import com.selroza.bindcard.ui.JDPayBindCardActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 返回码的UI控制信息
 */
public class ControlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    //操作链接
    /**
     * 跳转到支付首页
     */
    public static final String TOPAYHOME = "TOPAYHOME";
    /**
     * 继续支付
     */
    public static final String CONTINUEPAY = "CONTINUEPAY";
    public static final String CONTROL_PAY_COMPLETE_BANKCARD = "COMPLETEBANKCARD";
    public static final String TOADDCARDINDEX = "TOADDCARDINDEX";
    public static final String TOADDCARDCLEAR = "TOADDCARDCLEAR";
    public static final String CONTROL_BACK_TO_COMPLETE = "BACKTOCOMPLETE";//退回到补全信息页面
    public static final String CONTROL_PAY_TO_SUCCESS_PAGE = "TOSUCCESSPAGE";
    public static final String CONTROL_PAY_CLOSE_COUNTER = "CLOSECOUNTER";
    public static final String NONE = "NONE";
    public static final String CONTROL_CHANGEPHONE = "CHECKMOBILE";
    public static final String CONTROL_MODIFYCARD = "MODIFYCARDINFO";
    public static final String CLOSESDK = "CLOSESDK";
    public static final String FAILEDCLOSE = "FAILEDCLOSE";


    /**
     * 引导用户选择支付方式
     */
    public static final String JDP_PAY_RESULT_GUIDE_PAYTYPE = "GUIDEPAYTYPE";

    /**
     * 推荐支付方式
     */
    public static final String RECOMMEND = "RECOMMEND";

    public static final String CONTROL_STYLE_ACROSS = "ACROSS";//横向排列
    public static final String CONTROL_STYLE_VERTICAL = "VERCITAL";//竖向排列
    public String msgTitle;  //标题
    public String msgContent;    //消息内容
    public List<CheckErrorInfo> controlList; //消息提示的按钮对应提示
    public String controlStyle; //控件排版样式
    public String errorCode; //controlList 点击错误码

    /**
     * The fragment must be hosted by a JDPayBindCardActivity, or the cast throws
     * ClassCastException. payData must be non-null for the two add-card links. If the fragment has
     * no activity, nothing happens.
     */
    public void onButtonClick(BaseFragment baseFragment, CheckErrorInfo checkErrorInfo, BindCardSession payData, CPPayInfo payInfo) {

        String btnLink = checkErrorInfo.btnLink;
        JDPayBindCardActivity jdPayBindCardActivity = (JDPayBindCardActivity) baseFragment.getCPActivity();

        if (jdPayBindCardActivity != null) {
            // A null link is switched as an empty string, because switching on a null String
            // throws NullPointerException. It then falls to default, where it is ignored.
            switch (btnLink == null ? "" : btnLink) {

                case CONTROL_BACK_TO_COMPLETE:
                    //退回到补全信息页面
                    jdPayBindCardActivity.onBackPressed();
                    break;
                case CONTROL_PAY_CLOSE_COUNTER:

                    //关闭收银台
                    jdPayBindCardActivity.finishWithResult(null, null);
                    break;

                case CLOSESDK:
                    jdPayBindCardActivity.finishWithResult(null, null);
                    //关闭sdk,直接调用关闭sdk的接口
                    break;
                case FAILEDCLOSE:
                    //关闭收银台
                    jdPayBindCardActivity.finishWithResult(null, null);
                    break;
                // These two cases only record a choice in the session and leave the screen open.
                // INDEX keeps the entered card info, and CLEAR marks it to be cleared.
                case TOADDCARDINDEX:
                    payData.needClearCardInfo = false;
                    break;
                case TOADDCARDCLEAR:
                    payData.needClearCardInfo = true;
                    break;
                // Links not listed above, TOPAYHOME and CONTINUEPAY among them, land here. NONE
                // and empty do nothing, FINISH closes like CLOSECOUNTER, and any other text is
                // shown as a toast.
                default:
                    if (!TextUtils.isEmpty(btnLink)
                            && !NONE.equals(btnLink)) {

                        if ("FINISH".equals(btnLink)) {
                            //关闭收银台
                            jdPayBindCardActivity.finishWithResult(null, null);
                            break;
                        }
                        MessageToast.makeText(btnLink).show();
                    }
                    break;
            }

        }

    }

}
