/*
 * Immutable holder of one record's JSON text, which DbHelper.insert writes into the data column.
 */
package com.weltetia.jdma.data;

/**
 * One record waiting to be stored and reported, as JSON text.
 */
public class LogRecord {

    private final String data;

    public LogRecord(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
