/*
 * Response of the entrance, verifyPassword and open endpoints; PaymentCodeCache also stores it as
 * JSON. The server sends the seed encrypted in seedInfo. decode spreads the decrypted seed over
 * the seed fields, after which canUse tells whether a code can be shown. setTimeDiffer runs on the
 * response with the local time taken when the request was sent, leaving the server-minus-local
 * offset in timeDiffer. The remaining members are plain accessors.
 */
package com.selroza.paymentcode.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.selroza.bindcard.entity.H5Url;
import com.selroza.bindcard.entity.PaySetInfo;
import com.selroza.paymentcode.PayCodeConfigProvider;

import java.io.Serializable;
import java.util.List;

/**
 * 付款码入口信息：下一步操作、当前支付方式及生成付款码所需的种子
 */
public class PaymentCodeEntranceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * FINISH、NEEDAGREE、NEEDCHECKSMS、NEEDCHECKPWD、NEEDGUIDE、NEEDINPUTINFO、NEEDAUTH、NEEDBINDCARD 等
     */
    private String nextStep;
    private String openTitleDesc;
    private String commonTips;
    private String everyDaySaying;
    private String buryData;
    private H5Url url;
    private PayChannel payChannel;
    private PayIndexControl resultCtrl;
    private List<PaySetInfo> paySetInfoList;

    /**
     * 加密的种子信息，decode 后写入下面的种子字段
     */
    private String seedInfo;
    private String seed;
    private String otpId;
    private String pattern;
    private String seedType;
    private boolean useServer;
    private String payCode;
    private YLSeedData seedData;

    /**
     * 服务端时间（秒）
     */
    private long serverTime;
    /**
     * 服务端与本地的时间差（秒）
     */
    private long timeDiffer;

    /**
     * 解密种子信息，须在使用或保存之前调用
     */
    public void decode() {
        // An empty seedInfo means there is nothing new to decode, so the fields stay as they are.
        // This also covers an entry reloaded from the cache.
        if (TextUtils.isEmpty(seedInfo)) {
            return;
        }
        try {
            // Decryption and JSON parsing both run inside the try. Gson returns null for empty
            // JSON, and the null check below treats that as no change.
            PayCodeSeedControlInfo info = new Gson().fromJson(DesUtil.decrypt(seedInfo, PayCodeConfigProvider.DES_KEY),
                    PayCodeSeedControlInfo.class);
            if (info != null) {
                // Every field is overwritten, nulls included, so a payCode left from an earlier
                // decode is lost if the new info has none.
                seed = info.seed;
                otpId = info.otpId;
                pattern = info.pattern;
                seedType = info.seedType;
                useServer = info.useServer;
                payCode = info.payCode;
                seedData = info.seedData;
                // Example: seed is empty and seedData.seed is set, so seed takes that value and
                // getSeed returns it.
                if (TextUtils.isEmpty(seed) && seedData != null) {
                    seed = seedData.seed;
                }
            }
        } catch (Exception e) {
            // 解密失败时保留原有种子
        }
        // Cleared even after a failure, so decode runs once per received payload and a second call
        // returns at the first check.
        seedInfo = null;
    }

    /**
     * 已开通且有种子时可以生成付款码
     */
    public boolean canUse() {
        // Example: nextStep NEEDAGREE with a seed gives false; FINISH with an empty seed but
        // non-null seedData gives true.
        return "FINISH".equals(nextStep) && (!TextUtils.isEmpty(seed) || seedData != null);
    }

    /**
     * @param requestTime 发起请求时的本地时间（秒）
     */
    public void setTimeDiffer(long requestTime) {
        // Example: serverTime 1000 and requestTime 990 give 10. A missing or zero serverTime gives
        // 0, which treats the two clocks as equal.
        timeDiffer = serverTime > 0 ? serverTime - requestTime : 0;
    }

    public long getTimeDiffer() {
        return timeDiffer;
    }

    public String getNextStep() {
        return nextStep;
    }

    public void setNextStep(String nextStep) {
        this.nextStep = nextStep;
    }

    public String getOpenTitleDesc() {
        return openTitleDesc;
    }

    public String getCommonTips() {
        return commonTips;
    }

    public String getEveryDaySaying() {
        return everyDaySaying;
    }

    public String getBuryData() {
        return buryData;
    }

    public H5Url getUrl() {
        return url;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    public PayIndexControl getResultCtrl() {
        return resultCtrl;
    }

    public List<PaySetInfo> getPaySetInfoList() {
        return paySetInfoList;
    }

    public void setPaySetInfoList(List<PaySetInfo> paySetInfoList) {
        this.paySetInfoList = paySetInfoList;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setOtpId(String otpId) {
        this.otpId = otpId;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getSeedType() {
        return seedType;
    }

    public void setSeedType(String seedType) {
        this.seedType = seedType;
    }

    public boolean isUseServer() {
        return useServer;
    }

    public void setUseServer(boolean useServer) {
        this.useServer = useServer;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public YLSeedData getSeedData() {
        return seedData;
    }

    public void setSeedData(YLSeedData seedData) {
        this.seedData = seedData;
    }
}
