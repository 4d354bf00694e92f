package com.weltetia.jdma.analytics.codeless.click;

/**
 * A Chronometer is tracked like any TextView: a click reports the time it shows.
 */
public class ChronometerHandler extends TextViewHandler {
}
