/*
 * Hosts a two-page login screen: a ViewPager holds the phone-login fragment at page 0 and the
 * account-login fragment at page 1, and two tab TextViews mirror the current page through their
 * selected state. onCreate binds the views first and then builds the pager, handing the launching
 * intent's extras, including any "afterLoginIntent" from launchWithAfterIntent, to both fragments
 * as arguments. A broadcast receiver registered on the first onResume either passes a received
 * token to LoginHelper or finishes the activity on "LOGIN_FINISH". An OK result carrying data from
 * any started activity goes to LoginHelper for account-token login.
 */
package com.taldelor.sevenfresh.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.TabPagerAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.fragment.HomeFragment;
import com.jd.http.group.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The Login UI, two types of logining the user can try.
 *
 */
public class LoginActivity extends BaseActivity {
  private ImageButton closeButton;
  /**
   * Extras of the launching intent, given to both fragments as their arguments; it stays null when
   * the intent has no extras, and then neither fragment gets arguments.
   */
  Bundle fragmentArgs;
  private AccountLoginFragment accountFragment;
  private PhoneLoginFragment phoneFragment;
  private ViewPager loginPager;
  private TextView phoneTab;
  private TextView accountTab;
  private TabPagerAdapter pagerAdapter;
  /**
   * onResume runs on every return to the foreground, so this flag keeps the receiver from being
   * registered twice; onDestroy reads it so it only unregisters a receiver that was registered.
   */
  private boolean loginReceiverRegistered;

  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, LoginActivity.class));
  }

  /**
   * The extra travels with the intent's other extras, which initPager passes to both login
   * fragments.
   */
  public static void launchWithAfterIntent(Context context, Intent afterLoginIntent) {
    Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("afterLoginIntent", afterLoginIntent);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageId = "0003";
    setContentView(R.layout.activity_login);
    // Must run before initPager, which uses loginPager and both tab views.
    initViews();
    initPager();
    Logger.log("LoginActivity", "---------onCreate"+this.toString()+"  id:"+getTaskId());
  }

  private void initViews() {
    closeButton = (ImageButton) findViewById(R.id.iv_close_login);
    phoneTab = (TextView) findViewById(R.id.tv_login_phone);
    accountTab = (TextView) findViewById(R.id.tv_login_account);
    loginPager = (ViewPager) findViewById(R.id.viewpager);
    closeButton.setOnClickListener(this);
    phoneTab.setOnClickListener(this);
    accountTab.setOnClickListener(this);
  }

  private void initPager() {
    phoneFragment = new PhoneLoginFragment();
    accountFragment = new AccountLoginFragment();
    if (getIntent() != null && getIntent().getExtras() != null) {
      fragmentArgs = getIntent().getExtras();
    }
    if (fragmentArgs != null) {
      phoneFragment.setArguments(fragmentArgs);
      accountFragment.setArguments(fragmentArgs);
    }
    // The list order fixes the page indices: 0 is phone login and 1 is account login, which
    // onClick and onPageSelected both rely on.
    List<Fragment> fragments = new ArrayList<Fragment>();
    fragments.add(phoneFragment);
    fragments.add(accountFragment);
    pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
    loginPager.setAdapter(pagerAdapter);
    loginPager.setCurrentItem(0);
    phoneTab.setSelected(true);
    accountTab.setSelected(false);
    loginPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageSelected(int arg0) {

        // Any page other than 0 selects the account tab; with two pages that means page 1.
        if (arg0 == 0) {
          phoneTab.setSelected(true);
          accountTab.setSelected(false);
        } else {
          phoneTab.setSelected(false);
          accountTab.setSelected(true);
        }
      }

      @Override public void onPageScrolled(int arg0, float arg1, int arg2) {

      }

      @Override public void onPageScrollStateChanged(int arg0) {

      }
    });
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.iv_close_login:
        finish();
        break;
      // Each tab click sets both tabs' selected state directly and moves the pager to the matching
      // index.
      case R.id.tv_login_phone:
        phoneTab.setSelected(true);
        accountTab.setSelected(false);
        loginPager.setCurrentItem(0);
        break;
      case R.id.tv_login_account:
        phoneTab.setSelected(false);
        accountTab.setSelected(true);
        loginPager.setCurrentItem(1);
        break;
      default:
        break;
    }
  }

  /** Here, add the Receiver to Receive Broadcast. */
  @Override protected void onResume() {
    super.onResume();
    // One receiver serves both actions; onReceive tells them apart by the intent's action.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.jd.wjloginclient.jdloginreceiver");
    filter.addAction("LOGIN_FINISH");
    if (!loginReceiverRegistered) {
      HomeFragment.registerAppReceiver(this, thirdLoginReceiver, filter);
      loginReceiverRegistered = true;
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first back event is handled here, closing the screen; repeats from a held key go to
    // the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      close();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  private void close() {
    finish();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.log("LoginActivity",
        "---------onActivityResult---------:" + requestCode + "  requestCode:" + requestCode);
    // The request code is not checked, so any started activity returning RESULT_OK with non-null
    // data triggers an account-token login; cancelled and other results are ignored.
    switch (resultCode) {
      case Activity.RESULT_OK: {
        if (data != null) {
          LoginHelper.getInstance(this).loginWithAccountToken(data);
        }
      }
      break;
      case Activity.RESULT_CANCELED:
        break;
      default:
        break;
    }
  }

  private BroadcastReceiver thirdLoginReceiver=new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if(intent!=null) {
        if ("com.jd.wjloginclient.jdloginreceiver".equals(intent.getAction())) {
          String thirdToken = intent.getStringExtra("thirdToken");
          // A missing or empty token is treated as failed authorization and shows a long toast
          // instead of attempting login.
          if (!TextUtils.isEmpty(thirdToken)) {
            LoginHelper.getInstance(LoginActivity.this).loginWithThirdToken(thirdToken);
          } else {
            HudToast.showToastLong(
                LoginActivity.this.getString(R.string.fresh_authorization_failures));
          }
        } else  if ("LOGIN_FINISH".equals(intent.getAction())) {
          LoginActivity.this.finish();
        }
      }
    }
  };

  @Override protected void onDestroy() {
    super.onDestroy();
    // Both checks are needed because registration only happens in onResume; a destroy before any
    // resume must not unregister.
    if (thirdLoginReceiver != null && loginReceiverRegistered) unregisterReceiver(thirdLoginReceiver);
    Logger.log("LoginActivity", "---------onDestroy");
  }
}
