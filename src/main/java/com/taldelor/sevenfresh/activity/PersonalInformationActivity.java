/*
 * Shows the nickname, pin and avatar taken from a UserInfoBean passed as a serializable extra, and
 * opens a titled web page when the member-card row is tapped. Unlike the other start methods here,
 * start launches the activity directly, with no login check. onCreate binds the views, fills them
 * from the bean and then attaches the click listener.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.MyCenterBean;
import com.taldelor.sevenfresh.util.StringUtils;

public class PersonalInformationActivity extends BaseActivity {


    private RelativeLayout picLayout;
    private RelativeLayout nickNameLayout;
    private RelativeLayout memberCardLayout;
    private TextView nickNameView;
    private TextView realNameView;
    private ImageView photoView;

    private MyCenterBean.UserInfoBean userInfo;


    public static void start(BaseActivity activity, MyCenterBean.UserInfoBean userInfo){
        Intent intent = new Intent(activity, PersonalInformationActivity.class);
        intent.putExtra("userInfoBean", userInfo);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        // Views must be bound before initData fills them and bindListeners attaches the click
        // listener.
        findViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        // Only the member-card row gets a listener; picLayout and nickNameLayout are bound but do
        // not react to taps here.
        memberCardLayout.setOnClickListener(this);
    }

    private void initData() {
        setTitleRes(R.string.personal_info_title_str);
        if (getIntent()!=null){
            // getSerializableExtra returns null when the extra is missing, and then every view
            // keeps its layout default.
            userInfo = (MyCenterBean.UserInfoBean) getIntent().getSerializableExtra("userInfoBean");
        }
        if (userInfo!=null){
            // A null or empty nickname or pin leaves the text from the layout in place.
            if (!StringUtils.isNullOrEmpty(userInfo.getNickname())){
                nickNameView.setText(userInfo.getNickname());
            }
            if (!StringUtils.isNullOrEmpty(userInfo.getPin())){
                realNameView.setText(userInfo.getPin());
            }
            // The avatar is requested whenever a bean is present; icon_default_user is passed as
            // both drawable arguments.
            ImageLoader.loadCircleImageWithPlaceholder(this, userInfo.getYunBigImageUrl(), photoView, R.drawable.icon_default_user, R.drawable.icon_default_user);
        }
    }

    private void findViews() {
        picLayout = (RelativeLayout) findViewById(R.id.rl_personal_pic);
        nickNameLayout = (RelativeLayout) findViewById(R.id.rl_personal_nick_name);
        memberCardLayout = (RelativeLayout) findViewById(R.id.rl_personal_memeber_car);
        nickNameView = (TextView) findViewById(R.id.tv_personal_infor_nick_name);
        realNameView = (TextView) findViewById(R.id.tv_user_real_name);
        photoView = (ImageView) findViewById(R.id.iv_personal_photo);
    }

    @Override
    public void onClick(View v) {
        // The base click handler always runs; only the branch below is skipped for taps inside the
        // fast-click window.
        super.onClick(v);
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_personal_memeber_car:
                WebViewActivity.startWithTitle(this, "http:www.shop.example", "会员卡", 0);
                break;
            default:
                break;
        }
    }
}
