/*
 * A debug screen whose buttons open many of the app's screens directly and change stored settings
 * such as the store id, user pin and the test/beta environment flag. When the view is created and
 * again on resume, it shows an address taken from the saved address (if logged in), the cached
 * location, or a fresh location fix. A fix is sent to the server to check delivery, and the answer
 * updates the tip text and the cart's store id. The add-to-cart button and the location request
 * report back through the two inner callback classes. Several handlers cast the host activity to
 * MainActivity, so the fragment must be hosted there.
 */
package com.taldelor.sevenfresh.fragment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brimero.library.bean.ImageFolderBean;
import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.HotSalesActivity;
import com.taldelor.sevenfresh.activity.InvoiceEditActivity;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.MessageCenterActivity;
import com.taldelor.sevenfresh.activity.NewGoodsActivity;
import com.taldelor.sevenfresh.activity.NewUserExclusiveActivity;
import com.taldelor.sevenfresh.activity.OrderDetailActivity;
import com.taldelor.sevenfresh.activity.PaymentCodeActivity;
import com.taldelor.sevenfresh.activity.PhotosSelectorActivity;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.activity.ScanActivity;
import com.taldelor.sevenfresh.activity.SeckillListActivity;
import com.taldelor.sevenfresh.activity.SelfHelpingShoppingCartActivity;
import com.taldelor.sevenfresh.activity.ShoppingCartActivity;
import com.taldelor.sevenfresh.activity.SplashActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;
import com.taldelor.sevenfresh.bean.InvoiceBean;
import com.taldelor.sevenfresh.bean.UpcBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationCallback;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.api.ChangeAddressResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.settlement.NewOrderSettlementActivity;
import com.jd.http.group.Logger;

import java.util.HashMap;
import java.util.List;

import net.grandcentrix.tray.core.ItemNotFoundException;

import org.json.JSONObject;

public class DebugFragment extends BaseFragment {

    /**
     * Inflated view kept so that onResume can find the store id field again after onCreateView has
     * run.
     */
    private View rootView;

    /**
     * Shows the current address text; locationTipText below shows the delivery check result
     * written by AddressChangeCallback.
     */
    private TextView locationText;
    private TextView locationTipText;

