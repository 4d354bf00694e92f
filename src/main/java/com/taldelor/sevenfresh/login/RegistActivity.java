/*
 * Drives phone-number registration: the user enters a number and, when required, an image code,
 * requests an SMS code, then submits it to move on to SetPasswordActivity. onCreate asks the login
 * SDK helper whether an image code is needed; picData holds the current image challenge and is
 * replaced by refreshes and by some check failures, while needImageCode decides whether sendCode
 * demands it. After a successful check, requestMessageCode starts a one-second Timer whose task
 * decrements countdown off the main thread and posts to countdownHandler, which updates the
 * send-code label and restores its click listener at zero. An "UNBIND" broadcast restarts that
 * countdown, and the next button responds only while the agreement box is checked.
 */
package com.taldelor.sevenfresh.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.fragment.HomeFragment;

import java.util.Timer;
import java.util.TimerTask;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

  /**
   * Set by sendCode and submitMessageCode and read later by the SDK callbacks and
   * requestMessageCode. Being static, it is shared by every instance of this activity.
   */
  private static String phoneNumber;

  private TextView sendCodeText;

  private TextView loginNowText;

  private TextView forgetPwdText;

  private Timer countdownTimer;

  /**
   * Seconds left before the code can be resent. CountdownTask decrements it on the Timer thread
   * and countdownHandler reads it on the main thread; it goes back to 60 when it reaches 0 and
   * when an UNBIND broadcast arrives.
   */
  private int countdown = 60;

  /**
   * Set only by checkNeedImageCode's callbacks: true when the SDK returned picture data, false on
   * null data or failure.
   */
  private boolean needImageCode;

  private TextView agreementText;

  private Button nextButton;

  private LinearLayout tipsLayout;

  private LinearLayout imgCodeLayout;

  private boolean autoCodeRefreshing;

  private ResendReceiver resendReceiver;

  private CheckBox agreeBox;

  private WJLoginHelper loginHelper;

  private TextView countryCodeText;

  private EditText phoneEdit;

  private EditText codeEdit;

  private EditText autoCodeEdit;

  private ImageView autoCodeImage;

  /**
   * Current image-code challenge; sendCode writes the typed code into it before checking, and
   * refresh and check callbacks replace it or set it to null.
   */
  private PicDataInfo picData;

  private ImageView imageCodeRefresh;

  private RelativeLayout autoCodeLayout;

  private RelativeLayout progressLayout;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.regist);
    // The helper must exist before checkNeedImageCode, which calls it right away.
    loginHelper = LoginHelper.getHelper();
    picData = new PicDataInfo();
    picData.setAuthCode("0");
    picData.setStEncryptKey("");
    // Views are bound before the SDK call because its callbacks show or hide autoCodeLayout and
    // set the image.
    findViews();
    bindListeners();
    checkNeedImageCode();
    resendReceiver = new ResendReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("UNBIND");
    // Registered here and unregistered in onDestroy, so the two calls stay paired for the
    // activity's life.
    HomeFragment.registerAppReceiver(this, resendReceiver, filter);
  }

  private void findViews() {
    tipsLayout = (LinearLayout) findViewById(R.id.tipslayout);
    imgCodeLayout = (LinearLayout) findViewById(R.id.imgcodelayout);
    agreeBox = (CheckBox) findViewById(R.id.agree);
    agreementText = (TextView) findViewById(R.id.agreement);
    sendCodeText = (TextView) findViewById(R.id.sendcode);
    countryCodeText = (TextView) findViewById(R.id.countrycode);
    nextButton = (Button) findViewById(R.id.btn_next);
    phoneEdit = (EditText) findViewById(R.id.regist_editText1);
    codeEdit = (EditText) findViewById(R.id.regist_msgcode);
    progressLayout = (RelativeLayout) findViewById(R.id.progressBar_layout);

    autoCodeEdit = (EditText) findViewById(R.id.regist_autoCode);
    autoCodeImage = (ImageView) findViewById(R.id.regist_imageViewAutoCode);
    autoCodeLayout = (RelativeLayout) findViewById(R.id.regist_autoCodeLayout);
    autoCodeLayout.setVisibility(View.GONE);
    loginNowText = (TextView) findViewById(R.id.login_now);
    forgetPwdText = (TextView) findViewById(R.id.forget_pwd);
  }

  private void checkNeedImageCode() {
    loginHelper.isNeedImageCode(new OnNeedImageCodeCallBack() {

      // Non-null picture data means an image code is required: its bytes are decoded into the code
      // image and any typed code is cleared. Null data hides the image row.
      @Override public void onSuccess(PicDataInfo picDataInfo) {
        setLoading(false);
        picData = picDataInfo;
        if (picData != null) {
          autoCodeLayout.setVisibility(View.VISIBLE);
          needImageCode = true;
          byte[] ss = picData.getsPicData();
          Bitmap bitmap = BitmapFactory.decodeByteArray(ss, 0, ss.length);
          autoCodeImage.setImageBitmap(bitmap);
          autoCodeEdit.setText("");
        } else {
          needImageCode = false;
          autoCodeLayout.setVisibility(View.GONE);
        }
      }

      // A failure is treated as no image code needed, so sendCode will not ask for one.
      @Override public void onFail(FailResult failResult) {
        autoCodeLayout.setVisibility(View.GONE);
        needImageCode = false;
      }

      @Override public void onError(String errMsg) {
        setLoading(false);
        showError(errMsg);
      }
    });
  }

  private void bindListeners() {
    autoCodeEdit.addTextChangedListener(codeWatcher);
    phoneEdit.addTextChangedListener(phoneWatcher);
    sendCodeText.setOnClickListener(clickListener);
    agreementText.setOnClickListener(clickListener);
    if (imageCodeRefresh != null) {
      imageCodeRefresh.setOnClickListener(clickListener);
    }
    autoCodeImage.setOnClickListener(clickListener);
    agreeBox.setOnCheckedChangeListener(checkListener);
    loginNowText.setOnClickListener(clickListener);
    forgetPwdText.setOnClickListener(clickListener);
    countryCodeText.setOnClickListener(clickListener);
  }

  private void refreshImageCode() {
    // Sends the current challenge, whose auth code the click handler has reset, and on success
    // swaps in the new challenge and clears the typed code.
    loginHelper.refreshImageCode(picData, new OnRefreshCheckCodeCallback() {

      @Override public void onSuccess(PicDataInfo picDataInfo) {

        setLoading(false);
        autoCodeLayout.setVisibility(View.VISIBLE);
        picData = picDataInfo;
        if (picData != null) {
          byte[] ss = picData.getsPicData();
          Bitmap bitmap = BitmapFactory.decodeByteArray(ss, 0, ss.length);
          autoCodeImage.setImageBitmap(bitmap);
        }
        autoCodeEdit.setText("");
      }

      @Override public void onFail(FailResult failResult) {
        setLoading(false);
        // Reply codes 17 and 18 drop the challenge; with needImageCode still true, sendCode then
        // returns without a request and tapping the image does nothing, since both check picData
        // first.
        if (failResult.getReplyCode() == 17) {
          picData = null;
        }

        if (failResult.getReplyCode() == 18) {
          picData = null;
        }
      }

      @Override public void onError(String errMsg) {
        setLoading(false);
        showError(errMsg);
      }
    });
  }

  /**
   * Example: an empty number does nothing; a 10-character number shows tipsLayout and stops; an
   * 11- or 12-character number passes on to the image-code checks.
   */
  private void sendCode() {
    phoneNumber = phoneEdit.getText().toString().trim();
    String authCode = autoCodeEdit.getText().toString().trim();
    if (!TextUtils.isEmpty(phoneNumber)) {
      if (!(phoneNumber.length() >= 11 && phoneNumber.length() <= 12)) {
        tipsLayout.setVisibility(View.VISIBLE);
        return;
      }
      if (needImageCode && picData == null) {
        return;
      }
      // With an image code required but none typed, only the image-code tip is shown.
      if (needImageCode && TextUtils.isEmpty(authCode)) {
        imgCodeLayout.setVisibility(View.VISIBLE);
        return;
      }
      if (picData != null) {
        picData.setAuthCode(authCode);
      }
      // Loading stays on through the phone check and into requestMessageCode, whose callbacks turn
      // it off; meanwhile the send-code label has no listener, so it cannot fire a second request.
      setLoading(true);
      loginHelper.checkImageCodeAndPhoneNum(picData, phoneNumber, needImageCode,
          new CheckImageCodeAndPhoneNumCallBack() {

            @Override public void onSuccess() {
              requestMessageCode();
            }

            @Override public void onFail(FailResult failResult, PicDataInfo picData) {
              setLoading(false);
              failResult.getMessage();
              // Reply code 22 opens UnbindActivity with the number under "phoneNum"; codes 15 and
              // 17 replace the challenge with the one returned and show its image.
              if (failResult.getReplyCode() == 22) {
                Intent intent = new Intent();
                intent.putExtra("phoneNum", phoneNumber);
                intent.setClass(RegistActivity.this, UnbindActivity.class);
                RegistActivity.this.startActivity(intent);
              } else if (failResult.getReplyCode() == 15
                  || failResult.getReplyCode() == 17) {
                RegistActivity.this.picData = picData;
                if (picData != null) {
                  byte[] ss = RegistActivity.this.picData.getsPicData();
                  Bitmap bitmap = BitmapFactory.decodeByteArray(ss, 0, ss.length);
                  autoCodeImage.setImageBitmap(bitmap);
                  autoCodeEdit.setText("");
                }
              } else if (failResult.getReplyCode() == 50) {

              }
            }

            @Override public void onFail(FailResult failResult, PicDataInfo picData,
                BindResult bindResult) {
            }

            @Override public void onError(String errMsg) {
              setLoading(false);
              showError(errMsg);
            }
          });
    }
  }

  private void submitMessageCode() {
    // Unlike sendCode, this path does no length check and does not call setLoading; it only
    // requires both fields to be non-empty after trimming.
    phoneNumber = phoneEdit.getText().toString();
    if (phoneNumber != null) {
      phoneNumber = phoneNumber.trim();
    }
    if (TextUtils.isEmpty(phoneNumber)) {
      HudToast.showToast("请输入手机号");
      return;
    }
    String messageCode = codeEdit.getText().toString();
    if (messageCode != null) {
      messageCode = messageCode.trim();
    }
    if (TextUtils.isEmpty(messageCode)) {
      HudToast.showToast("请输入短信验证码");
      return;
    }

    loginHelper.checkMessageCode(phoneNumber, messageCode, new OnCommonCallback() {

      // On success the trimmed number goes to SetPasswordActivity as the serializable extra
      // "phoneNumber".
      @Override public void onSuccess() {
        Intent intent = new Intent(RegistActivity.this, SetPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("phoneNumber", phoneNumber);
        intent.putExtras(bundle);
        RegistActivity.this.startActivity(intent);
      }

      @Override public void onFail(FailResult failResult) {
        failResult.getMessage();
      }

      @Override public void onError(String errMsg) {
        showError(errMsg);
      }
    });
  }

  private void requestMessageCode() {

    loginHelper.getMessageCode(phoneNumber, new OnGetMessageCodeCallback() {

      // The countdown is reset to 60 only for a positive response code; otherwise it continues
      // from its current value.
      @Override public void onSuccess(int responseCode) {
        setLoading(false);
        if (responseCode > 0) {
          countdown = 60;
        }
        // setLoading(false) has just restored the send-code listener, so it must be removed after
        // that call to keep the label inert during the countdown.
        sendCodeText.setOnClickListener(null);
        countdownTimer = new Timer();
        // With a zero delay the first tick runs at once, so the label shows 59 right away; after
        // 60 ticks countdown is 0 and the handler ends the cycle.
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
      }

      @Override public void onFail(FailResult failResult) {
        setLoading(false);
        failResult.getMessage();
        if (failResult.getReplyCode() == 23) {

        } else if (failResult.getReplyCode() == 31) {

        }
      }

      @Override public void onError(String errMsg) {
        setLoading(false);
        showError(errMsg);
      }
    });
  }

  /**
   * Loading also controls whether the send-code label responds, so turning it off re-enables
   * sending even outside a countdown.
   */
  private void setLoading(boolean loading) {

    if (loading) {
      nextButton.setEnabled(false);
      autoCodeImage.setEnabled(false);
      progressLayout.setVisibility(View.VISIBLE);
      sendCodeText.setOnClickListener(null);
    } else {
      progressLayout.setVisibility(View.GONE);
      nextButton.setEnabled(true);
      autoCodeImage.setEnabled(true);
      sendCodeText.setOnClickListener(clickListener);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(resendReceiver);
  }

  /**
   * The no-argument Handler binds to the looper of the thread that creates the activity, so
   * handleMessage runs there and may touch views, which the Timer thread must not.
   */
  private Handler countdownHandler = new Handler() {

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      sendCodeText.setText(countdown + "秒后重发");
      // At zero the countdown text is replaced by the normal label, the timer is cancelled, the
      // listener returns and the counter goes back to 60 for the next cycle.
      if (countdown == 0) {
        sendCodeText.setClickable(true);
        sendCodeText.setText(getString(R.string.fresh_sendcode));
        if (countdownTimer != null) {
          countdownTimer.cancel();
        }
        sendCodeText.setOnClickListener(clickListener);
        countdown = 60;
      }
    }
  };

  class CountdownTask extends TimerTask {

    @Override public void run() {

      countdown--;

      // The message carries no data; the handler reads countdown directly.
      countdownHandler.sendEmptyMessage(1);
    }
  }

  /**
   * Shows the "errMsg" field when present and non-null, otherwise the whole string; text that is
   * not a JSON object throws, and then no toast is shown.
   */
  private void showError(String json) {
    try {
      JSONObject jsonObject = new JSONObject(json);
      if (jsonObject.isNull("errMsg")) {
        HudToast.showToast(json);
      } else {
        HudToast.showToast(jsonObject.getString("errMsg"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  class ResendReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {

      if (context != null && intent != null) {
        sendCodeText.setOnClickListener(null);
        // Any running timer is cancelled first so two tasks never decrement countdown at once.
        if (countdownTimer != null) {
          countdownTimer.cancel();
        }
        countdown = 60;
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTask(), 0, 1000);
      }
    }
  }

  private TextWatcher phoneWatcher = new TextWatcher() {

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void afterTextChanged(Editable s) {
      if (tipsLayout != null) {
        // Typing in the phone field hides the length tip; INVISIBLE keeps its space in the layout.
        tipsLayout.setVisibility(View.INVISIBLE);
      }
    }
  };

  private TextWatcher codeWatcher = new TextWatcher() {

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void afterTextChanged(Editable s) {
      if (imgCodeLayout != null) {
        // Typing in the image-code field hides the missing-code tip.
        imgCodeLayout.setVisibility(View.INVISIBLE);
      }
    }
  };

  private CompoundButton.OnCheckedChangeListener checkListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // bindListeners gives nextButton no listener, so the button responds only after the box
          // changes to checked, and stops again when it is cleared.
          if (isChecked) {
            nextButton.setOnClickListener(clickListener);
          } else {
            nextButton.setOnClickListener(null);
          }
        }
      };

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      switch (v.getId()) {
        case R.id.regist_imageViewAutoCode:
          try {
            // A tap refreshes only when a challenge exists; the auth code is reset to "0" before
            // the refresh, and any exception ends loading so the screen does not stay blocked.
            if (picData != null) {
              autoCodeRefreshing = true;
              setLoading(true);
              picData.setAuthCode("0");
              refreshImageCode();
            }
          } catch (Exception e) {
            setLoading(false);
          }
          break;
        case R.id.sendcode:
          sendCode();
          break;
        case R.id.btn_next:
          submitMessageCode();
          break;

        case R.id.login_now:
          // Going to login closes this screen, so back from LoginActivity does not return here.
          Intent login = new Intent(RegistActivity.this, LoginActivity.class);
          startActivity(login);
          finish();
          break;
        default:
          break;
      }
    }
  };

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
}
