/*
 * Carries the caller's login id, token, integrator source and mode into
 * PayCodeConfigProvider.start. That method copies jdId and token into the PayCodeProtocol statics,
 * and source and the per-integrator param into the provider singleton.
 */
package com.selroza.paymentcode;

import com.selroza.paymentcode.ui.sevenfresh.SevenFresh4JDParam;

import java.io.Serializable;

/**
 * 打开付款码的入参
 */
public class JDPayCodeParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String jdId;
    public String token;
    /**
     * 接入方，如 7fresh、jdmall
     */
    public String source;
    public String mode;

    private SevenFresh4JDParam sevenFresh4JDparam;

    public SevenFresh4JDParam getSevenFresh4JDparam() {
        return sevenFresh4JDparam;
    }

    public void setSevenFresh4JDparam(SevenFresh4JDParam sevenFresh4JDparam) {
        this.sevenFresh4JDparam = sevenFresh4JDparam;
    }
}
