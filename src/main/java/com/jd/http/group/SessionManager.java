package com.jd.http.group;

/**
 * What happens when the server answers code "3", the signed-in session is no longer valid: the
 * local session is dropped, then the screen of the request is asked to sign in again.
 */
public class SessionManager {

    public static void clearSession(CachePolicy host) {
        if (LoginHelper.getHelper() != null) {
            LoginHelper.getHelper().clearLocalOnlineState();
        }
        RequestConfig.setCommonParams(null);
    }

    public static void saveSession(final CachePolicy host) {
        if (host != null) {
            host.postTask(new Runnable() {
                @Override
                public void run() {
                    host.onLoginRequired();
                }
            });
        }
    }
}
