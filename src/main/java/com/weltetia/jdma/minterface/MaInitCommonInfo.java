/*
 * Plain holder of the app's common values, which ReportPayloadBuilder copies field by field into
 * every payload; a field left null is absent from the JSON.
 */
package com.weltetia.jdma.minterface;

/**
 * Values sent with every report of the app.
 */
public class MaInitCommonInfo {

    /** unique id of the site (app) at the collector */
    public String site_id;
    public String app_device;
    /** version name */
    public String appv;
    /** version code */
    public String appc;
    public String build;
    public String channel;
    /** device id */
    public String guid;
}
