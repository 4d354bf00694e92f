/*
 * Holds a full-screen welcome screen for at least one second and moves to MainActivity only once
 * READ_PHONE_STATE is granted. onCreate requests permissions and starts a one-shot Timer, whose
 * task posts message 1 to handler, which sets timeUp and calls enterMainIfReady. Permission
 * results and onResume also call that method, so whichever comes last, the delay or the grant,
 * starts MainActivity. canRequestPermission, cleared by onPause and by each request from
 * enterMainIfReady, decides between asking again from onResume and asking once from
 * enterMainIfReady.
 */
package com.taldelor.sevenfresh.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.obsarix.bdcodehelper.utils.PermissionUtils;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {

    private Timer delayTimer;
    private DelayedJumpTask delayTask;

    private final int jumpMessageWhat = 1;

    /**
     * Once false, onResume asks for the permission again when it is still missing, instead of only
     * trying to proceed.
     */
    private boolean canRequestPermission = true;
    /**
     * Set on the main thread by handler once the one-second delay has passed; enterMainIfReady
     * does nothing before that.
     */
    private boolean timeUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);

        PermissionUtils.requestPermissions(this);
        startDelay();

        canRequestPermission = true;
        ParamBuilder.putParam("addressHasChanged", true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, returning without the permission asks again; otherwise it tries to
        // proceed, which only acts once timeUp is set.
        if (!canRequestPermission && !PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {//申请权限
            PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE);
        } else {
            enterMainIfReady();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial clears canRequestPermission and asks again at once through checkPermission; a
        // grant tries to proceed.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            canRequestPermission = false;
            PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE);
        } else {
            enterMainIfReady();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canRequestPermission = false;
    }

    /**
     * Cancelling the timer stops a pending tick from posting to handler after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Replaces any running timer with a new one that fires DelayedJumpTask once after 1000 ms.
     */
    private void startDelay() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        delayTimer = new Timer();
        delayTask = new DelayedJumpTask();
        delayTimer.schedule(delayTask, 1000);
    }

    /**
     * Needs both timeUp and the permission. With timeUp but no permission it requests once and
     * clears canRequestPermission, so a second call does not repeat the request.
     */
    private void enterMainIfReady() {
        if (timeUp) {
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else if (canRequestPermission) {
                canRequestPermission = false;
                PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE);
            }
        }
    }

    /**
     * Runs on the Timer thread, so it only posts a message and leaves state changes to handler.
     */
    public class DelayedJumpTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = jumpMessageWhat;
            handler.sendMessage(msg);
        }
    }

    /**
     * Main-thread handler; message 1 marks the delay as over and tries to proceed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case jumpMessageWhat:
                    timeUp = true;
                    enterMainIfReady();
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
