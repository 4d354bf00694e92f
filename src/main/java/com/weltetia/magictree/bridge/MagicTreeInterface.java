package com.weltetia.magictree.bridge;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the MagicTree companion app that collects the elements chosen in choose
 * mode.
 */
public interface MagicTreeInterface extends IInterface {

    /**
     * Submits the chosen elements of one page.
     *
     * @param bizId   business the choice is made for
     * @param appId   the app the page belongs to
     * @param options JSON of the page: title, pageId and elements
     */
    void setOption(String bizId, String appId, String options) throws RemoteException;

    /**
     * The URL scheme that opens the companion app again.
     */
    String getStatus() throws RemoteException;
}
