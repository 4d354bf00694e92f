/*
 * Passes encryption, packing and unpacking straight to the wrapped param, so the body is handled
 * exactly as that param's own body would be.
 */
package com.branorio.network.protocol;

/**
 * Wraps a param whose action URL takes an extra path: the request goes to action url + uri, with
 * the wrapped param as body. The action is looked up by the wrapped param's class.
 */
public class RESTRequestParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public RequestParam param;

    public String uri;

    public RESTRequestParam(RequestParam param, String uri) {
        this.param = param;
        this.uri = uri;
    }

    /**
     * param must be non-null, because all three overrides dereference it.
     */
    @Override
    public void encrypt() {
        param.encrypt();
    }

    @Override
    public String pack(String json) {
        return param.pack(json);
    }

    @Override
    public String unpack(String json) {
        return param.unpack(json);
    }
}
