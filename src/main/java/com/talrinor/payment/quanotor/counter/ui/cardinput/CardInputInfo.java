/*
 * Serializable bundle of what the card input screen shows, built once from the host's pay
 * response. It holds a copy of the cert control, the supported-bank URL, the new-card channel's
 * token, that channel's remark as the hint, and the title. The presenter writes typed input into
 * the copy, so the response's own control object is not changed.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinput;

import com.talrinor.payment.quanotor.counter.entity.CardInputControl;
import com.talrinor.payment.quanotor.counter.entity.ChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.UrlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.widget.MessageToast;

import java.io.Serializable;

public class CardInputInfo  implements Serializable {

    private UrlInfo bankUrl;
    private CardInputControl certInfo;
    private String token;
    private String title;
    private String hint;

    public CardInputInfo(CounterHost host, String title) {
        CardInputControl cardInputControl = host.getPayResponse().certInfo;
        CardInputControl copyCardInputControl= new CardInputControl();
        // If the response has no cert control, certInfo is left as an empty new control rather
        // than null; otherwise six values are copied.
        if (cardInputControl != null) {
            copyCardInputControl.fullName = cardInputControl.fullName;
            copyCardInputControl.certlevel = cardInputControl.certlevel;
            copyCardInputControl.isEditFullName = cardInputControl.isEditFullName;
            copyCardInputControl.isShowCertInfo = cardInputControl.isShowCertInfo;
            copyCardInputControl.setEditIndexCardNo(cardInputControl.isEditIndexCardNo());
            copyCardInputControl.setEncryptCardNo(cardInputControl.getEncryptCardNo());
        }
        this.hint = resolveHint(host);
        this.certInfo = copyCardInputControl;
        this.bankUrl = host.getPayResponse().url;
        // The token stays null unless payInfo, the response and the new-card channel all exist;
        // verifyCard then refuses to send.
        if(host.payInfo !=null&&host.getPayResponse()!=null){
            ChannelInfo payChannel = host.getPayResponse().getPayChannel("JDP_ADD_NEWCARD");
            if (null != payChannel) {
                this.token = payChannel.token;
            }
        }
        this.title = title;
    }

    /**
     * Shows a data-error toast and logs when the bank URL or the control is missing. The
     * constructor never leaves certInfo null, so only the URL can fail this check.
     */
    public static boolean isValid(CardInputInfo cardInfo){
        if(cardInfo.getBankUrl() == null || cardInfo.getCertInfo() == null){
            MessageToast.makeText("数据错误").show();
            PayLogger.error(PayLogger.TAG,"H5Url or CertInfo is null ");
            return false;
        }
        return true;

    }


    public String getToken() {
        return token;
    }

    /**
     * Returns the new-card channel's remark, or null when the host, payInfo, the response or the
     * channel is missing. applyCardInfo skips an empty hint.
     */
    public String resolveHint(CounterHost host) {
        if (host != null
                && host.payInfo != null && host.getPayResponse() != null ){
            ChannelInfo payChannel =null;
            if( host.getPayResponse().getPayChannel("JDP_ADD_NEWCARD")!=null ){
                payChannel=host.getPayResponse().getPayChannel("JDP_ADD_NEWCARD");
            }
            if (null != payChannel) {
                return payChannel.remark;
            }
        }
        return null;
    }


    public UrlInfo getBankUrl() {
        return bankUrl;
    }

    public CardInputControl getCertInfo() {
        return certInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

}
