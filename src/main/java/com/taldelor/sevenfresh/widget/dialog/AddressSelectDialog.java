/*
 * Bottom-sheet dialog that lists the user's saved addresses and, when one is tapped, sends it with
 * the product's sku id in a change-address request. onCreate builds the views, starts the list
 * request and docks the window at the bottom. Both requests go through RequestSender with this
 * dialog as callback, tagged 1015 for the list and 1016 for the change. onResponse2 parses each
 * body and posts the result to a Handler, which updates the list or empty view and notifies the
 * address-change listener. selectedAddress links the steps: an item tap sets it, changeAddress
 * sends it, and the change result is reported with it.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.AddressSelectAdapter;
import com.taldelor.sevenfresh.activity.NewAddressActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.AddressInfoList;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;
import com.taldelor.sevenfresh.api.AddressListResponse;
import com.taldelor.sevenfresh.api.ChangeAddressResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商详 商品地址弹出层
 */

public class AddressSelectDialog extends Dialog implements View.OnClickListener, HttpGroup.ResultCallback {
    private BaseActivity activity;
    private AddressInfoBean selectedAddress;
    /**
     * Forwarded unchanged to AddressSelectAdapter.
     */
    private int source;
    private String skuId;

    private LinearLayout outsideLayout;
    private ImageView closeButton;
    private ListView addressList;
    private LinearLayout contentLayout;
    private TextView addAddressText;
    private RelativeLayout loadingLayout;
    private RelativeLayout noAddressLayout;// 没有收货地址提示布局
    private AddressSelectAdapter adapter;
    private List<AddressInfoBean> addresses = new ArrayList<AddressInfoBean>();
    private OnAddressChangeListener addressChangeListener;

