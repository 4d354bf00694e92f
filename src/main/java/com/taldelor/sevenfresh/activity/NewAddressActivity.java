/*
 * Form for adding or editing a delivery address. The intent extras "type", "fromType" and
 * "addressInfo" set the mode: type 0 or 3 adds, and any other type edits and prefills from
 * addressInfo. submit validates the name, phone, community or building and door detail, then sends
 * a save (task 1017) or update (task 1018); onResponse2 parses by task id and posts to uiHandler.
 * On success changeWareAddress either finishes (fromType 4) or sends the store switch (task 1016),
 * whose result stores the address locally with its store id and closes the page. The submitting
 * flag, set in submit, blocks repeat submissions until a failure or the final step clears it.
 */
package com.taldelor.sevenfresh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.api.AddAddressResponse;
import com.taldelor.sevenfresh.api.ChangeAddressResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddAddressBean;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.ContainsEmojiEditText;

import java.util.HashMap;

/** 新建地址页面 */
public class NewAddressActivity extends BaseActivity implements HttpGroup.ResultCallback {

    private ContainsEmojiEditText nameEdit;
    private ContainsEmojiEditText phoneEdit;
    private ContainsEmojiEditText detailEdit;
    /**
     * Shows the community or building picked on the map or prefilled; submit requires its trimmed
     * text to be non-empty and copies it into addressExt.
     */
    private TextView floorSelect;
    private TextView submitButton;
    private ImageView clearNameIcon;
    private ImageView clearPhoneIcon;
    private ImageView clearDetailIcon;
    private RelativeLayout selectAddressLayout;

    /**
     * From extra "type": 0 and 3 add, any other value edits; stays 0 when the intent has no
     * extras.
     */
    private int addressType = 0;
    private AddressInfoBean addressInfo;
    /**
     * Sent as "order" = "true" only when 2; a value of 4 ends the flow after saving, without the
     * store switch.
     */
    private int fromType;
    /**
     * Coordinates as strings, taken from addressInfo when editing or from the map result; sent
     * with save, update and the store switch.
     */
    private String lat;
    private String lon;
    private String addressExt;
    private String addressSummary;
    /**
     * Set from the server's id after a save or from addressInfo in requestUpdateAddress; written
     * into the AddressInfoBean stored after the store switch.
     */
    private int addressId;

    /**
     * The three receiver fields are captured by submit after validation and read by the request
     * builders; detailAddress is also read by the 1016 handler.
     */
    private String receiverName;
    private String receiverPhone;
    private String detailAddress;
    /**
     * True from a validated submit until a failed step or the final handler step; submit returns
     * at once while it is set.
     */
    private boolean submitting;

