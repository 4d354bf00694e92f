/*
 * Stand-in for the JD risk-control SDK (com.jd.jr.risk.manager), written for this project:
 * the callback that receives the encrypted device data.
 */
package com.jd.jr.risk.manager;

public interface IEncryptCompletionBlock {

    /**
     * resultCode 0 gives the encrypted data in message; any other code gives the reason.
     */
    void getEncryptedData(int resultCode, String message);
}
