/*
 * Plain mutable statics shared by the tracker and the element chooser, with no synchronisation or
 * guard, so any write changes what every later reader in the process sees.
 */
package com.weltetia.jdma.analytics.codeless.tool;

/**
 * State shared by the tracker and the element chooser.
 */
public class ChooseConstants {

    /** true while choose mode runs: bound views are then collected for the chooser */
    public static boolean hookEnabled = false;

    /** raw screen position of the last touch release */
    public static int lastTouchX;
    public static int lastTouchY;

    /** joined with a view path to form an element key */
    public static String elementKeyPrefix = "codeless_element";

    /** proposed name of the page when the chosen elements are submitted */
    public static String defaultPageTitle = "";
}
