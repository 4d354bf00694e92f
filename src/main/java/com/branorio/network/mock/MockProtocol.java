package com.branorio.network.mock;

import com.branorio.network.protocol.RequestParam;

/**
 * Supplies canned replies while NetClient.mock is on.
 */
public interface MockProtocol {

    /**
     * Returns the reply text (the JSON the server would send) for param.
     *
     * @param methodName the name the mock was registered under
     */
    String execute(String methodName, RequestParam param);
}