    /**
     * Only stores its arguments; the views exist only after onCreate runs, when the dialog is
     * first shown.
     */
    public AddressSelectDialog(BaseActivity activity, int source, String skuId) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.activity = activity;
        this.source = source;
        this.skuId = skuId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_address);
        // Views must exist before refresh, because refresh toggles the list and loading views.
        initViews();
        initListeners();
        refresh();
        setupWindow();
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        contentLayout = findViewById(R.id.ll_address_content);
        int[] screen = DeviceUtils.getScreenSize(activity);
        // Content height is half the entry at index 1 of the screen size array, for example 960px
        // when that entry is 1920.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screen[1] / 2);
        contentLayout.setLayoutParams(params);

        addressList = findViewById(R.id.address_list);
        closeButton = findViewById(R.id.iv_pop_close);
        loadingLayout = findViewById(R.id.loading_layout);
        noAddressLayout = findViewById(R.id.rl_no_address);

        outsideLayout = findViewById(R.id.ll_product_detail_address);
        addAddressText = findViewById(R.id.tv_add_new_address_from_no);

        // The adapter shares the addresses list and is created here once, so updateSelected called
        // before onCreate finds no adapter and does nothing.
        if (adapter == null) {
            adapter = new AddressSelectAdapter(activity, addresses, source);
            addressList.setAdapter(adapter);
        }
    }

    private void initListeners() {
        closeButton.setOnClickListener(this);
        outsideLayout.setOnClickListener(this);
        addAddressText.setOnClickListener(this);
    }

    /**
     * Hides the list behind the loading view, then fires the list request; the loading view is
     * removed when any response, error or completion arrives.
     */
    public void refresh() {
        showLoading(false);
        requestAddressList();
    }

    public void requestAddressList() {
        HashMap<String, String> urlParams = new HashMap<>();
        // The trailing 1015 tags this request, and onResponse2 reads the same number back from the
        // result message to route the body.
        RequestSender.sendRequest(activity, this, 0, "7fresh.address.get", urlParams, true, 1015);

    }

    /**
     * Requires selectedAddress to be set, which the item-click handler does just before calling
     * this.
     */
    public void changeAddress() {
        HashMap<String, String> urlParams = new HashMap<>();
        // The id is turned into text by concatenation, while the coordinates and skuId are passed
        // as given.
        urlParams.put("addressId", selectedAddress.getAddressId() + "");
        urlParams.put("lat", selectedAddress.getLat());
        urlParams.put("lon", selectedAddress.getLon());
        urlParams.put("skuId", skuId);
        RequestSender.sendRequest(activity, this, 0, "7fresh.ware.changeAddress", urlParams, true, 1016);
    }

    public void showLoading(boolean completed) {
        if (completed) {
            addressList.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            addressList.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full width with content height, against the bottom edge.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Passing the edited attributes through onWindowAttributesChanged applies them to the
        // window.
        onWindowAttributesChanged(wl);
    }

    @Override
    public void onClick(View v) {
        // The add-address link opens NewAddressActivity without closing the dialog, while the
        // close icon and the outer layout both dismiss it.
        switch (v.getId()) {
            case R.id.tv_add_new_address_from_no:
                NewAddressActivity.start(activity, 0, null, 0);
                break;
            case R.id.iv_pop_close:
            case R.id.ll_product_detail_address:
                dismiss();
                break;
        }
    }

    @Override
    public void onResponse2(HttpResult result) {
        // Routing relies on the message parsing to 1015 or 1016; any other number only hides the
        // loading view and drops the body.
        int id = ResponseCodeUtil.parseInt(result.getMessage());
        showLoading(true);
        switch (id) {
            case 1015:
                AddressListResponse addressListResponse = new AddressListResponse(activity);
                addressListResponse.parse(result.getBody());

                AddressInfoList addressInfoList = addressListResponse.getData();
                // Parsed data is handed to the handler instead of being applied to views here.
                Message message1 = Message.obtain();
                message1.what = 1015;
                message1.obj = addressInfoList;
                handler.sendMessage(message1);
                break;
            case 1016:
                ChangeAddressResponse changeAddressResponse = new ChangeAddressResponse(activity);
                changeAddressResponse.parse(result.getBody());

                ChangeAddressBean changeAddressBean = changeAddressResponse.getData();
                Message message2 = Message.obtain();
                message2.what = 1016;
                message2.obj = changeAddressBean;
                handler.sendMessage(message2);
                break;
        }
    }

    // 更新选中数据
    public void updateSelected(int addressId) {
        if (adapter != null) {
            adapter.setSelectedAddressId(addressId);
        }
    }

    @Override
    public void onError2(HttpError error) {
        // Errors only clear the loading view and leave the list as it was.
        showLoading(true);
    }

    @Override
    public void onComplete() {
        showLoading(true);
    }

    /**
     * Created with no looper argument, so it binds to the thread that constructed the dialog, and
     * the view updates in handleMessage run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1015:
                    AddressInfoList addressInfList = (AddressInfoList) msg.obj;
                    // A null result, missing list or empty list shows the no-address hint instead
                    // of the list.
                    if (addressInfList == null || addressInfList.getAddressInfos() == null || addressInfList.getAddressInfos().size() <= 0) {
                        addressList.setVisibility(View.GONE);
                        noAddressLayout.setVisibility(View.VISIBLE);
                    } else {
                        noAddressLayout.setVisibility(View.GONE);
                        addressList.setVisibility(View.VISIBLE);
                        adapter.setAddresses(addressInfList.getAddressInfos());

                        // The item listener is set only once addresses arrive, so rows exist
                        // before taps are handled; each tap sends a change request for its row.
                        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectedAddress = (AddressInfoBean) adapter.getItem(position);
                                changeAddress();
                            }
                        });
                    }
                    break;
                case 1016:
                    ChangeAddressBean changeAddressInfo = (ChangeAddressBean) msg.obj;
                    // Without a listener or a selected address, the change result is dropped.
                    if (addressChangeListener != null && selectedAddress != null) {
                        addressChangeListener.onAddressChanged(selectedAddress, changeAddressInfo);
                    }
                    break;
            }
        }
    };

    public void setOnAddressChangeListener(OnAddressChangeListener l) {
        this.addressChangeListener = l;
    }

    public interface OnAddressChangeListener {
        void onAddressChanged(AddressInfoBean addressInfo, ChangeAddressBean changeAddressInfo);
    }
}
