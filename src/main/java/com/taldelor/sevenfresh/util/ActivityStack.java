/*
 * Keeps one process-wide list of activities so they can be finished together. Activities enter and
 * leave it through addActivity and removeActivity. finishAll closes every entry and empties the
 * list. finishAllExceptMain closes the others and switches the remaining main screen to the given
 * tab.
 */
package com.taldelor.sevenfresh.util;

import android.app.Activity;

import com.taldelor.sevenfresh.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {

    private static ActivityStack instance = new ActivityStack();
    /**
     * Static and shared by the singleton; entries stay until they are removed or cleared, and the
     * same activity can be added twice.
     */
    private static List<Activity> activities = new ArrayList<Activity>();

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有的Activity
     */
    public void finishAll() {
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        // The list is emptied right after the finish requests are made.
        activities.clear();
    }

    /**
     * 关闭除MainActivity以外的所有的Activity
     */
    public void finishAllExceptMain(int tabIndex) {
        // An explicit iterator lets entries be removed inside the loop without a
        // ConcurrentModificationException.
        Iterator<Activity> iterator = activities.iterator();
        while(iterator.hasNext()){
            Activity activity = iterator.next();
            if(null != activity){
                // The match is on toString text, so any activity whose description contains
                // MainActivity is kept and cast.
                if(!activity.toString().contains("MainActivity")){
                    activity.finish();
                    iterator.remove();
                } else{
                    ((MainActivity)activity).switchTab(tabIndex);
                }
            }
        }
    }
}
