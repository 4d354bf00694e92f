/*
 * Contract for the screen a request serves: it supplies the activity and container, runs posted
 * tasks, collects Cancelable work to cancel when it is destroyed, creates HttpGroups and reacts to
 * sign-in changes.
 */
package com.jd.http.group;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The screen a request runs for: it builds the request's HttpGroup, runs tasks on its thread,
 * cancels work when it is destroyed and handles sign-in and sign-out.
 */
public interface CachePolicy {
    Activity getHostActivity();

    void postTask(Runnable runnable);

    void addDestroyCallback(Cancelable cancelable);

    HttpGroup request(RequestConfig config);

    ViewGroup getContainer();

    void onLoginRequired();

    void onLogout();
}