    public static void start(BaseActivity baseActivity, int type, AddressInfoBean addressInfoBean, int fromType) {
        Intent intent = new Intent(baseActivity, NewAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("fromType", fromType);
        bundle.putSerializable("addressInfo", addressInfoBean);
        bundle.putInt("fromType", fromType);
        intent.putExtras(bundle);
        // A logged-out user goes through LoginActivity, which is given this intent to launch
        // afterwards; startForResult does no such check.
        if (LoginHelper.isLoggedIn()) {
            baseActivity.startActivity(intent);
        } else {
            LoginActivity.launchWithAfterIntent(baseActivity, intent);
        }
    }

    public static void startForResult(BaseActivity baseActivity, int type, AddressInfoBean addressInfoBean, int requestCode, int fromType) {
        Intent intent = new Intent(baseActivity, NewAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("addressInfo", addressInfoBean);
        bundle.putInt("fromType", fromType);
        intent.putExtras(bundle);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newaddress);
        pageId = "0019";//页面Id
        // The order matters. findViews looks up the views that fillAddressFields writes into, and
        // the watchers are bound afterwards, so prefilled text does not show the clear icons until
        // it is edited.
        findViews();
        fillAddressFields();
        bindListeners();
    }

    /** 填写地址表单 */
    private void fillAddressFields() {
        // Without extras addressType stays 0, so the page opens in add mode with addressInfo null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            addressType = bundle.getInt("type");
            fromType = bundle.getInt("fromType");
            addressInfo = (AddressInfoBean) bundle.getSerializable("addressInfo");
        }
        if (addressType == 0 || addressType == 3) {
            setTitleRes(R.string.addnewaddress);
        } else {
            // Edit mode reads addressInfo directly, so callers passing a type other than 0 or 3
            // must supply it.
            setTitleRes(R.string.changeaddress);
            // Each field is prefilled only when its value is non-empty, with the cursor moved to
            // the end of the text.
            if (!StringUtils.isNullOrEmpty(addressInfo.getUserName())) {
                nameEdit.setText(addressInfo.getUserName());
                nameEdit.setSelection(nameEdit.getText().length());
            }
            if (!StringUtils.isNullOrEmpty(addressInfo.getMobile())) {
                phoneEdit.setText(addressInfo.getMobile());
                phoneEdit.setSelection(phoneEdit.getText().length());
            }
            if (!StringUtils.isNullOrEmpty(addressInfo.getWhere())) {
                detailEdit.setText(addressInfo.getWhere());
                detailEdit.setSelection(detailEdit.getText().length());
            }
            if (!StringUtils.isNullOrEmpty(addressInfo.getAddressExt())) {
                floorSelect.setText(addressInfo.getAddressExt());
                phoneEdit.setSelection(phoneEdit.getText().length());
            }
            // Coordinates and summary carry over, so an update resends them unless the map picks
            // new ones.
            lon = addressInfo.getLon();
            lat = addressInfo.getLat();
            addressSummary = addressInfo.getAddressSummary();
        }
        // Gaining focus clears the whole phone text when it contains "****"; losing focus hides
        // the phone clear icon.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (phoneEdit.getText().toString().contains("****")) {
                        phoneEdit.setText("");
                    }
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                }
            }
        });
        if (addressType == 3) {
            submitButton.setText("保存并使用");
        } else {
            submitButton.setText("保存");
        }
    }

    /** 绑定监听器 */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        clearNameIcon.setOnClickListener(this);
        clearPhoneIcon.setOnClickListener(this);
        clearDetailIcon.setOnClickListener(this);
        // The number picks the icon the watcher drives: 1 name, 2 phone, 3 detail.
        nameEdit.addTextChangedListener(new ClearIconWatcher(1));
        phoneEdit.addTextChangedListener(new ClearIconWatcher(2));
        detailEdit.addTextChangedListener(new ClearIconWatcher(3));
        // Phone gets no FocusClearListener because setOnFocusChangeListener replaces listeners,
        // which would drop the "****" handling set in fillAddressFields.
        nameEdit.setOnFocusChangeListener(new FocusClearListener(clearNameIcon));
        detailEdit.setOnFocusChangeListener(new FocusClearListener(clearDetailIcon));
        clearDetailIcon.setOnClickListener(this);
        selectAddressLayout.setOnClickListener(this);
    }

    @Override
    public void onResponse2(HttpResult result) {
        // The task id chosen in sendRequest selects the parser: 1016 is the store address switch,
        // 1017 the save and 1018 the update. Results are posted to uiHandler for the UI work.
        switch (ResponseCodeUtil.parseInt(result.getMessage())) {
            case 1016:
                ChangeAddressResponse changeAddressResponse = new ChangeAddressResponse(this);
                changeAddressResponse.parse(result.getBody());
                ChangeAddressBean changeAddressBean = changeAddressResponse.getData();
                // The store-switch result is posted as 1016 only when wareInfo is present;
                // otherwise 3001 shows a failure toast and closes the page.
                if (changeAddressBean != null && changeAddressBean.getWareInfo() != null) {
                    Message msg = Message.obtain();
                    msg.what = 1016;
                    msg.obj = changeAddressBean;
                    uiHandler.sendMessage(msg);
                } else {
                    uiHandler.obtainMessage(3001).sendToTarget();
                }
                break;
            case 1017:
                AddAddressResponse addAddressResponse = new AddAddressResponse(this);
                addAddressResponse.parse(result.getBody());
                // Posted even when getData is null; the handler checks for null and clears
                // submitting.
                Message message = Message.obtain();
                message.what = 1017;
                message.obj = addAddressResponse.getData();
                uiHandler.sendMessage(message);
                break;
            case 1018:
                AddAddressResponse updateAddressResponse = new AddAddressResponse(this);
                updateAddressResponse.parse(result.getBody());
                Message message1 = Message.obtain();
                message1.what = 1018;
                message1.obj = updateAddressResponse.getData();
                uiHandler.sendMessage(message1);
                break;
        }
    }

    @Override
    public void onError2(HttpError error) {
        // The task id is parsed from the error message; only the three address tasks reset
        // submitting, and an empty message leaves taskId 0, which matches none.
        int taskId = 0;
        if (!com.obsarix.bdcodehelper.utils.StringUtils.isEmpty(error.getMessage())) taskId = ResponseCodeUtil.parseInt(error.getMessage());
        switch (taskId) {
            case 1016:
            case 1017:
            case 1018:
                submitting = false;
                break;
        }
    }

    @Override
    public void onComplete() {
    }

    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1016: {
                    ChangeAddressBean bean = (ChangeAddressBean) msg.obj;
                    // A valid store (not invalid and storeId > 0) stores the address locally under
                    // that store id; otherwise the invalid tip is shown. Either way the page
                    // finishes.
                    if (!bean.getWareInfo().isIsInvalid() && bean.getWareInfo().getStoreId() > 0) {
                        AddressInfoBean addressInfoBean = new AddressInfoBean();
                        addressInfoBean.setAddressId(addressId);
                        addressInfoBean.setLon(lon);
                        addressInfoBean.setLat(lat);
                        addressInfoBean.setWhere(detailAddress);
                        addressInfoBean.setAddressExt(addressExt);
                        LocationHelper.saveAddress(addressInfoBean, String.valueOf(bean.getWareInfo().getStoreId()));
                    } else {
                        HudToast.showToast(bean.getWareInfo().getInvalidTip());
                    }
                    submitting = false;
                    finish();
                    break;
                }
                case 1017:
                    if (msg.obj == null) {
                        submitting = false;
                        return;
                    }
                    AddAddressBean addAddressBean = (AddAddressBean) msg.obj;
                    int addrId = addAddressBean.getAddressId();
                    if (!TextUtils.isEmpty(addAddressBean.getMsg()))
                        HudToast.showToast(addAddressBean.getMsg());
                    // A new address counts only when the id is positive and success is set; an id
                    // of 0 with success true clears submitting and the page stays open.
                    if (addrId > 0 && addAddressBean.isSuccess()) {
                        addressId = addrId;
                        changeWareAddress(String.valueOf(addressId), lat, lon);
                    } else {
                        submitting = false;
                    }
                    break;
                case 1018:
                    if (msg.obj == null) {
                        submitting = false;
                        return;
                    }
                    AddAddressBean updateAddressBean = (AddAddressBean) msg.obj;
                    if (!TextUtils.isEmpty(updateAddressBean.getMsg()))
                        HudToast.showToast(updateAddressBean.getMsg());
                    if (updateAddressBean.isSuccess()) {
                        // Uses the addressId that requestUpdateAddress copied from addressInfo.
                        changeWareAddress(String.valueOf(addressId), lat, lon);
                    } else {
                        submitting = false;
                    }
                    break;
                case 3001: {
                    HudToast.showToast("地址切换失败");
                    submitting = false;
                    finish();
                    break;
                }
            }
        }
    };

    public void findViews() {
        floorSelect = (TextView) findViewById(R.id.address_floor_select);
        nameEdit = (ContainsEmojiEditText) findViewById(R.id.address_user_name);
        phoneEdit = (ContainsEmojiEditText) findViewById(R.id.address_phoneedit);
        detailEdit = (ContainsEmojiEditText) findViewById(R.id.address_areaedit_door);
        submitButton = (TextView) findViewById(R.id.address_add_tv);
        clearNameIcon = (ImageView) findViewById(R.id.iv_pop_close);
        clearPhoneIcon = (ImageView) findViewById(R.id.iv_pop_close_phone);
        clearDetailIcon = (ImageView) findViewById(R.id.iv_pop_close_address_detail);
        selectAddressLayout = (RelativeLayout) findViewById(R.id.rl_select_address);
    }

    /**
     * Input is trimmed, so whitespace alone shows the toast and returns null.
     */
    private String getNameText() {
        String name = null;
        if (nameEdit.getText() != null) {
            name = nameEdit.getText().toString().trim();
        }
        if (TextUtils.isEmpty(name)) {
            HudToast.showToast("请输入收货人");
            return null;
        }
        return name;
    }

    /**
     * Not trimmed; only emptiness is checked.
     */
    private String getPhoneText() {
        String phone = null;
        if (phoneEdit.getText() != null) {
            phone = phoneEdit.getText().toString();
        }
        if (TextUtils.isEmpty(phone)) {
            HudToast.showToast("请输入联系方式");
            return null;
        }
        return phone;
    }

    private String getAddressDetailText() {
        String addressDetail = null;
        if (detailEdit.getText() != null) {
            addressDetail = detailEdit.getText().toString();
        }
        // The building selection is checked before the door detail, so its toast shows first when
        // both are missing.
        if (TextUtils.isEmpty(floorSelect.getText().toString().trim())) {
            HudToast.showToast("请选择小区/大厦");
            return null;
        }
        if (TextUtils.isEmpty(addressDetail)) {
            HudToast.showToast("请输入楼号门牌号");
            return null;
        }
        return addressDetail;
    }

    /**
     * Checks run name, phone, then address; the first failure has already shown its toast and
     * returns before submitting is set. Type 2 updates, any other type saves.
     */
    private void submit(int type) {
        if (submitting) return;
        receiverName = getNameText();
        if (receiverName == null) return;
        receiverPhone = getPhoneText();
        if (receiverPhone == null) return;
        detailAddress = getAddressDetailText();
        if (detailAddress == null) return;
        addressExt = floorSelect.getText().toString().trim();
        submitting = true;
        if (type == 2) {
            requestUpdateAddress();
        } else {
            requestSaveAddress();
        }
    }

    /** 添加收货信息 */
    public void requestSaveAddress() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("where", detailAddress);
        hashMap.put("isDefault", "0");
        hashMap.put("mobile", receiverPhone);
        hashMap.put("userName", receiverName);
        // A trailing space is appended to the building text sent as addressExt.
        hashMap.put("addressExt", addressExt + " ");
        hashMap.put("lat", lat);
        hashMap.put("lon", lon);
        hashMap.put("order", String.valueOf(fromType == 2));
        hashMap.put("addressSummary", addressSummary);
        // Task id 1017 comes back in the result message and selects the save parser in
        // onResponse2.
        RequestSender.sendRequest(this, this, 0, "7fresh.address.save", hashMap, true, 1017);
    }

    /** 修改收货信息 */
    public void requestUpdateAddress() {
        // Refreshed from addressInfo so the 1016 handler stores the edited address under its own
        // id.
        addressId = addressInfo.getAddressId();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("addressId", "" + addressInfo.getAddressId());
        hashMap.put("userName", receiverName);
        hashMap.put("where", detailAddress);
        hashMap.put("addressExt", addressExt + " ");
        hashMap.put("isDefault", "0");
        hashMap.put("mobile", receiverPhone);
        hashMap.put("lat", lat);
        hashMap.put("lon", lon);
        hashMap.put("order", String.valueOf(fromType == 2));
        hashMap.put("addressSummary", addressSummary);
        RequestSender.sendRequest(this, this, 0, "7fresh.address.update", hashMap, true, 1018);
    }

    private void changeWareAddress(String addsddressId, String latitude, String longitude) {
        // fromType 4 closes the page right after saving; otherwise only the coordinates are sent
        // to switch the store.
        if (fromType == 4) {
            finish();
        } else {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("lat", latitude);
            hashMap.put("lon", longitude);
            RequestSender.sendRequest(this, this, 1, "7fresh.ware.changeAddress", hashMap, true, 1016);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeated taps are dropped for every button on the page.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.address_add_tv:
                if (addressType == 0 || addressType == 3) {
                    submit(1);
                } else {
                    submit(2);
                }
                break;
            case R.id.rl_select_address:
                // Opens the map with request code 1, which onActivityResult handles.
                AddressMapActivity.launch(this,1,null);
                break;
            case R.id.iv_pop_close:
                nameEdit.setText("");
                break;
            case R.id.iv_pop_close_phone:
                phoneEdit.setText("");
                break;
            case R.id.iv_pop_close_address_detail:
                detailEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK on request 1 with non-null data applies. The POI name replaces addressExt
        // and the label only when non-empty, while addressSummary is always overwritten.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:   //返回地址
                    if (data != null) {
                        LocationBean result = (LocationBean) data.getSerializableExtra("POI");
                        lat = result.getLat() + "";
                        lon = result.getLon() + "";
                        if (!StringUtils.isNullOrEmpty(result.getPoiName())) {
                            addressExt = result.getPoiName();
                            floorSelect.setText(result.getPoiName());
                        }
                        addressSummary = result.getAddress();
                    }
                    break;
            }
        }
    }

    /**
     * Shows its field's clear icon while the text is non-empty and hides it when emptied; tapping
     * the icon sets "", which hides it again.
     */
    class ClearIconWatcher implements TextWatcher {
        private int type;

        public ClearIconWatcher(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (type) {
                case 1:
                    if (s.length() > 0) {
                        clearNameIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearNameIcon.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (s.length() > 0) {
                        clearPhoneIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneIcon.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    if (s.length() > 0) {
                        clearDetailIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearDetailIcon.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Only hides the icon on blur; showing it is left to ClearIconWatcher.
     */
    class FocusClearListener implements View.OnFocusChangeListener {
        private ImageView icon;

        public FocusClearListener(ImageView icon) {
            this.icon = icon;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                icon.setVisibility(View.GONE);
            }
        }
    }
}