    /**
     * Receives location results once this listener has been registered with LocationHelper in
     * onCreateView or onResume.
     */
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocated(LocationBean locationBean) {
            // Stops locating on the first fix, so each registration yields a single delivery check
            // rather than a stream of requests.
            LocationHelper.getInstance().stopLocation();
            locationText.setText(locationBean.getAddress());
            //计算配送范围
            HashMap<String, String> parames = new HashMap<String, String>();
            // Coordinates go into the request as decimal strings, for example a latitude of 39.9
            // becomes "39.9".
            parames.put("lat", String.valueOf(locationBean.getLat()));
            parames.put("lon", String.valueOf(locationBean.getLon()));

            // The response goes to AddressChangeCallback, which fills the tip text and may update
            // the cart store id.
            RequestSender.sendRequest((BaseActivity) getActivity(), new AddressChangeCallback(),  1 ,  "7fresh.ware.changeAddress", parames, true,
                    1016);
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // On a location error, locating is only stopped; the address and tip text keep their
            // current contents.
            LocationHelper.getInstance().stopLocation();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        rootView = inflater.inflate(R.layout.activity_test, null);
        locationText = (TextView) rootView.findViewById(R.id.location);
        locationTipText = (TextView) rootView.findViewById(R.id.location_tip);

        // Address priority: a saved address when the user is logged in (A2 and user info both
        // present), else the cached current location, else wait for a location fix.
        AddressInfoBean addressInfo = LocationHelper.getSavedAddress();
        LocationBean currLocation = LocationHelper.getCurrentLocation();
        if (LoginHelper.getHelper().isExistsA2() && LoginHelper.getHelper().isExistsUserInfo() && addressInfo != null) {
            locationText.setText(addressInfo.getWhere());
        } else if (currLocation != null) {
            locationText.setText(currLocation.getAddress());
        } else {
            // Only registers the listener here and does not start locating; onResume calls
            // locateOnce when no location is in progress.
            LocationHelper.getInstance().addListener(locationListener);

        }
        final EditText productSkuEdit = (EditText) rootView.findViewById(R.id.product_sku);
        rootView.findViewById(R.id.click_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds nothing when the SKU field is empty; the cart call uses whatever store id
                // CartParams currently holds.
                if (productSkuEdit != null&&productSkuEdit.getText()!=null&&!TextUtils.isEmpty(productSkuEdit.getText().toString())) {
                    CartApi.addToCart(((BaseActivity) getActivity()), new AddToCartCallback(), CartParams.getStoreId(), productSkuEdit.getText().toString(), 0);
                }
            }
        });

        rootView.findViewById(R.id.seckill).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SeckillListActivity.start((BaseActivity) getActivity());
            }
        });

        rootView.findViewById(R.id.open_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartActivity.start((BaseActivity) getActivity());
            }
        });

        // The store id typed here becomes the store used by later add-to-cart calls; onResume
        // refills the field from CartParams.
        final EditText storeIdEdit = (EditText) rootView.findViewById(R.id.storeId);
        rootView.findViewById(R.id.savestoreid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field leaves the stored store id unchanged instead of clearing it.
                if (storeIdEdit != null&&storeIdEdit.getText()!=null&&!TextUtils.isEmpty(storeIdEdit.getText().toString())) {
                    CartParams.setStoreId(storeIdEdit.getText().toString());
                }
            }
        });

        final EditText skuIdEdit = (EditText) rootView.findViewById(R.id.skuId);
        rootView.findViewById(R.id.openproductdetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skuIdEdit != null&&skuIdEdit.getText()!=null&&!TextUtils.isEmpty(skuIdEdit.getText().toString())) {
                    // Casts the host to MainActivity, so this button only works when the fragment
                    // lives inside MainActivity.
                    ProductDetailActivity.startDetail((MainActivity) getActivity(), skuIdEdit.getText().toString(), null);
                }
            }
        });

        final EditText pinEdit = (EditText) rootView.findViewById(R.id.pin);
        rootView.findViewById(R.id.add_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the pin held by LoginHelper with the typed text; an empty field is
                // ignored.
                if (pinEdit != null&&!TextUtils.isEmpty(pinEdit.getText().toString())) {
                    LoginHelper.getHelper().setPin(pinEdit.getText().toString());
                }
            }
        });

        rootView.findViewById(R.id.open_h5_procduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed product page in the web view with an empty title.
                WebViewActivity.start((MainActivity) getActivity(),
                        "http://203.0.113.10:81/shop/detail.html?storeId=131222&skuId=100462", "", 0);
            }
        });
        rootView.findViewById(R.id.open_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity.launch((MainActivity) getActivity());
            }
        });

        rootView.findViewById(R.id.open_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageCenterActivity.start((MainActivity) getActivity());
            }
        });

        rootView.findViewById(R.id.settle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens settlement with an empty keyword.
                NewOrderSettlementActivity.startWithKeyword(getActivity(), "");
            }
        });

        rootView.findViewById(R.id.membership).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentCodeActivity.start(getActivity(), 0);
            }
        });

        rootView.findViewById(R.id.changeAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressReceiverActivity.startWithType(getActivity(), 1);
            }
        });

        rootView.findViewById(R.id.open_fish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start((BaseActivity) getActivity(), "http://dining.shop.example/apph5/accountpage/index.html", "海鲜加工", 0);
            }
        });

        rootView.findViewById(R.id.open_tuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start((BaseActivity) getActivity(), "http://groupon.shop.example", "拼团", 0);
            }
        });

        final EditText editText_pay = (EditText) rootView.findViewById(R.id.et_pay);
        rootView.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invoice editor with a blank InvoiceBean, so no earlier invoice data is
                // shown.
                InvoiceEditActivity.startEdit((BaseActivity) getActivity(), 1, new InvoiceBean());
            }
        });

        rootView.findViewById(R.id.changeAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressReceiverActivity.startWithType(getActivity(), 1);
            }
        });
        rootView.findViewById(R.id.testaddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the ISBETA flag, and betaaddress below sets it; the toast asks for an app
                // restart for the switch to take effect.
                ParamBuilder.putBoolean("ISBETA", false);
                HudToast.showToast("地址切换成功请重启应用");
            }
        });
        rootView.findViewById(R.id.betaaddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamBuilder.putBoolean("ISBETA", true);
                HudToast.showToast("地址切换成功请重启应用");
            }
        });
        rootView.findViewById(R.id.content_yingxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start((BaseActivity) getActivity(), "http://cms.shop.example", "内容营销", 0);
            }
        });
        rootView.findViewById(R.id.bkfp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the splash screen as a new activity on top of the current stack.
                Intent splashIntent = new Intent(getActivity(), SplashActivity.class);
                startActivity(splashIntent);
            }
        });

        rootView.findViewById(R.id.xzfp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a notification that opens the coupon page, sending the user through login
                // first when not logged in.
                Context cxt = getContext();
                Intent launchIntent = new Intent(cxt, WebViewActivity.class);
                String couponUrl = "";
                try {
                    // A missing myCouponUrl key throws ItemNotFoundException, which is only
                    // printed, and the URL keeps its initial value.
                    couponUrl = ParamBuilder.getString("myCouponUrl");
                } catch (ItemNotFoundException e) {
                    e.printStackTrace();
                }
                launchIntent.putExtra("url", couponUrl);
                launchIntent.putExtra("needlogin", 0);
                launchIntent.putExtra("fromNotify", true);

                //构造完整的跳转逻辑
                launchIntent.putExtra("fromNotify", true);
                // The original web view intent is kept so that LoginActivity can start it after a
                // successful login.
                Intent afterLogin = launchIntent;//登录后执行的Intent
                // Login is needed when either the A2 credential or the user info is missing.
                if (!LoginHelper.getHelper().isExistsA2()
                        || !LoginHelper.getHelper().isExistsUserInfo()) {
                    //用户未登陆,直接跳转到登录页面
                    launchIntent = new Intent(cxt, LoginActivity.class);
                    launchIntent.putExtra("afterLoginIntent" ,afterLogin);
                }

                //显示通知
                Notification.Builder notificatonBuilder = new Notification.Builder(cxt)
                        .setSmallIcon(R.drawable.ic_launcher);
                // The notification has no title set, only this content text.
                notificatonBuilder.setContentText("ccc");
                if (launchIntent != null) {
                    // The back stack is built as MainActivity then the target screen, so pressing
                    // back from the opened page returns to MainActivity instead of leaving the
                    // app.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(cxt);
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(new Intent(cxt, MainActivity.class));
                    stackBuilder.addNextIntent(launchIntent);
                    // FLAG_CANCEL_CURRENT with request code 11 cancels any earlier pending intent
                    // with the same code, so only the newest intent set stays active.
                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(11,
                            PendingIntent.FLAG_CANCEL_CURRENT );
                    notificatonBuilder.setContentIntent(pendingIntent);
                }
                Notification notification = notificatonBuilder.build();
                // Auto-cancel removes the notification once it is tapped; setting defaults
                // replaces any defaults with sound only.
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.when = System.currentTimeMillis();
                NotificationManager notificationMgr = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 11 replaces any notification already posted with that id, so repeated taps
                // leave one notification.
                notificationMgr.notify(11, notification);

                // After posting the notification, it either shows a toast when ISBETA is set or
                // opens order detail for a fixed order id.
                if (ParamBuilder.getBoolean("ISBETA")) {
                    HudToast.showToast("请切换到测试环境");
                } else {
                    OrderDetailActivity.start((BaseActivity) getActivity(), 201707131001L);
                }
            }
        });
        rootView.findViewById(R.id.btn_photo_selector).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is passed along; onActivityResult handles code 1 as the photo
                // list result.
                PhotosSelectorActivity.start((BaseActivity) getActivity(), 1);
            }
        });

        rootView.findViewById(R.id.btn_hot_sales).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotSalesActivity.start(getActivity());
            }
        });

        rootView.findViewById(R.id.btn_new_goods).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewGoodsActivity.start(getActivity());
            }
        });

        rootView.findViewById(R.id.btn_test_new_user_exclusive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewUserExclusiveActivity.start((BaseActivity) getActivity());
            }
        });

        rootView.findViewById(R.id.btn_self_help_shopping_cart).setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 is set on a new bike info bean before it is handed to the self-help
                // cart screen.
                UpcBean.BikeInfoBean bikeInfoBean = new UpcBean.BikeInfoBean();
                bikeInfoBean.setStatus(1);
                SelfHelpingShoppingCartActivity.launch((BaseActivity) getActivity(),bikeInfoBean);
            }
        }));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the address choice from onCreateView, but a saved address with id -1 is ignored
        // here, so the location is used in that case.
        AddressInfoBean addressInfo = LocationHelper.getSavedAddress();
        LocationBean currLocation = LocationHelper.getCurrentLocation();
        if (LoginHelper.getHelper().isExistsA2() && LoginHelper.getHelper().isExistsUserInfo() && addressInfo != null && addressInfo.getAddressId() != -1) {
            locationText.setText(addressInfo.getWhere());
        } else if (currLocation != null) {
            locationText.setText(currLocation.getAddress());
        } else if (!LocationHelper.getInstance().isLocating()) {
            // Location is only started when none is in progress, so returning to the screen during
            // a fix does not start a second one.
            LocationHelper.getInstance().addListener(locationListener);
            LocationHelper.getInstance().locateOnce();
        }

        // Reloads the store id field so a value changed elsewhere, such as by the delivery check,
        // shows up; an empty stored id leaves the field as typed.
        final EditText storeIdEdit = (EditText) rootView.findViewById(R.id.storeId);
        if (!TextUtils.isEmpty(CartParams.getStoreId())) {
            storeIdEdit.setText(CartParams.getStoreId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 1 (the photo selector) is handled; other codes fall through with
            // no action.
            switch (requestCode) {
                case 1:
                    // The photo selector returns a serializable list under "list"; each folder
                    // path is logged on its own line.
                    List<ImageFolderBean> list = (List<ImageFolderBean>) data.getSerializableExtra("list");
                    if (list != null) {
                        StringBuilder msg = new StringBuilder();
                        for (ImageFolderBean bean : list) {
                            msg.append(bean.path).append("\n");
                        }
                        Logger.log("msg", "photo:" + msg.toString());
                    }
                    break;
            }
        }
    }

    /**
     * Handles the add-to-cart response by reading data.result and showing a success or failure
     * toast.
     */
    class AddToCartCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult response) {
            try {
                JSONObject json = response.getJson();
                // A missing or null "data" field means no toast is shown at all.
                JSONObject jsonObject = json.isNull("data") ? null : json.getJSONObject("data");
                if (jsonObject != null) {
                    // A missing result counts as failure; for example {"data":{}} shows the
                    // failure toast.
                    final boolean result = jsonObject.isNull("result") ? false : jsonObject.getBoolean("result");
                    // The fragment may be detached by the time the response arrives; then no toast
                    // is shown. Otherwise the toast is handed to MainActivity.postTask.
                    if (getActivity()!=null){
                        ((MainActivity) getActivity()).postTask(new Runnable() {
                            @Override
                            public void run() {
                                if (result) {
                                    HudToast.showToast("添加成功");
                                } else {
                                    HudToast.showToast("添加失败");
                                }
                            }
                        });}

                }
            } catch (Exception e) {
                // JSON errors and a host that is not MainActivity end up here and are only
                // printed.
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError httpError) {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Reads the store id from the change-address response and shows whether the located address
     * can be delivered to.
     */
    private class AddressChangeCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult response) {
            // Parses the raw body with the fragment's activity as context, then reads the bean
            // from getData.
            ChangeAddressResponse dialogResponse = new ChangeAddressResponse(getActivity());
            dialogResponse.parse(response.getBody());
            ChangeAddressBean wareInfo = dialogResponse.getData();
            // A missing bean or ware info is shown as not deliverable without a store id.
            if (wareInfo != null && wareInfo.getWareInfo() != null) {
                int storeId = wareInfo.getWareInfo().getStoreId();
                // Only a positive store id counts as deliverable; for example 5 shows "可以配送 ： 5"
                // and sets the cart store id to "5", while 0 shows the not-deliverable text with 0
                // and leaves CartParams unchanged.
                if (storeId > 0) {
                    locationTipText.setText("可以配送 ： " + storeId);
                    CartParams.setStoreId(String.valueOf(storeId));
                } else {
                    locationTipText.setText("不可以配送 ： " + wareInfo.getWareInfo().getStoreId());
                }
            } else {
                    locationTipText.setText("不可以配送");
            }
        }

        @Override
        public void onError2(HttpError httpError) {
            // Request errors show a fixed placeholder in the tip text and leave the stored store
            // id unchanged.
            locationTipText.setText("unknow");
        }

        @Override
        public void onComplete() {

        }
    }

}
