/*
 * Declares three record-store operations, each keyed by an int first: clear, mark-sent, save.
 */
package com.weltetia.jdma.report;

public interface RecordStore {
    public void clearPending(int runingNum);
    public void markSent(int runingNum,long uptime);
    public void saveRecord(int runingNum,String data, long uptime);
}
