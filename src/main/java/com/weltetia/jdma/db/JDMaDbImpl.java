/*
 * Singleton store that reporters call instead of writing to the database themselves. Building it
 * starts a daemon thread named "jdma-db" that runs the DbRecordWriter over the shared RecordQueue,
 * so the thread never keeps the process alive. The queue is made for one type, so only type 0 is
 * accepted: saveRecord and clearPending ignore any other type. markSent keeps the last send time
 * per type in ConfigStore.
 */
package com.weltetia.jdma.db;

import android.content.Context;

import com.weltetia.jdma.config.ConfigStore;
import com.weltetia.jdma.data.LogRecord;
import com.weltetia.jdma.report.RecordStore;
import com.weltetia.jdma.storage.db.DbHelper;

import java.util.Vector;

/**
 * The SDK's store of records that could not be reported yet: they wait in a queue that a
 * DbRecordWriter thread moves into the SQLite database, where the report loop (StatisticLogTask)
 * finds them and reports them later.
 */
public class JDMaDbImpl implements RecordStore {

    private static JDMaDbImpl instance;

    /**
     * Shared with the writer: producers add here and the writer drains it.
     */
    private final RecordQueue queue = new RecordQueue(1);
    private final DbRecordWriter writer;
    private final ConfigStore config;

    private JDMaDbImpl(Context context) {
        writer = new DbRecordWriter(DbHelper.getInstance(context), queue, context);
        config = ConfigStore.getInstance(context);
        Thread thread = new Thread(writer, "jdma-db");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized JDMaDbImpl getInstance(Context context) {
        if (instance == null) {
            // Passing the application context keeps an activity from being held by the writer
            // thread for the life of the process.
            instance = new JDMaDbImpl(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Queues the record's JSON for the database; added under the writer's lock, so the writer
     * cannot miss the wake-up.
     */
    @Override
    public void saveRecord(int runingNum, String data, long uptime) {
        Vector<LogRecord> vec = queue.getVector(runingNum);
        // Unknown types and null or empty data are dropped without an error.
        if (vec == null || data == null || data.length() == 0) {
            return;
        }
        synchronized (writer) {
            vec.add(new LogRecord(data));
            writer.notify();
        }
    }

    /** Keeps when records of the type were last reported. */
    @Override
    public void markSent(int runingNum, long uptime) {
        // Stored as decimal text under "jdma_last_sent_" plus the type, for example
        // "jdma_last_sent_0".
        config.putValue("jdma_last_sent_" + runingNum, String.valueOf(uptime));
    }

    /** Drops the records of the type still waiting for the database. */
    @Override
    public void clearPending(int runingNum) {
        Vector<LogRecord> vec = queue.getVector(runingNum);
        if (vec != null) {
            vec.clear();
        }
    }
}
