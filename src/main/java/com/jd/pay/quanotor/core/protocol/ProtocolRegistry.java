/*
 * Static entry point that forwards payment protocols to the network client's shared registry.
 */
package com.jd.pay.quanotor.core.protocol;

import com.branorio.network.NetClient;
import com.branorio.network.protocol.CPProtocol;

/**
 * Where the payment flows register the request params they send and the replies they expect.
 */
public class ProtocolRegistry {

    private ProtocolRegistry() {
    }

    public static void addProtocol(CPProtocol protocol) {
        // A null protocol is ignored rather than passed on.
        if (protocol != null) {
            NetClient.addProtocol(protocol);
        }
    }
}
