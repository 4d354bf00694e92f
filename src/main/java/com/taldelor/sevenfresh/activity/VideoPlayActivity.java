/*
 * Plays a video full screen from the URL and title passed as intent extras. startVideo packs the
 * extras, and initData builds a VideoPlayerView that fills the content frame and finishes the
 * activity when closed. The lifecycle methods then start, pause and release that player.
 */
package com.taldelor.sevenfresh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.widget.VideoPlayerView;

import tv.danmaku.ijk.media.example.widget.media.LiveDnsManager;

public class VideoPlayActivity extends Activity {
    private FrameLayout contentLayout;
    private VideoPlayerView videoPlayer;

    /**
     * The keys "videourl" and "title" must match the ones initData reads back.
     */
    public static void startVideo(Context context, String videoUrl, String title) {
        Intent intent = new Intent();
        intent.putExtra("videourl", videoUrl);
        intent.putExtra("title", title);
        intent.setClass(context, VideoPlayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        initData();

    }

    private void initData() {
        final String videoUrl = getIntent().getStringExtra("videourl");
        final String title = getIntent().getStringExtra("title");
        contentLayout = (FrameLayout) findViewById(R.id.video_content);
        // Closing the player finishes the activity, and onDestroy then releases the player.
        videoPlayer = new VideoPlayerView(this, true, title, new VideoPlayerView.OnCloseListener() {
            @Override
            public void onClose() {
                VideoPlayActivity.this.finish();
            }
        });
        contentLayout.addView(videoPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoPlayer.setCouldAutoHide(true);
        videoPlayer.setVideoPath(videoUrl);

        LiveDnsManager.getInstance().addLiveUrl(videoUrl);
    }


    /**
     * onResume also runs right after onCreate, so playback starts when the screen first appears
     * and resumes after each onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoPlayer.release();
    }
}
