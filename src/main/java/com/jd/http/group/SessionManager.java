/*
 * The two steps run in order: clearSession records whether a user was signed in and wipes the
 * local sign-in state and shared cookies, then saveSession asks the host to prompt for sign-in at
 * most once.
 */
package com.jd.http.group;

/**
 * What happens when the server answers code "3", the signed-in session is no longer valid: the
 * local session is dropped, then, where there was one, the screen of the request asks the user to
 * sign in again. A guest, who had no session, is left as is.
 */
public class SessionManager {
    private static volatile boolean expired;

    public static void clearSession(CachePolicy host) {
        // Read before the local state is cleared, so it reflects the session that just expired.
        expired = LoginHelper.isLoggedIn();
        if (LoginHelper.getHelper() != null) {
            LoginHelper.getHelper().clearLocalOnlineState();
        }
        // Dropping the shared cookies keeps later requests from sending the expired user's key.
        RequestConfig.setCommonParams(null);
    }

    public static void saveSession(final CachePolicy host) {
        if (expired && host != null) {
            // Reset first, so a second saveSession, e.g. for another failed request, does not
            // prompt again.
            expired = false;
            // The prompt runs through postTask, on the host's own thread rather than the caller's.
            host.postTask(new Runnable() {
                @Override
                public void run() {
                    host.onLoginRequired();
                }
            });
        }
    }
}
