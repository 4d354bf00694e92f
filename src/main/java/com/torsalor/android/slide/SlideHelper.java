/*
 * Static, process-wide list of activities in the order addActivity was called. Nothing here drops
 * an entry on its own, so callers pair each addActivity with a removeActivity.
 */
package com.torsalor.android.slide;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the slide activities in the order they were created, so each one can find the activity
 * below it.
 */
class SlideHelper {
    private static final List<Activity> activities = new ArrayList<>();

    private SlideHelper() {
    }

    static void addActivity(Activity activity) {
        // Adding the same activity twice keeps two entries, and indexOf then finds the first one.
        activities.add(activity);
    }

    static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity registered just before the given one, or null if it is the first or unknown.
     */
    static Activity getPreviousActivity(Activity activity) {
        int index = activities.indexOf(activity);
        // Index 0 (the first entry) and -1 (an unknown activity) both give null; with [A, B, C], C
        // gives B.
        return index > 0 ? activities.get(index - 1) : null;
    }
}
