// Stand-in for the unserved ijkplayer example LiveDnsManager, written for this project.
package tv.danmaku.ijk.media.example.widget.media;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in, written for this project, for ijkplayer's LiveDnsManager: looks up the host of each
 * live/video url handed to it on a background thread and keeps the addresses, so that the player
 * finds the name already resolved.
 */
public class LiveDnsManager {
    private static LiveDnsManager instance;
    private final Map<String, InetAddress[]> resolved = new HashMap<String, InetAddress[]>();

    public static synchronized LiveDnsManager getInstance() {
        if (instance == null) {
            instance = new LiveDnsManager();
        }
        return instance;
    }

    public void addLiveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        synchronized (resolved) {
            if (resolved.containsKey(host)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    synchronized (resolved) {
                        resolved.put(host, addresses);
                    }
                } catch (Exception e) {
                    // Unresolvable host: the player will try again itself.
                }
            }
        }, "LiveDns").start();
    }

    /** The addresses found for the host, or null if none are known yet. */
    public InetAddress[] getAddresses(String host) {
        synchronized (resolved) {
            return resolved.get(host);
        }
    }
}
