/*
 * Full-screen dimmed popup that shows a promotional image and, for floors of type 21 with pop
 * condition 2, a red-packet grab flow. One constructor works from an image URL and target link.
 * The others take a home floor bean, whose action routes the tap, or start a grab at once. Each
 * constructor inflates the layout, then calls initViews, then setupWindow; the floor constructor
 * ends with bindFloor, whose click listener replaces the one setupWindow set. A grab result
 * reaches showRedPacket through grabCallback, which swaps the image for the red-packet view and
 * posts the result on EventBus; on dismiss, reportRedPacket may post a status-0 bean instead.
 */
package com.taldelor.sevenfresh.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.http.group.HttpError;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.ParamBuilder;
import com.jd.imageutil.ImageLoader;
import org.greenrobot.eventbus.EventBus;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.RedPacketAdapter;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.app.AppConstants;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.bean.RedPacketBean;
import com.taldelor.sevenfresh.fragment.HomeFragment2;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.redpacket.RedPacketCallback;
import com.taldelor.sevenfresh.redpacket.RedPacketGrabber;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.DisplayUtils;
import com.taldelor.sevenfresh.widget.SpaceItemDecoration;
import com.taldelor.sevenfresh.widget.mainview.ActionRouter;
import org.talmetec.tracking.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

public class CouponPopup extends PopupWindow {
    private View root;
    private ImageView couponImage;
    private ImageView closeImage;
    private String targetUrl;
    private BaseActivity activity;
    private BaseEntityFloorItem.FloorsBean floor;

    /**
     * Red-packet views are looked up only in initRedPacket, so they stay null unless the floor has
     * type 21 and pop condition 2.
     */
    private View redPacketView;
    private ImageView redPacketImage;
    private TextView redPacketTitle;
    private TextView redPacketSubtitle;
    private TextView redPacketBottom;
    private RedPacketAdapter grabAdapter;

    private RedPacketBean redPacket;
    private boolean dismissable = false;

