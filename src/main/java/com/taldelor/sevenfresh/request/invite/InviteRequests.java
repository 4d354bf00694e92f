/*
 * Requests the invited-user information for a given pin through the caller's activity. The pin is
 * the only parameter sent.
 */
package com.taldelor.sevenfresh.request.invite;

import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

public class InviteRequests {
    /**
     * The pin comes from the caller, not from the signed-in user. The loading indicator is hidden.
     */
    public static void getInvitedInfo(BaseActivity ac, HttpGroup.ResultCallback resultCallback, String pin) {

        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.invite.getInvitedInfo");//设置当前的请求的functionId
        config.setShowLoading(false);
        try {
            DnsRecord record = new DnsRecord();
            record.put("pin", pin);
            config.setParams(record);
        } catch (Exception e) {
            // A failure while building the record is only printed. The request is still sent,
            // possibly with no parameters, and the callback is attached either way.
            e.printStackTrace();
        }
        config.setCallback(resultCallback);

        ac.request(config).execute2();
    }
}
