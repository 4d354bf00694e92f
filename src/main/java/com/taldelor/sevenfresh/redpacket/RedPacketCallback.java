/*
 * Receives the outcome of RedPacketGrabber.grabRedPacket: a parsed RedPacketBean on success, or
 * the HttpError.
 */
package com.taldelor.sevenfresh.redpacket;

import com.jd.http.group.HttpError;
import com.taldelor.sevenfresh.bean.RedPacketBean;

public interface RedPacketCallback {

    void onSuccess(RedPacketBean bean);

    void onError(HttpError error);
}
