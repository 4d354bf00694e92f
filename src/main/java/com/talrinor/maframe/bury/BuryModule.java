/*
 * Plain serializable holder of a module id and a module name, both null until set.
 */
package com.talrinor.maframe.bury;

import java.io.Serializable;

/**
 * Names the business module a payment flow is reported under.
 */
public class BuryModule implements Serializable {

    /**
     * Fixed, so the serialized form does not rely on a computed class id.
     */
    private static final long serialVersionUID = 1L;

    public String moduleId = null;

    public String moduleName = null;
}
