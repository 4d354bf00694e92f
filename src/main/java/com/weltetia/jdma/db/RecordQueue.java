/*
 * Per-type queues of records between the producers and the database writer, with bookkeeping for
 * each type: when the writer last took a record, and how many taken records are not yet stored.
 * Types are indexes from 0 up to the count given to the constructor. markTaken and releaseSlot
 * pair up around each database write, and releaseSlot wakes threads waiting on this queue's
 * monitor.
 */
package com.weltetia.jdma.db;

import com.weltetia.jdma.data.LogRecord;

import java.util.Vector;

/**
 * Records waiting to be written to the database, one vector per record type. Producers add to
 * the vector under its lock and wake the writer; the writer takes them one by one.
 */
public class RecordQueue {

    private final Vector<LogRecord>[] vectors;
    private final long[] lastTimes;
    private final int[] pending;

    @SuppressWarnings("unchecked")
    public RecordQueue(int types) {
        vectors = new Vector[types];
        lastTimes = new long[types];
        pending = new int[types];
        for (int i = 0; i < types; i++) {
            vectors[i] = new Vector<>();
        }
    }

    /**
     * The live vector of type, or null for an unknown type.
     */
    public Vector<LogRecord> getVector(int type) {
        // Unlike the other methods, an unknown type gives null here instead of an index exception.
        return type >= 0 && type < vectors.length ? vectors[type] : null;
    }

    /**
     * When the writer last took a record of type (0 before the first).
     */
    public synchronized long getLastTime(int type) {
        // Only types below the constructor's count are valid; others throw
        // ArrayIndexOutOfBoundsException.
        return lastTimes[type];
    }

    public synchronized void markTaken(int type) {
        lastTimes[type] = System.currentTimeMillis();
        // Counts a taken record as pending until releaseSlot is called for it.
        pending[type]++;
    }

    /**
     * Frees the slot of a record that has been stored and wakes producers waiting for room.
     */
    public synchronized void releaseSlot(int type) {
        // The count is never taken below zero, so an extra release does no harm.
        if (pending[type] > 0) {
            pending[type]--;
        }
        notifyAll();
    }
}
