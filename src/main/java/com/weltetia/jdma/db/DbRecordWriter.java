package com.weltetia.jdma.db;

import android.content.Context;

import com.weltetia.jdma.storage.db.DbHelper;
import com.weltetia.jdma.common.utils.CommonUtil;
import com.weltetia.jdma.data.LogRecord;

import java.util.Vector;

/**
 * Moves queued records into the database, waiting while the queue is empty.
 */
public class DbRecordWriter implements Runnable {

    private final DbHelper db;
    private RecordQueue queue;
    private boolean stopped = false;
    private String[] tableNames = {"statistic"};
    boolean[] idleFlags = {false, false};

    DbRecordWriter(DbHelper db, RecordQueue q, Context c) {
        this.db = db;
        this.queue = q;
    }

    @Override
    public void run() {
        while (true) {
            if (stopped) {
                return;
            }
            // A null vector ends the writer: stopped is set and the loop returns on its next pass.
            Vector<LogRecord> vec = queue.getVector(0);
            if (vec == null) {
                stopped = true;
                continue;
            }
            int count = 0;

            synchronized (vec) {
                count = vec.size();
                if (count > 0) {
                    idleFlags[0] = false;
                    // Takes the last element, so removing it later does not shift the rest of the
                    // vector.
                    LogRecord lg = vec.get(count - 1);
                    long lastTime = queue.getLastTime(0);
                    CommonUtil.commonUtilLog("JDMaDbImpl", "[db] add record:" + lg.getData());
                    // Insert, markTaken, remove and releaseSlot all run under the vector's lock,
                    // so anyone else locking the vector sees them as one step.
                    db.insert(tableNames[0], lg, lastTime);
                    queue.markTaken(0);
                    vec.remove(count - 1);
                    queue.releaseSlot(0);
                }
            }

            // 确认当前是否所有线程都空闲
            if (count <= 0) {
                idleFlags[0] = true;
                int off = 0;
                while (true) {
                    // Only index 0 is checked because off stops at 1, so an empty queue always
                    // leads to the wait below; idleFlags[1] is never read here.
                    if (off >= 1 || !idleFlags[off++]) {
                        break;
                    }

                    if (off >= 1) {
                        synchronized (this) {
                            try {
                                resetIdleFlags();
                                // Blocks until something calls notify on this writer; stop() alone
                                // does not wake it. An interrupt is only logged and the loop
                                // carries on. A record queued (under this lock) since the count
                                // above was read is taken at once instead of waiting.
                                if (queue.getVector(0).isEmpty()) {
                                    wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    private void resetIdleFlags() {
        for (int i = 0; i < idleFlags.length; i++) {
            idleFlags[i] = false;
        }

    }

    public void stop() {
        stopped = true;
    }
}
