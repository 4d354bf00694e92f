/*
 * Registers the reporting actions. Each request class maps to a path under
 * RunningContext.URL_BURY, so a param's class decides where it is posted: EventParam goes to
 * "events" and BuryParam to "event".
 */
package com.branorio.bury.protocol;

import com.branorio.bury.RunningContext;
import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;

/**
 * Reporting actions: batches of stored events and single online reports. Neither reply carries
 * data.
 */
public class BuryProtocol implements CPProtocol {

    @Override
    public void load(CPProtocolGroup group) {
        CPProtocolGroup.addAction(EventParam.class, new CPProtocolAction(RunningContext.URL_BURY + "events", Void.class));
        CPProtocolGroup.addAction(BuryParam.class, new CPProtocolAction(RunningContext.URL_BURY + "event", Void.class));
    }
}
