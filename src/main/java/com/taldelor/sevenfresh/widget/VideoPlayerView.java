/*
 * Stacks a VideoView, with the system MediaController, under a top bar holding a close mark and
 * the title. setVideoPath, start, pause and release pass through to the VideoView. Hiding the bar
 * is one Runnable on a main-thread Handler: each touch down shows the bar, and scheduleHide
 * cancels any pending hide and posts a new one only when auto hide is on. release drops the
 * pending hide and stops playback.
 */
package com.taldelor.sevenfresh.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Full-screen video player: the video with a top bar (close mark and title) and the system media
 * controls. With auto hide the bar disappears a few seconds after the last touch.
 */
public class VideoPlayerView extends FrameLayout {

    /**
     * In ms, counted from the latest touch down, start, or setCouldAutoHide call.
     */
    private static final long AUTO_HIDE_DELAY = 3000;

    public interface OnCloseListener {
        void onClose();
    }

    private final VideoView videoView;
    private final LinearLayout topBar;
    /**
     * Uses the main looper so hideTask always changes the bar's visibility on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * False by default, so the bar stays visible until auto hide is turned on.
     */
    private boolean couldAutoHide;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            topBar.setVisibility(GONE);
        }
    };

    /**
     * fullScreen lets the video fill the view; otherwise it is centred at its own size.
     */
    public VideoPlayerView(Activity activity, boolean fullScreen, String title, final OnCloseListener closeListener) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(activity);
        LayoutParams videoParams = fullScreen
                ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(videoView, videoParams);
        // The controller's own showing and hiding is handled by the VideoView and is separate from
        // the top bar's timer.
        videoView.setMediaController(new MediaController(activity));

        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        topBar = new LinearLayout(activity);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x66000000);
        topBar.setPadding(padding, padding, padding, padding);
        TextView closeView = new TextView(activity);
        closeView.setText("\u00d7");
        closeView.setTextColor(Color.WHITE);
        // The unit is sp, the default for this call.
        closeView.setTextSize(22);
        closeView.setPadding(0, 0, padding, 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the close mark does nothing; the view never removes itself.
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        topBar.addView(closeView);
        TextView titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setText(title);
        topBar.addView(titleView);
        addView(topBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Turning auto hide off also cancels a pending hide, because scheduleHide always removes
     * before it posts. A bar that is already hidden stays hidden until the next touch.
     */
    public void setCouldAutoHide(boolean couldAutoHide) {
        this.couldAutoHide = couldAutoHide;
        scheduleHide();
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    public void start() {
        videoView.start();
        scheduleHide();
    }

    public void pause() {
        videoView.pause();
    }

    public void release() {
        handler.removeCallbacks(hideTask);
        videoView.stopPlayback();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a touch down counts, so the delay runs from the start of a gesture. Returning the
        // superclass result lets touches still reach the video controls and the close mark.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            topBar.setVisibility(VISIBLE);
            scheduleHide();
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void scheduleHide() {
        // Removing first keeps at most one hide pending, so the delay always counts from the
        // latest call.
        handler.removeCallbacks(hideTask);
        if (couldAutoHide) {
            handler.postDelayed(hideTask, AUTO_HIDE_DELAY);
        }
    }
}
