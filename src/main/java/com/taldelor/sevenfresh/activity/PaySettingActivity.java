/*
 * Lists payment settings from the server and opens a matching setup screen when a row is tapped.
 * start goes through login when no user is logged in. While the activity is resumed it requests
 * the pay config once and then polls it every 2000 ms through pollHandler; onPause removes the
 * pending poll, and onDestroy clears the handler and sets it to null. Each request carries an
 * increasing counter in its extra map, so onResponse2 can skip replies whose counter is lower than
 * the last one sent. An accepted reply with a non-empty list replaces the list adapter.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.PayFaceSettingAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.PayFacePayBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.api.FacePayResponse;
import com.taldelor.sevenfresh.api.RequestSender;

import java.util.HashMap;

public class PaySettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpGroup.ResultCallback
{
    private ListView listView;
    private PayFaceSettingAdapter adapter;

    public static void start(BaseActivity activity)
    {
        Intent intent = new Intent(activity, PaySettingActivity.class);
        if (LoginHelper.isLoggedIn())
        {
            activity.startActivity(intent);
        } else
        {
            LoginActivity.launchWithAfterIntent(activity, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_setting);
        findViews();
        initTitle();
        // Runs after findViews because listView is bound there.
        bindListeners();
    }


    private void bindListeners() {
        if (listView !=null){
            listView.setOnItemClickListener(this);
        }
    }

    private void initTitle() {
        setTitleRes(R.string.pay_setting_str);
    }

    @Override
    public ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.fl_content);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // The first request passes start=true, which sends 1 as the third argument and true as the
        // last; polled requests send 0 and false.
        requestPayConfig(true);
        // Any pending poll is removed before the new one is scheduled, so repeated resumes keep a
        // single 1005 message in the queue and do not stack loops.
        pollHandler.removeMessages(1005);
        pollHandler.sendEmptyMessageDelayed(1005, 2000);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops polling while the activity is in the background; the next onResume starts it
        // again.
        pollHandler.removeMessages(1005);
    }


    private Handler pollHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1005:
                    // Drops any duplicate tick, requests without the start flag and schedules the
                    // next tick, so exactly one poll is pending at a time while the activity is
                    // resumed.
                    removeMessages(1005);
                    requestPayConfig(false);
                    pollHandler.sendEmptyMessageDelayed(1005, 2000);
                    break;
            }
        }
    };

    /**
     * Counter of issued pay-config requests; it starts at -1 so the first request carries 0.
     */
    private int requestCounter = -1;

    public void requestPayConfig(boolean start)
    {
        HashMap<String, String> data = new HashMap<String, String>(1);
        HashMap<String, Object> extra = new HashMap<String, Object>(1);
        // Wrapping to -1 before the increment avoids overflow: after Integer.MAX_VALUE the next
        // request carries 0 again.
        if (requestCounter == Integer.MAX_VALUE)
        {
            requestCounter = -1;
        }
        requestCounter++;
        // The counter rides in the extra map and is read back through result.getParams() in
        // onResponse2.
        extra.put("request", requestCounter);
        RequestSender.sendRequestWithExtra(this, this, start ? 1 : 0,
                "7fresh.myCenter.payConfig", data, true, 1032, extra, start);
    }


    private void findViews() {
        listView = (ListView) findViewById(R.id.lv_list);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks inside the fast-click window are dropped before the base handler runs; the
        // rl_pay_weixin_method row opens the same screen as the first onItemClick case.
        if (!FastClickUtil.isFastClick())
        {
            super.onClick(v);
            switch (v.getId())
            {
                case R.id.rl_pay_weixin_method:
                    EntrustActivity.start(PaySettingActivity.this, 0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResponse2(HttpResult result)
    {
        HashMap<String, Object> extra = result.getParams();
        if (null != extra && extra.size() > 0)
        {
            // Example: after requests tagged 3 and 4 have been sent, requestCounter is 4, so a
            // late reply tagged 3 is skipped and the reply tagged 4 is shown; while requestCounter
            // is 0, no reply is skipped.
            int request = (int) extra.get("request");
            // 如果请求到的数据的轮询计数小于上一次接口的，不处理
            if (requestCounter > 0 && requestCounter > request)
            {
                return;
            }
        }
        FacePayResponse response = new FacePayResponse(this);
        response.parse(result.getBody());
        PayFacePayBean bean = response.getData();
        // A missing or empty config list leaves the current rows and adapter unchanged.
        if (null != bean && null != bean.getPayConfigList() && bean.getPayConfigList().size() > 0)
        {
            adapter = new PayFaceSettingAdapter(PaySettingActivity.this, bean.getPayConfigList());
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onError2(HttpError error)
    {

    }

    @Override
    public void onComplete()
    {

    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (pollHandler != null)
        {
            // A null token removes every pending message and callback; the field is then set to
            // null, so no further poll is posted through it.
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!FastClickUtil.isFastClick())
        {
            if (adapter != null)
            {
                // The row's bean comes from the adapter at the tapped position; its
                // client-function string picks the target screen, and unknown values do nothing.
                PayFacePayBean.FacePayConfigBean bean = (PayFacePayBean.FacePayConfigBean) adapter.getItem(position);
                if (bean != null)
                {
                    switch (bean.getClientFun())
                    {
                        case "WeChatPayNoPasswordConfig":
                            //微信免密支付
                            EntrustActivity.start(PaySettingActivity.this, 0);
                            break;
                        case "JDPayConfig":
                            //跳转到京东支付界面
                            if ("1".equals(bean.getValue()))
                            {
                                //去支付码支付的免密支付签约
                                EntrustActivity.start(PaySettingActivity.this, 1);

                            } else
                            {
                                PaymentCodeActivity.start(this, 0);
                            }

                            break;
                        case "facePayConfig":
                            //跳转到h5刷脸页面
                            if (!TextUtils.isEmpty(bean.getToUrl()))
                            {
                                WebViewActivity.startWithTitle(PaySettingActivity.this
                                        , bean.getToUrl(), "京东刷脸支付", 0);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }
}
