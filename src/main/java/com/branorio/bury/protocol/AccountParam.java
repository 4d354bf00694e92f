/*
 * Adds the reporting user's account to a RequestParam. setAccount stores the reference, so later
 * changes to that BuryAccountInfo show in this body.
 */
package com.branorio.bury.protocol;

import com.branorio.bury.BuryAccountInfo;
import com.branorio.network.protocol.RequestParam;

/**
 * Request body that carries the account the reported data belongs to.
 */
public class AccountParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public BuryAccountInfo account;

    public void setAccount(BuryAccountInfo account) {
        this.account = account;
    }
}
