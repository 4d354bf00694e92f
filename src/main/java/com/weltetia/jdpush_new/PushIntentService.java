/*
 * Delivers push messages to their receivers on the IntentService's worker thread. Callers add a
 * PushJob to the static queue and then start the service; each started intent drains every queued
 * job, not only its own, so a later intent may find nothing left to do. A failing receiver is
 * logged and the rest are still delivered.
 */
package com.weltetia.jdpush_new;

import android.app.IntentService;
import android.content.Intent;

import com.weltetia.jdpush_new.log.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Hands queued push messages to their receivers' onMessageArrived, off the main thread.
 */
public class PushIntentService extends IntentService {

    private static final String TAG = PushIntentService.class.getSimpleName();

    /** extra of the push broadcast that holds the message */
    public static final String EXTRA_PUSH_INFO = "pushinfo";

    /**
     * Static and thread-safe, so it is shared between the broadcast side and the worker thread.
     */
    private static final ConcurrentLinkedQueue<PushJob> jobs = new ConcurrentLinkedQueue<>();

    /**
     * A received push broadcast and the receiver that should handle it.
     */
    public static class PushJob {
        final PushMessageReceiver receiver;
        final Intent intent;

        public PushJob(PushMessageReceiver receiver, Intent intent) {
            this.receiver = receiver;
            this.intent = intent;
        }
    }

    public static void addJob(PushJob job) {
        jobs.add(job);
    }

    public PushIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PushJob job;
        // Polling until empty also delivers jobs added while earlier ones are handled.
        while ((job = jobs.poll()) != null) {
            try {
                // The message text is read from the pushinfo extra; a missing extra gives null to
                // the receiver.
                job.receiver.onMessageArrived(this, job.intent.getStringExtra(EXTRA_PUSH_INFO));
            } catch (Exception e) {
                Log.e(TAG, "onMessageArrived failed: " + e.getMessage());
            }
        }
    }
}
