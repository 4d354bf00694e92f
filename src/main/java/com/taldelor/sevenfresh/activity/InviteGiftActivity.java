/*
 * Invite-a-friend screen: shows invitation copy, the invited-user count and a four-column grid of
 * invited users, and offers a rule link and a share button. start() opens it directly when the
 * user is logged in, otherwise through the login screen. onCreate requests the rule and share text
 * once; onResume requests invitation info each time the screen returns. Each callback stores its
 * bean in a field and calls refreshViews, which redraws only the parts whose data is present, so
 * the two responses may arrive in either order.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.http.group.CommonConstants;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.InvitationUserAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.InvitationInfoBean;
import com.taldelor.sevenfresh.bean.RuleTextBean;
import com.taldelor.sevenfresh.request.ShareRequests;
import com.taldelor.sevenfresh.request.invite.InviteRequests;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.GsonUtils;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.widget.NoPaddingTextView;
import com.taldelor.sevenfresh.widget.wrapper.HeaderWrapperAdapter;

import java.util.HashMap;

import org.talmetec.tracking.AnalyticsTracker;

public class InviteGiftActivity extends BaseActivity {
    private NoPaddingTextView titleView;
    private NoPaddingTextView contentText;
    private TextView ruleView;
    private TextView inviteButton;

    private LinearLayout bottomLayout;
    private LinearLayout inviteLayout;
    private TextView invitedCountView;
    private TextView invitedTipView;

    private RecyclerView usersRecycler;
    private InvitationUserAdapter usersAdapter;
    private HeaderWrapperAdapter wrapperAdapter;

    /**
     * Starts as an empty bean so onClick can read its rule URL before the response; share and
     * refreshViews still check it for null once the callback replaces it.
     */
    RuleTextBean ruleText = new RuleTextBean();
    /**
     * Null until the first invitation response; refreshViews skips the invited section while it is
     * null.
     */
    InvitationInfoBean invitationInfo;

    /**
     * A logged-out user goes to LoginActivity with this intent, to open once login completes.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, InviteGiftActivity.class);
        if (LoginHelper.isLoggedIn()) {
            activity.startActivity(intent);
        } else {
            LoginActivity.launchWithAfterIntent(activity, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_gift);
        // Must run before bindListeners, which sets listeners on ruleView and inviteButton, both
        // assigned here.
        initViews();
        requestRuleText();
        bindListeners();
        // Logged once per creation, not on each resume.
        AnalyticsTracker.trackEvent("201708241|47", "", "", null);
    }

    private void bindListeners() {

        ruleView.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
    }

    private void requestRuleText() {
        ShareRequests.getShareText(this, new RuleTextCallback(), "invitation", "2", "");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the invited count and users stay current, using the logged-in
        // user's pin.
        InviteRequests.getInvitedInfo(this, new InvitationCallback(), LoginHelper.getHelper().getPin());
    }

    private void initViews() {
        setTitleRes(R.string.invite_gift);

        usersAdapter = new InvitationUserAdapter(this);
        View header = getLayoutInflater().inflate(R.layout.header_invite_gift, null);
        titleView = (NoPaddingTextView) header.findViewById(R.id.tv_invite_title);
        contentText = (NoPaddingTextView) header.findViewById(R.id.tv_invite_content);
        ruleView = (TextView) header.findViewById(R.id.tv_rule);
        inviteButton = (TextView) header.findViewById(R.id.btn_invite);
        inviteButton.setEnabled(true);
        bottomLayout = (LinearLayout) header.findViewById(R.id.ly_bottom);
        inviteLayout = (LinearLayout) header.findViewById(R.id.ly_invite);
        invitedCountView = (TextView) header.findViewById(R.id.tv_invite_num);
        invitedTipView = (TextView) header.findViewById(R.id.tv_invite_num_tip);

        // A blank white TextView serves as a footer, giving empty space below the last row of
        // users.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.pxToDp(this, 200));
        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.color.white);
        textView.setLayoutParams(params);

        usersRecycler = (RecyclerView) findViewById(R.id.ls_users);
        // Four users per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        usersRecycler.setLayoutManager(manager);
        usersRecycler.setItemAnimator(new DefaultItemAnimator());
        usersRecycler.setHasFixedSize(true);
        usersRecycler.setAdapter(usersAdapter);
        wrapperAdapter = new HeaderWrapperAdapter<InvitationUserAdapter>(usersAdapter);
        wrapperAdapter.attachTo(usersRecycler);
        wrapperAdapter.addHeader(header);
        wrapperAdapter.addFooter(textView);
        // The header wrapper, set last, replaces usersAdapter as the recycler's adapter.
        usersRecycler.setAdapter(wrapperAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_rule:
                String url = CommonConstants.inviteRulesUrl;
                // The server-supplied rule URL is used when non-empty, otherwise the built-in
                // constant.
                WebViewActivity.startWithTitle(this, TextUtils.isEmpty(ruleText.getInvRuleUrl()) ?
                        url : ruleText.getInvRuleUrl(), "邀请有礼规则", 0);
                break;
            case R.id.btn_invite:
                share();
                break;

        }
    }

    /**
     * Shares only when rule text has loaded; the share event is logged either way. Missing share
     * or ad parts leave their fields as empty strings. An empty share URL becomes inviteGiftUrl +
     * "?sp=" + the text part's sp; a non-empty one gets the same suffix.
     */
    private void share() {
            if (ruleText != null && ruleText.getText() != null) {
            String desc = "";
            String subject = "";
            if (ruleText.getShare() != null) {
                subject = ruleText.getShare().getTitle();
                desc = ruleText.getShare().getContext();
            }
            String title = "";
            String text = "";
            String imageUrl = "";
            String targetUrl = "";
            if (ruleText.getShareAppAd() != null) {
                title = ruleText.getShareAppAd().getTitle();
                text = ruleText.getShareAppAd().getContext();
                imageUrl = ruleText.getShareAppAd().getImgUrl();
                targetUrl = ruleText.getShareAppAd().getShareUrl();
            }
            targetUrl = (TextUtils.isEmpty(targetUrl) ? CommonConstants.inviteGiftUrl: targetUrl) +
                    "?sp=" + ruleText.getText().getSp();
            HashMap<String, String> map = new HashMap<>();
            map.put("title", title);
            map.put("text", text);
            map.put("picture", imageUrl);
            map.put("targetUrl", targetUrl);
            ShareActivity.startShare(this, map, subject, desc);
            }

        AnalyticsTracker.trackEvent("201708241|86", "", "", null);
    }

    /**
     * Each section is touched only when its bean is present. An empty subtitle hides the title. An
     * empty content string keeps the previous text. A null or empty users list leaves the
     * previously shown users in place.
     */
    private void refreshViews() {
        if (ruleText != null && ruleText.getText() != null) {
        if (!TextUtils.isEmpty(ruleText.getText().getSubTitle())) {
            titleView.setText(ruleText.getText().getSubTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ruleText.getText().getContext())) {
            contentText.setText(ruleText.getText().getContext());
        }
        }

        if (invitationInfo != null) {
            // The count is turned into a string so setText treats it as text and not a resource
            // id.
            invitedCountView.setText(invitationInfo.getInvitedCount() + "");
            if (!TextUtils.isEmpty(invitationInfo.getMsg())) {
                invitedTipView.setVisibility(View.VISIBLE);
                invitedTipView.setText(invitationInfo.getMsg());
            } else {
                invitedTipView.setVisibility(View.GONE);
            }
            if (invitationInfo.getUsers() != null && invitationInfo.getUsers().size() > 0) {
                usersAdapter.setUsers(invitationInfo.getUsers());
            }
        }
    }

    /**
     * Reads data.invitationInfo only for code "0" and a non-empty string; any exception during
     * parsing is printed and the views are left as they were.
     */
    class InvitationCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult result) {
            try {
                DnsRecord json = result.getJson();
                if ("0".equals(json.optString("code"))) {
                    String invitationInfoString = json.optJSONObject("data").optString("invitationInfo");
                    if (!TextUtils.isEmpty(invitationInfoString)) {
                        invitationInfo = GsonUtils.fromJson(invitationInfoString, InvitationInfoBean.class);
                        refreshViews();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError error) {
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Code "0" with non-empty data replaces ruleText and redraws; any other reply keeps the
     * previous ruleText.
     */
    class RuleTextCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult result) {

            DnsRecord json = result.getJson();
            if ("0".equals(json.optString("code"))) {
                String dataString = json.optString("data");
                if (!TextUtils.isEmpty(dataString)) {
                    ruleText = GsonUtils.fromJson(dataString, RuleTextBean.class);
                    refreshViews();
                }
            }
        }

        /**
         * Errors are ignored, so the empty or earlier rule text remains in use.
         */
        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onComplete() {

        }
    }
}
