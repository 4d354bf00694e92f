/*
 * Holds constants shared by the reporting code. As compile-time constants they are copied into the
 * code that uses them, so changing one means rebuilding that code.
 */
package com.branorio.bury.utils;

public class BuryConstants {

    /** identifies the reporting client in every request */
    public static final String INDENFIER = "QuanoTor-android";

    /** merchant the reports are filed under */
    public static final String MERCHATID = "";
}
