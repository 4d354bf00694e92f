/*
 * Turns push-service events into background work. Callers post a PushEvent with a type and a
 * Context on the default EventBus. EventBus runs onPushEvent on a background thread, and it starts
 * a PushConnectTask for service starts and network arrivals. register must be called on the shared
 * instance before events are posted, or they reach no handler in this class.
 */
package com.weltetia.jdpush_new.datahandle;

import android.content.Context;

import com.weltetia.jdpush_new.log.Log;
import com.weltetia.jdpush_new.util.PushConnectTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles the events of the push service on a background thread, through EventBus.
 */
public class JDPushEventHandler {

    private static final String TAG = JDPushEventHandler.class.getSimpleName();

    /** the push service was started or restarted */
    public static final int EVENT_SERVICE_START = 6;

    /** the device got a network connection */
    public static final int EVENT_NETWORK_AVAILABLE = 7;

    /**
     * Message carried on the bus; EventBus matches it to onPushEvent by this class.
     */
    public static class PushEvent {
        public final int type;
        public final Context context;

        PushEvent(int type, Context context) {
            this.type = type;
            this.context = context;
        }
    }

    private static JDPushEventHandler instance;

    public static synchronized JDPushEventHandler getInstance() {
        if (instance == null) {
            instance = new JDPushEventHandler();
        }
        return instance;
    }

    public void register() {
        // The isRegistered check makes repeated register calls harmless, because EventBus throws
        // when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void sentCustomerEvent(int type, Context context) {
        EventBus.getDefault().post(new PushEvent(type, context));
    }

    /**
     * A start of the service or a new connection registers the device with the server again.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPushEvent(PushEvent event) {
        Log.d(TAG, "event " + event.type);
        if (event.type == EVENT_SERVICE_START || event.type == EVENT_NETWORK_AVAILABLE) {
            // run() is called directly rather than on a new thread, so the HTTP post blocks the
            // thread EventBus delivers on until it finishes or times out.
            new PushConnectTask(event.context).run();
        }
    }
}
