/*
 * start builds the intent first, then either launches it or hands it to LoginActivity to launch
 * after sign-in. onCreate fills the screen from the two serialized extras: the entry's title or
 * the default one, the user row only when userInfo is present, and the version name. It also adds
 * the rows that addItem builds from the entry's sub index, and shows the log out button according
 * to the login state at creation. Taps on the fixed rows and on that button go through onClick.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.http.group.AppInfoUtils;
import com.jd.http.group.LoginHelper;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.MyCenterBean;
import com.taldelor.sevenfresh.login.LoginActivity;

import java.util.List;

/**
 * Settings: the user row (opens personal information), payment settings, one row per entry of the
 * setting entry's sub index (account safety entries first, then common ones; each opens its link)
 * and, for a signed-in user, log out. needLogin sends a signed-out user to login first.
 */
public class SettingActivity extends BaseActivity {
    private MyCenterBean.UserInfoBean userInfo;
    /**
     * May be null. The title then falls back to the default, and no link rows are added.
     */
    private MyCenterBean.MyConfigBean.MyCommonListBean settingEntry;

    public static void start(BaseActivity activity, MyCenterBean.UserInfoBean userInfo,
                             MyCenterBean.MyConfigBean.MyCommonListBean commonBean, boolean needLogin) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("commonBean", commonBean);
        // When needLogin is false the check is skipped, even for a signed-out user.
        if (needLogin && !LoginHelper.isLoggedIn()) {
            LoginActivity.launchWithAfterIntent(activity, intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        userInfo = (MyCenterBean.UserInfoBean) getIntent().getSerializableExtra("userInfo");
        // Both extras are cast back from Serializable, and a missing extra gives null.
        settingEntry = (MyCenterBean.MyConfigBean.MyCommonListBean) getIntent().getSerializableExtra("commonBean");
        // An entry whose title is empty also falls back to the default title.
        if (settingEntry != null && !TextUtils.isEmpty(settingEntry.getTitle())) {
            setTitle(settingEntry.getTitle());
        } else {
            setTitleRes(R.string.fresh_setting_title);
        }
        showLeftButton();

        View userLayout = findViewById(R.id.rl_setting_user);
        if (userInfo != null) {
            ((TextView) findViewById(R.id.tv_setting_nick_name)).setText(userInfo.getNickname());
            ImageLoader.loadCircleImageWithPlaceholder(this, userInfo.getYunBigImageUrl(),
                    (ImageView) findViewById(R.id.iv_setting_photo), R.drawable.icon_default_user, R.drawable.icon_default_user);
            userLayout.setOnClickListener(this);
        } else {
            // Without userInfo the row is hidden and gets no listener, so the rl_setting_user
            // branch of onClick runs only with a non-null userInfo.
            userLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.rl_setting_pay).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_setting_version)).setText(AppInfoUtils.getVersionName(this));

        LinearLayout items = (LinearLayout) findViewById(R.id.ll_setting_items);
        // Either list of the sub index may be null on its own, and the other one is still shown.
        if (settingEntry != null && settingEntry.getSubIndex() != null) {
            List<MyCenterBean.MyConfigBean.MyCommonListBean.SubIndexBean.AccountSafeSettingBean> safe =
                    settingEntry.getSubIndex().getAccountSafeSetting();
            if (safe != null) {
                for (MyCenterBean.MyConfigBean.MyCommonListBean.SubIndexBean.AccountSafeSettingBean bean : safe) {
                    // Safety rows are added before common ones, each in list order, so the layout
                    // shows them in that order.
                    addItem(items, bean.getTitle(), bean.getToUrl(), bean.getNeedLogin());
                }
            }
            List<MyCenterBean.MyConfigBean.MyCommonListBean.SubIndexBean.CommonSettingBean> common =
                    settingEntry.getSubIndex().getCommonSetting();
            if (common != null) {
                for (MyCenterBean.MyConfigBean.MyCommonListBean.SubIndexBean.CommonSettingBean bean : common) {
                    addItem(items, bean.getTitle(), bean.getToUrl(), bean.getNeedLogin());
                }
            }
        }

        View logout = findViewById(R.id.btn_setting_logout);
        // The login state is read when the screen is created.
        logout.setVisibility(LoginHelper.isLoggedIn() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(this);
    }

    /** A row with the title; a row with a link opens it ("3": the link needs login). */
    private void addItem(LinearLayout parent, final String title, final String url, final String needLogin) {
        // With attachToRoot false the row takes the parent's layout params but is attached only by
        // the addView below.
        View row = LayoutInflater.from(this).inflate(R.layout.item_setting, parent, false);
        ((TextView) row.findViewById(R.id.tv_setting_item_title)).setText(title);
        // A row without a link is still shown, but tapping it does nothing.
        if (!TextUtils.isEmpty(url)) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other needLogin value, including null, opens the page with 0 as the
                    // action.
                    WebViewActivity.startWithTitle(SettingActivity.this, url, title,
                            "3".equals(needLogin) ? WebViewActivity.ACTION_NEED_LOGIN : 0);
                }
            });
        }
        parent.addView(row);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_setting_user:
                PersonalInformationActivity.start(this, userInfo);
                break;
            case R.id.rl_setting_pay:
                PaySettingActivity.start(this);
                break;
            case R.id.btn_setting_logout:
                onLogout();
                break;
            default:
                break;
        }
    }
}
