/*
 * Runs the SMS-code step of registration. It reads the phone number, an expected code and a
 * countdown length from the launching intent, shows a resend countdown, and lets the user submit a
 * six-character code. A Timer ticks once a second off the main thread, decrements secondsLeft and
 * posts to timerHandler, which repaints the resend label and, at zero, turns it back into a live
 * resend button. Resending and checking both go through the login helper's callbacks. A successful
 * check hands the phone number and expected code to SetPasswordActivity and closes this screen.
 */
package com.taldelor.sevenfresh.login;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.util.KeyboardUtils;

import java.util.Timer;
import java.util.TimerTask;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistInputMsgCodeActivity extends BaseActivity
{
    private String phoneNum;

    /**
     * Code received from the intent under "code"; it is passed to the check call and forwarded to
     * the next screen, never compared locally.
     */
    private String expectedCode;

    private TextView sendCodeView;

    private EditText codeEditText;

    private Button nextButton;

    private TextView phoneTipView;

    private ImageView backButton;

    private LinearLayout tipsLayout;

    private LinearLayout imgCodeLayout;

    private WJLoginHelper loginHelper;

    private Timer timer;

    /**
     * Remaining countdown seconds; decremented on the Timer thread and reset to totalSeconds when
     * it reaches zero.
     */
    private int secondsLeft = 60;

    /**
     * Full countdown length, taken from the intent's "pwdExpireTime" (default 60) or from a
     * positive value returned by a resend.
     */
    private int totalSeconds = 60;

    private RelativeLayout progressLayout;

    private TextView titleView;

    /**
     * Created on the thread that builds the activity, so handleMessage runs on that thread, where
     * the views may be updated.
     */
    private Handler timerHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Each tick repaints the label gray with the count; with 60 total, the first tick
            // fires at delay 0 and already shows 59.
            setButtonText(sendCodeView, "重新发送 (" + secondsLeft + ")", false);

            // At zero the label becomes exactly "重新发送", the text resendCode checks for before it
            // will send again.
            if (secondsLeft == 0)
            {
                sendCodeView.setClickable(true);
                setButtonText(sendCodeView, "重新发送", true);
                if (timer != null)
                {
                    timer.cancel();
                }
                sendCodeView.setOnClickListener(clickListener);
                // Reset so a later resend whose reply carries no positive expiry counts down from
                // the previous length.
                secondsLeft = totalSeconds;
            }
        }
    };

    private TextWatcher codeWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (tipsLayout != null)
            {
                tipsLayout.setVisibility(View.INVISIBLE);
            }

            // Exactly six characters enable the button and attach the click listener; any other
            // length disables it and removes the listener, so taps do nothing.
            if (6 == s.length())
            {
                nextButton.setEnabled(true);
                nextButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg));
                nextButton.setTextColor(getResources().getColor(R.color.font_white_enable_button_text));
                nextButton.setOnClickListener(clickListener);
            } else
            {
                nextButton.setEnabled(false);
                nextButton.setBackgroundColor(getResources().getColor(R.color.button_gray_disable));
                nextButton.setTextColor(getResources().getColor(R.color.font_gray_disable_button_text));
                nextButton.setOnClickListener(null);
            }
        }
    };

    private TextWatcher imgCodeWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (imgCodeLayout != null)
            {
                imgCodeLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The keyboard is hidden before every action, including closing the screen.
            KeyboardUtils.hideKeyboard(RegistInputMsgCodeActivity.this, imgCodeLayout);
            switch (v.getId())
            {
                case R.id.sendcode:
                    resendCode();
                    break;

                case R.id.btn_next:
                    checkMessageCode();
                    break;

                case R.id.navigation_left_btn:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_input_msg_code);
        loginHelper = LoginHelper.getHelper();

        Intent intent = getIntent();
        readIntent(intent);
        initViews();
        bindListeners();

        // The first tick runs at once, then every 1000 ms.
        timer = new Timer();
        timer.schedule(new CountdownTask(), 0, 1000);
        // Adds this screen to the activityStack inherited from BaseActivity.
        activityStack.add(this);
    }

    private void readIntent(Intent intent)
    {
        if (intent != null)
        {
            // A missing extra gives 60, and secondsLeft is set to match so the first countdown
            // uses the same length.
            totalSeconds = intent.getIntExtra("pwdExpireTime", 60);
            secondsLeft = totalSeconds;
            phoneNum = intent.getStringExtra("phoneNum");
            expectedCode = intent.getStringExtra("code");
        }
    }

    private void initViews()
    {
        tipsLayout = (LinearLayout) findViewById(R.id.tipslayout);
        imgCodeLayout = (LinearLayout) findViewById(R.id.imgcodelayout);
        titleView = (TextView) findViewById(R.id.navigation_title_tv);
        sendCodeView = (TextView) findViewById(R.id.sendcode);
        backButton = (ImageView) findViewById(R.id.navigation_left_btn);

        titleView.setText(getResources().getString(R.string.fresh_register));
        codeEditText = (EditText) findViewById(R.id.msgcode);
        nextButton = (Button) findViewById(R.id.btn_next);
        progressLayout = (RelativeLayout) findViewById(R.id.progressBar_layout);
        phoneTipView = (TextView) findViewById(R.id.phone);
        phoneTipView.setText("请输入您收到的短信验证码");

        codeEditText.addTextChangedListener(codeWatcher);

    }

    private void setButtonText(TextView view, String text, boolean isEnabled)
    {
        view.setText(text);
        if (isEnabled)
        {
            view.setTextColor(getResources().getColor(R.color.bg_black));
        } else
        {
            view.setTextColor(getResources().getColor(R.color.bg_gray));
        }
    }

    private void bindListeners()
    {
        sendCodeView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    private void checkMessageCode()
    {
        if (phoneNum != null)
        {
            // Trimmed in place, so the trimmed number is also what gets checked and forwarded.
            phoneNum = phoneNum.trim();
        }

        if (TextUtils.isEmpty(phoneNum))
        {
            HudToast.showToastWithBitmap("请输入手机号", BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            return;
        }

        final String code = codeEditText.getText().toString().trim();

        if (TextUtils.isEmpty(code))
        {
            HudToast.showToastWithBitmap("请输入短信验证码", BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            return;
        }

        // The phone number, the typed code and the expected code from the intent all go to the
        // helper; the result arrives through one of the three callbacks below.
        loginHelper.checkMessageCode(phoneNum, code, expectedCode, new OnCommonCallback()
        {
            public void onSuccess()
            {
                Intent intent = new Intent(RegistInputMsgCodeActivity.this, SetPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("phoneNum", phoneNum);
                // Forwards the intent's code, not the one the user typed.
                bundle.putSerializable("code", expectedCode);

                intent.putExtras(bundle);
                RegistInputMsgCodeActivity.this.startActivity(intent);
                RegistInputMsgCodeActivity.this.finish();
            }

            public void onFail(FailResult result)
            {
                HudToast.showToastWithBitmap(result.getMessage(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            }

            public void onError(String errmsg)
            {
                showError(errmsg);

            }
        });
    }

    private void resendCode()
    {
        // During the countdown the label carries a "(n)" suffix, so a tap sends a request only
        // after the countdown has ended.
        if (sendCodeView.getText().toString().equals("重新发送"))
        {
            // Detaches the resend listener while the request is in flight, so repeated taps cannot
            // start a second request.
            setLoading(true);
            loginHelper.getMessageCode(phoneNum, new OnGetMessageCodeCallback()
            {
                public void onSuccess(int pwdExpireTime)
                {
                    setLoading(false);

                    // Zero or a negative value keeps the current length.
                    if (pwdExpireTime > 0)
                    {
                        secondsLeft = pwdExpireTime;
                        totalSeconds = pwdExpireTime;
                    }

                    // A cancelled java.util.Timer cannot schedule again, so the old one is
                    // cancelled and a fresh one is created; cancelling also stops any tick the old
                    // timer still had pending.
                    if (timer != null)
                    {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new CountdownTask(), 0, 1000);
                }

                public void onFail(FailResult result)
                {
                    setLoading(false);
                    String msg = result.getMessage();

                    if (result.getReplyCode() == 23)
                    {
                    } else if (result.getReplyCode() == 31)
                    {
                    } else
                    {

                    }

                    // Every failure shows the server's message with the failure icon.
                    HudToast.showToastWithBitmap(msg, BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
                }

                public void onError(String errmsg)
                {
                    setLoading(false);
                    showError(errmsg);
                }
            });
        }
    }

    /**
     * Starting a load disables next, shows the progress overlay and detaches the resend listener.
     * Ending it hides the overlay, reattaches the listener and enables next whatever the code's
     * current length.
     */
    private void setLoading(boolean isLoading)
    {
        if (isLoading)
        {
            this.nextButton.setEnabled(false);
            progressLayout.setVisibility(View.VISIBLE);
            sendCodeView.setOnClickListener(null);
        } else
        {
            progressLayout.setVisibility(View.GONE);
            this.nextButton.setEnabled(true);
            sendCodeView.setOnClickListener(clickListener);
        }
    }

    /**
     * Parses errmsg as JSON and shows its "errMsg" field when that field is present and not null,
     * otherwise the raw string.
     */
    private void showError(String errmsg)
    {
        JSONObject object;
        try
        {
            object = new JSONObject(errmsg);
            if (!object.isNull("errMsg"))
            {
                HudToast.showToastWithBitmap(object.getString("errMsg"), BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            } else
            {
                HudToast.showToastWithBitmap(errmsg, BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            }
        } catch (JSONException e)
        {
            // Text that is not JSON ends here, and no toast is shown.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer's background thread; it only decrements and posts message 1, leaving all
     * view work to timerHandler.
     */
    class CountdownTask extends TimerTask
    {

        @Override
        public void run()
        {
            secondsLeft--;
            timerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Cancels the timer so no further ticks are posted once the activity is gone.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }
}
