/*
 * Keeps one shared receiver for connectivity broadcasts. Each time the active network is
 * connected, it posts EVENT_NETWORK_AVAILABLE through JDPushEventHandler, whose subscriber
 * connects to the push server again. getReceiver hands out the shared instance.
 * registBroadcastReceiver and unregisterReceiver flip the registered flag, so repeated calls
 * neither register twice nor unregister a receiver that is not registered.
 */
package com.weltetia.jdpush_new.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;

/**
 * Watches connectivity for the push service and raises a network-available event when the device
 * gets connected.
 */
public class MsgCenterReceiver extends BroadcastReceiver {

    /**
     * Shared instance, made lazily under the class lock in getReceiver.
     */
    private static MsgCenterReceiver receiver;

    private boolean registered = false;

    public static synchronized MsgCenterReceiver getReceiver() {
        if (receiver == null) {
            receiver = new MsgCenterReceiver();
        }
        return receiver;
    }

    public synchronized void registBroadcastReceiver(Context context) {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public synchronized void unregisterReceiver(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network counts as disconnected and posts nothing. The
        // broadcast also fires when the network drops, and this check filters those out.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            JDPushEventHandler.getInstance().sentCustomerEvent(JDPushEventHandler.EVENT_NETWORK_AVAILABLE, context);
        }
    }
}
