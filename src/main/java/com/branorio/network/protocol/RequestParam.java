/*
 * Defines three overridable hooks with no-op defaults. The class is Serializable with a fixed
 * serialVersionUID, so serialized params stay readable after the class changes.
 */
package com.branorio.network.protocol;

import java.io.Serializable;

/**
 * Base of every request body sent through NetClient. The action registered for the subclass in
 * CPProtocolGroup decides the URL and the reply types. Subclasses may encrypt their fields before
 * sending and wrap or unwrap the JSON text on the way out and in; by default nothing changes.
 */
public abstract class RequestParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Called once before the request is built, to replace sensitive fields by their encrypted form.
     */
    public void encrypt() {
    }

    /**
     * Turns the serialized body into the text actually posted.
     */
    public String pack(String json) {
        // Returns its argument unchanged, including null.
        return json;
    }

    /**
     * Turns the posted reply back into the JSON that is parsed.
     */
    public String unpack(String json) {
        // Also an identity by default, so a subclass that overrides pack does not have to override
        // this as well.
        return json;
    }
}
