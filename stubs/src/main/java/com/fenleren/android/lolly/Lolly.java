// Stand-in for the unserved Lolly log viewer, written for this project.
package com.fenleren.android.lolly;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Stand-in, written for this project, for the unserved Lolly on-screen log viewer. showLolly lays a
 * translucent log panel over the activity and fills it with the logcat lines of the given tags,
 * refreshed every second; hideLolly takes the panel away; saveLog writes the app's logcat to a file
 * in the app's external files folder.
 */
public class Lolly {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static TextView logView;
    private static ScrollView panel;
    private static String[] tags;

    private static final Runnable REFRESH = new Runnable() {
        @Override
        public void run() {
            if (logView == null) {
                return;
            }
            logView.setText(readLog(tags, 200));
            panel.fullScroll(ScrollView.FOCUS_DOWN);
            HANDLER.postDelayed(this, 1000);
        }
    };

    public static void showLolly(Activity activity, String[] filterTags) {
        hideLolly(activity);
        tags = filterTags;
        panel = new ScrollView(activity);
        panel.setBackgroundColor(0x99000000);
        logView = new TextView(activity);
        logView.setTextColor(Color.GREEN);
        logView.setTextSize(10);
        panel.addView(logView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels / 3, Gravity.BOTTOM);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(panel, lp);
        HANDLER.post(REFRESH);
    }

    public static void hideLolly(Activity activity) {
        HANDLER.removeCallbacks(REFRESH);
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panel = null;
        logView = null;
    }

    public static void saveLog(Activity activity) {
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        File file = new File(dir, "lolly_" + System.currentTimeMillis() + ".log");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(readLog(null, 0).getBytes("UTF-8"));
            out.close();
            Toast.makeText(activity, "Log saved: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(activity, "Log not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** The current logcat, only lines of the tags if given, only the last maxLines if above 0. */
    private static String readLog(String[] filterTags, int maxLines) {
        StringBuilder cmd = new StringBuilder("logcat -d -v time");
        if (filterTags != null && filterTags.length > 0) {
            cmd.append(" -s");
            for (String tag : filterTags) {
                cmd.append(' ').append(tag);
            }
        }
        java.util.LinkedList<String> lines = new java.util.LinkedList<String>();
        try {
            Process process = Runtime.getRuntime().exec(cmd.toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
                if (maxLines > 0 && lines.size() > maxLines) {
                    lines.removeFirst();
                }
            }
            reader.close();
        } catch (Exception e) {
            lines.add(e.toString());
        }
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        return text.toString();
    }
}
