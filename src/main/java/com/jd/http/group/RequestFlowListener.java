/*
 * A cancel flag that registers itself with the host's destroy callbacks; RequestConfig checks it
 * before every callback it delivers.
 */
package com.jd.http.group;

/**
 * Ties a request to the screen it runs for: once that screen is destroyed, the request's
 * callbacks are no longer delivered.
 */
public class RequestFlowListener implements Cancelable {
    /**
     * volatile, so a cancel made on one thread is seen by delivery checks running on another.
     */
    private volatile boolean cancelled;

    public RequestFlowListener(RequestConfig config, CachePolicy host) {
        // Without a host nothing ever registers the flag for cancelling, so delivery is never
        // suppressed.
        if (host != null) {
            host.addDestroyCallback(this);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
