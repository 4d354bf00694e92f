/*
 * Immutable value for one natively chosen element, made by ElementRecorder.addElement and turned
 * into JSON by its getElements.
 */
package com.weltetia.jdma.analytics.codeless.bean;

/**
 * An element chosen in choose mode: its key, its view path and the name given to it.
 */
public class ElementBean {

    /**
     * All three values are fixed at construction, and nothing checks them for null.
     */
    private final String elementId;
    private final String path;
    private final String name;

    public ElementBean(String elementId, String path, String name) {
        this.elementId = elementId;
        this.path = path;
        this.name = name;
    }

    public String getElementId() {
        return elementId;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