    /**
     * URL mode: floor stays null, so no red-packet views are bound, and dismissing clears
     * HomeFragment2.popupBlocked.
     */
    public CouponPopup(BaseActivity activity, String imgurl, String targetUrl) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.home_coupon, null);
        this.targetUrl = targetUrl;
        initViews();
        setupWindow(activity);
        ImageLoader.loadRoundedImage(activity, imgurl, couponImage, 7.5f);
    }

    /**
     * Floor mode assigns floor before initViews so the red-packet views can be bound. bindFloor
     * runs last so its image click listener overrides the one from setupWindow.
     */
    public CouponPopup(BaseActivity activity, BaseEntityFloorItem.FloorsBean floor) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.home_coupon, null);
        this.floor = floor;
        initViews();
        setupWindow(activity);
        bindFloor(floor);
    }

    /**
     * Auto-grab mode loads no image and skips bindFloor, so an image tap keeps setupWindow's
     * listener, which only dismisses because targetUrl is null. grabCallback is a field
     * initializer and is already set when grabRedPacket is called here; its result goes through
     * showRedPacket, which needs the views bound by initRedPacket.
     */
    public CouponPopup(BaseActivity activity, BaseEntityFloorItem.FloorsBean floor, boolean autoGrab) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.home_coupon, null);
        this.floor = floor;
        initViews();
        setupWindow(activity);
        if (autoGrab) {
            RedPacketGrabber.grabRedPacket(activity, new HashMap<String, String>(), grabCallback);
        }
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }

    private void initViews() {
        couponImage = root.findViewById(R.id.couponnewimg);
        closeImage = root.findViewById(R.id.closed_img);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing a red-packet floor is tracked before dismissing; other floors and URL
                // mode close without an event.
                if (floor != null && floor.getFloorType() == 21 && floor.getPopCondition() == 2) {
                    AnalyticsTracker.trackEvent("201708241|67", "", "", null);
                }
                dismiss();
            }
        });
        // Gives the status-bar placeholder the real status bar height, so the content below it is
        // pushed down by that amount.
        View statusBarLayout = root.findViewById(R.id.status_bar_content);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getStatusBarHeight(activity));
        statusBarLayout.setLayoutParams(lp);

        // Relies on floor already being assigned, which is why the floor constructors set it
        // before calling initViews; URL mode skips this.
        if (floor != null && floor.getFloorType() == 21 && floor.getPopCondition() == 2) {
            initRedPacket();
        }
    }

    private void bindFloor(final BaseEntityFloorItem.FloorsBean floor) {
        ImageLoader.loadRoundedImage(activity, floor.getImage(), couponImage, 7.5f);
        couponImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a red-packet floor, a tap grabs while the image is still visible; after
                // showRedPacket makes it INVISIBLE, or on any other floor, the tap follows the
                // floor's action. The stored flag is cleared first, which later keeps
                // reportRedPacket from posting on dismiss.
                if (floor.getPopCondition() == 2 && couponImage.getVisibility() == View.VISIBLE) {
                    ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, false);
                    if (!LoginHelper.isLoggedIn()) {
                        // A user who is not logged in is sent to login and the popup closes, so
                        // this instance never grabs.
                        LoginActivity.start(activity);
                        dismiss();
                    } else {
                        RedPacketGrabber.grabRedPacket(activity, new HashMap<String, String>(), grabCallback);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    BaseEntityFloorItem.FloorsBean.ActionBean bean = floor.getAction();
                    // Without an action the popup stays open, but the click event below is tracked
                    // either way.
                    if (null != bean) {
                        bundle.putInt("urltype", bean.getUrlType());
                        bundle.putString("url", bean.getToUrl());
                        bundle.putString("clsTag", bean.getClsTag());
                        ActionRouter.getInstance().jump(bundle, activity);
                        dismiss();
                    }
                    AnalyticsTracker.trackEvent("201708241|48", "", "", null);
                }
            }
        });
    }

    public void setupWindow(BaseActivity activity) {
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window is 200 px taller than the screen and clipping is disabled, so the dimmed
        // background may extend past the screen edges.
        setHeight(DisplayUtils.getScreenHeight(activity) + 200);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Default image tap opens targetUrl in a web view when it is non-empty, then dismisses in
        // every case; bindFloor replaces this listener in floor mode.
        couponImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(targetUrl)) {
                    WebViewActivity.startWithTitle(CouponPopup.this.activity, targetUrl, "", 1);
                }
                dismiss();
            }
        });
    }

    public void show(View parent) {
        // Outside touches are turned off only after showing, and update() applies that change to
        // the window already on screen.
        showAtLocation(parent, Gravity.CENTER, 0, -DisplayUtils.getStatusBarHeight(activity));
        setOutsideTouchable(false);
        update();
        // Each show call installs a new listener, replacing any earlier one. A red-packet floor
        // reports the last grab result, or null if no grab happened.
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                if (floor == null) {
                    HomeFragment2.popupBlocked = false;
                } else if (floor.getFloorType() == 21 && floor.getPopCondition() == 2) {
                    reportRedPacket(redPacket);
                }
            }
        });
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // 拦截返回键
                return i == 4;
            }
        });
    }

    private void initRedPacket() {
        if (floor != null && floor.getPopCondition() == 2) {
            redPacketView = root.findViewById(R.id.red_packet);
            redPacketImage = root.findViewById(R.id.red_packet_img);
            redPacketTitle = root.findViewById(R.id.red_packet_title_tv);
            redPacketSubtitle = root.findViewById(R.id.red_packet_subtitle_tv);
            redPacketBottom = root.findViewById(R.id.red_packet_bottom_tv);

            RecyclerView rv = root.findViewById(R.id.red_packet_success_rv);
            rv.addItemDecoration(new SpaceItemDecoration(0, 0, 0, DeviceUtils.dpToPx(activity, 7.0f)));
            rv.setLayoutManager(new LinearLayoutManager(activity));
            grabAdapter = new RedPacketAdapter(activity);
            rv.setAdapter(grabAdapter);
        }
    }

    /**
     * Bottom text and image are picked by status. Status 1 lists the grabbed packets with the
     * success image, 2 uses the received image, and 3 or any other value shows the empty image
     * with the subtitle string. For example, status 2 gives red_packet_common_bottom and
     * home_red_packet_receive. The coupon image is hidden with INVISIBLE, so it keeps its layout
     * space.
     */
    private void showRedPacket(RedPacketBean bean) {
        int bottomNoticeStringId, imageId;
        this.redPacket = bean;
        redPacketView.setVisibility(View.VISIBLE);
        couponImage.setVisibility(View.INVISIBLE);
        ImageLoader.loadResource(activity, redPacketImage, R.drawable.home_red_packet_success);
        if (bean.getStatus() == 1) {
            // 显示抢到的红包
            List<RedPacketBean.GrabRedPacketsBean> redPackets = bean.getGrabRedPackets();
            // Only status 1 updates the adapter; other statuses leave its list unchanged.
            grabAdapter.setRedPackets(redPackets);
            bottomNoticeStringId = R.string.red_packet_common_bottom;
            imageId = R.drawable.home_red_packet_success;
        } else if (bean.getStatus() == 2) {
            // 已经领过
            bottomNoticeStringId = R.string.red_packet_common_bottom;
            imageId = R.drawable.home_red_packet_receive;
        } else if (bean.getStatus() == 3) {
            // 空红包
            bottomNoticeStringId = R.string.red_packet_common_subtitle;
            imageId = R.drawable.home_red_packet_empty;
        } else {
            // 默认空红包
            bottomNoticeStringId = R.string.red_packet_common_subtitle;
            imageId = R.drawable.home_red_packet_empty;

        }
        // This load comes after the success-image load above, so the status-specific drawable is
        // the one that stays shown.
        ImageLoader.loadResource(activity, redPacketImage, imageId);
        redPacketTitle.setText(bean.getGrabTextNotice());
        redPacketSubtitle.setText(bean.getGrabSubTextNotice());
        redPacketBottom.setText(activity.getResources().getString(bottomNoticeStringId));
        EventBus.getDefault().post(bean);
    }

    private RedPacketCallback grabCallback = new RedPacketCallback() {
        @Override
        public void onSuccess(RedPacketBean bean) {
            showRedPacket(bean);
        }

        @Override
        public void onError(HttpError error) {
            // A failed request is shown as an empty packet: status 3 with the local empty-title
            // strings.
            RedPacketBean bean = new RedPacketBean();
            bean.setStatus(3);
            bean.setGrabTextNotice(activity.getResources().getString(R.string.red_packet_empty_title));
            bean.setGrabSubTextNotice(activity.getResources().getString(R.string.red_packet_empty_subtitle));
            showRedPacket(bean);
        }
    };

    /**
     * Posts only when the stored flag is true and the status is 0, which covers both no grab ever
     * shown (null becomes a status-0 bean) and a server status of 0. For example, closing without
     * tapping the image while the flag is true posts a status-0 bean. A tap on the image sets the
     * flag false, so nothing is posted here afterwards.
     */
    private void reportRedPacket(RedPacketBean redPacket) {
        if (redPacket == null) {
            redPacket = new RedPacketBean();
            redPacket.setStatus(0);
        }
        boolean isNotGetRedPacket = ParamBuilder.getBoolean(AppConstants.isNotGetRedPacketKey);
        if (redPacket.getStatus() == 0 && isNotGetRedPacket) {
            EventBus.getDefault().post(redPacket);
        }
    }
}
