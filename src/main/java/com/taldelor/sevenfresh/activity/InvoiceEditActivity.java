/*
 * Lets the user choose between no invoice and an electronic invoice, pick a personal or company
 * header, and fill in title, tax number and phone. It then either hands the edited InvoiceBean
 * back to the caller or submits it directly, depending on the "from" extra. onCreate binds views,
 * prefills them from the incoming bean, then attaches listeners. editedInvoice starts from
 * originalInvoice and is changed by setInvoiceType, setHeadType, the reset methods and
 * submitInvoice, while hasChanges compares the two to decide whether leaving needs confirmation.
 * Three HttpGroup callbacks parse JSON replies and pass results to messageHandler as numbered
 * messages, and a global layout listener watches for the soft keyboard to size the history list,
 * scroll to the title row and hide the bottom bar.
 */
package com.taldelor.sevenfresh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.InvoiceHintAdapter;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.InvoiceAttrBean;
import com.taldelor.sevenfresh.bean.InvoiceBean;
import com.taldelor.sevenfresh.popup.InvoiceNoticePopup;
import com.taldelor.sevenfresh.request.invoice.InvoiceRequests;
import com.taldelor.sevenfresh.searchhistory.InvoiceHistoryStore;
import com.taldelor.sevenfresh.searchhistory.SearchHistory;
import com.taldelor.sevenfresh.util.KeyboardUtils;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.LimitHeightListView;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;
import com.taldelor.sevenfresh.widget.transformation.MaskTransformation;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The selected invoice type and header type are stored as the selected state of the option views
 * and also mirrored into editedInvoice, which is what submitInvoice and hasChanges read.
 */
public class InvoiceEditActivity extends BaseActivity {//发票编辑
    private Button okButton;
    /**
     * Set true by a touch on titleEdit and false by touches on the phone or tax fields, so the
     * layout listener scrolls to the title row only when the title field opened the keyboard; the
     * listener clears it after one scroll.
     */
    private boolean scrollPending;
    /**
     * Top offset of titleLayout, captured each time the keyboard appears; it stays 0 until then,
     * and titleEdit's ACTION_UP handler skips its own scroll while it is 0.
     */
    private int titleTop;
    private RelativeLayout contentLayout;
    private LinearLayout bottomLayout;
    private TextView bottomTipTitle;
    private TextView bottomTipContent;

    /**
     * Read from the "from" extra with default 0; any value other than 0 or 1 makes submitInvoice
     * store the fields and history but neither submit nor return a result.
     */
    private int fromType = 0; // 1: 直接开票  0: 返回发票信息
    private InvoiceBean editedInvoice; // 当前使用的发票信息
    private InvoiceBean originalInvoice; // 开始使用的发票信息

    /**
     * Null until the attribute request succeeds; showTipPopup and the right_text click both do
     * nothing while it is null.
     */
    private InvoiceAttrBean invoiceAttr;
    private ScrollView scrollContent;

    private TextView noInvoiceView;
    private TextView eInvoiceView;
    private TextView personalView;
    private TextView corpView;

    private TextView titleTypeView;
    private RelativeLayout titleLayout;
    private EditText titleEdit;
    private RelativeLayout numLayout;
    private EditText taxNoEdit;
    private LinearLayout phoneBlock;
    private LinearLayout contentBlock;
    private TextView invoiceDetailView;
    private TextView phoneLabel;
    private EditText phoneEdit;
    private ImageView deleteTitleIcon;
    private ImageView deleteNumIcon;
    private ImageView deletePhoneIcon;

    private ImageView invoiceTypeTipIcon;
    private ImageView invoiceNumTipIcon;

    /**
     * Created lazily on the first tip request and reused for both tip types, so only one popup
     * instance exists per screen.
     */
    private InvoiceNoticePopup tipPopup;
    private LimitHeightListView historyList;
    private LinearLayout historyLayout;
    private View titleLine;
    private View numLine;
    /**
     * Visible window height minus the title row height, recalculated each time the keyboard opens;
     * used to cap the history list.
     */
    private int tipListHeight;


    private TextView rightText;

    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled there; the request callbacks post results here instead of touching views themselves.
     * Codes used: 3 attributes loaded, 4 tax number accepted, 5 tax number rejected, 6 direct
     * submit succeeded, 7 direct submit failed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Keeps the parsed attributes for the tip popups and the right_text link, then
                // copies labels and ids into the option views; the ids go into view tags so later
                // clicks read them back through getTagOrDefault.
                case 3: {
                    InvoiceAttrBean attr = (InvoiceAttrBean) msg.obj;
                    invoiceAttr = attr;

                    if (!TextUtils.isEmpty(attr.getTip().getTitle())) {
                        bottomTipTitle.setText(attr.getTip().getTitle());
                    }

                    if (!TextUtils.isEmpty(attr.getTip().getContent())) {
                        bottomTipContent.setText(attr.getTip().getContent());
                    }
                    // Only the first two entries are used, and a list with fewer than two leaves
                    // the layout's texts and the click fallbacks in place.
                    if (invoiceAttr.getUniqueTypes() != null && invoiceAttr.getUniqueTypes().size() >= 2) {
                        noInvoiceView.setText(invoiceAttr.getUniqueTypes().get(0).getUniqueTypeName());
                        noInvoiceView.setTag(invoiceAttr.getUniqueTypes().get(0).getUniqueType());
                        eInvoiceView.setText(invoiceAttr.getUniqueTypes().get(1).getUniqueTypeName());
                        eInvoiceView.setTag(invoiceAttr.getUniqueTypes().get(1).getUniqueType());
                    }

                    if (invoiceAttr.getInvoiceTypes() != null && invoiceAttr.getInvoiceTypes().size() >= 2) {
                        personalView.setText(invoiceAttr.getInvoiceTypes().get(0).getHeadTypeName());
                        personalView.setTag(invoiceAttr.getInvoiceTypes().get(0).getId());
                        corpView.setText(invoiceAttr.getInvoiceTypes().get(1).getHeadTypeName());
                        corpView.setTag(invoiceAttr.getInvoiceTypes().get(1).getId());
                    }

                    // Only the first content type is shown; the view was set selected in
                    // findViews, so there is no choice between several contents.
                    if (invoiceAttr.getInvoiceContentTypes() != null && invoiceAttr.getInvoiceContentTypes().size() > 0) {
                        invoiceDetailView.setText(invoiceAttr.getInvoiceContentTypes().get(0).getContentName());
                        invoiceDetailView.setTag(invoiceAttr.getInvoiceContentTypes().get(0).getContentType());
                    }
                    break;
                }
                // Tax number accepted: returns editedInvoice to the caller exactly as
                // submitInvoice does when no check is needed.
                case 4: {
                    Intent intent = new Intent();
                    intent.putExtra("invoice", editedInvoice);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
                case 5: {
                    String errorMsg = (String) msg.obj;
                    break;
                }
                // Shows the server's message, or a default success text when it is null or empty,
                // then closes the screen.
                case 6: {
                    String hint = (String) msg.obj;
                    if (StringUtils.isNullOrEmpty(hint)) {
                        HudToast.showToast("开票成功");
                    } else {
                        HudToast.showToast(hint);
                    }
                    finish();
                    break;
                }
                // Failure keeps the screen open so the user can correct the fields and submit
                // again.
                case 7: {
                    String hint = (String) msg.obj;
                    if (StringUtils.isNullOrEmpty(hint)) {
                        HudToast.showToast("开票失败");
                    } else {
                        HudToast.showToast(hint);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_edit);

        findViews();

        // Order matters here. Views must be bound by findViews first. Fields are prefilled before
        // bindListeners registers the TextWatchers, so the initial setText calls do not
        // show delete icons or the history list.
        initData();
        bindListeners();

        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which the layout listener
        // relies on when it measures the visible frame; ALWAYS_HIDDEN keeps the keyboard closed on
        // entry.
        Window window = getWindow();
        if (window != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // The same listener instance is removed in onDestroy.
            window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void findViews() {
        contentLayout = findViewById(R.id.rl_content);
        rightText = findViewById(R.id.right_text);
        scrollContent = findViewById(R.id.sv_content);
        noInvoiceView = findViewById(R.id.tv_no_invoice);
        eInvoiceView = findViewById(R.id.tv_e_invoice);
        invoiceTypeTipIcon = findViewById(R.id.iv_invoice_type_tip);
        titleTypeView = findViewById(R.id.tv_title_type);
        personalView = findViewById(R.id.tv_title_type_personal);
        corpView = findViewById(R.id.tv_title_type_corp);
        titleLayout = findViewById(R.id.rl_invoice_title);
        titleEdit = findViewById(R.id.actv_invoice_title);
        deleteTitleIcon = findViewById(R.id.iv_delete_title);
        numLayout = findViewById(R.id.rl_invoice_num);
        invoiceNumTipIcon = findViewById(R.id.iv_invoice_num_tip);
        taxNoEdit = findViewById(R.id.et_invoice_num);
        taxNoEdit.setTransformationMethod(new MaskTransformation(true));
        deleteNumIcon = findViewById(R.id.iv_delete_num);
        phoneBlock = findViewById(R.id.ll_invoice_phone_num_block);
        phoneLabel = findViewById(R.id.tv_invoice_phone_num);
        phoneEdit = findViewById(R.id.et_invoice_phone_num);
        deletePhoneIcon = findViewById(R.id.iv_delete_phone_num);
        contentBlock = findViewById(R.id.ll_invoice_content_block);
        invoiceDetailView = findViewById(R.id.tv_invoice_detail);
        invoiceDetailView.setSelected(true);
        bottomLayout = findViewById(R.id.ll_ok);
        okButton = findViewById(R.id.btn_ok);
        bottomTipTitle = findViewById(R.id.tv_bottom_tip_title);
        bottomTipContent = findViewById(R.id.tv_bottom_tip_content);
        titleLine = findViewById(R.id.line_invoice_title);
        numLine = findViewById(R.id.line_invoice_num);

        // Initial state only; initData calls setInvoiceType right after, which sets both views
        // from the incoming bean.
        noInvoiceView.setSelected(true);
        eInvoiceView.setSelected(false);

        historyList = findViewById(R.id.lv_history);
        historyLayout = findViewById(R.id.ll_history);
    }

    private void initData() {
        setTitleRes(R.string.fresh_inovice_info);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.fresh_invoice_notice));

        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getIntExtra("from", 0);
            // A missing extra gives null, which is replaced below by an empty bean so the rest of
            // the screen can read it.
            originalInvoice = (InvoiceBean) intent.getSerializableExtra("invoiceBean");
            //防止为null
            if (originalInvoice == null) {
                originalInvoice = new InvoiceBean();
            }
            // editedInvoice starts from the incoming values, so hasChanges reports no change until
            // a setter alters one of its fields.
            editedInvoice = new InvoiceBean(originalInvoice);
        }
        // These copy the original phone, title and tax number into both the inputs and
        // editedInvoice before the type and header are applied.
        resetMobile();
        resetTitleAndTaxNo();

        // Must run before setHeadType, because setHeadType updates the header views only when the
        // stored unique type is above 0.
        setInvoiceType(originalInvoice.getUniqueType());
        setHeadType(originalInvoice.getHeadType());

        // Asynchronous; the labels, ids and tips arrive later through AttrLoadCallback and
        // messageHandler case 3.
        InvoiceRequests.queryInvoiceAttr(this, new AttrLoadCallback());

        // The adapter is built once here, and its getCount decides in several listeners whether
        // the history list may be shown.
        ArrayList<SearchHistory> historyItems = InvoiceHistoryStore.getHistories();
        InvoiceHintAdapter invoiceHintAdapter = new InvoiceHintAdapter(this, historyItems);
        historyList.setAdapter(invoiceHintAdapter);
    }

    private void bindListeners() {
        rightText.setOnClickListener(this);
        noInvoiceView.setOnClickListener(this);
        eInvoiceView.setOnClickListener(this);
        invoiceTypeTipIcon.setOnClickListener(this);
        personalView.setOnClickListener(this);
        corpView.setOnClickListener(this);
        deleteTitleIcon.setOnClickListener(this);
        invoiceNumTipIcon.setOnClickListener(this);
        deleteNumIcon.setOnClickListener(this);
        deletePhoneIcon.setOnClickListener(this);
        okButton.setOnClickListener(this);
        //触摸历史记录时禁止外层ScrollView拦截事件，手指抬起后恢复
        historyList.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                scrollContent.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollContent.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });
        // 此处增加Item点击事件，为了点击直接将发票抬头传递给输入框
        historyList.setOnItemClickListener((adapterView, view, i, l) -> {
            titleEdit.setText((String) adapterView.getAdapter().getItem(i));
            titleEdit.setSelection(titleEdit.getText().length());
        });

        taxNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the field has text; the same rule is applied in
                // the two watchers below.
                if (editable != null && editable.length() > 0) {
                    deleteNumIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteNumIcon.setVisibility(View.GONE);
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    deletePhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    deletePhoneIcon.setVisibility(View.GONE);
                }
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    deleteTitleIcon.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                } else {
                    deleteTitleIcon.setVisibility(View.GONE);
                    // Clearing the title brings the history back only when there are entries, the
                    // stored type is 2001 and the header is 2, which are the click fallbacks for
                    // the electronic and company options.
                    if (historyList.getAdapter().getCount() > 0 && editedInvoice != null && editedInvoice.getUniqueType() == 2001 && editedInvoice.getHeadType() == 2) {
                        historyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // resetMobile hides the cursor, so the first touch after a reset clears the prefilled
        // number and shows the cursor; later touches keep the text because the cursor is then
        // visible. Example: a bean with a masked phone shows it, the first tap empties the field,
        // the second tap changes nothing.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Cleared so that a keyboard opened from this field does not scroll the view to
                // the title row.
                scrollPending = false;
                if (!phoneEdit.isCursorVisible()) {
                    phoneEdit.setText("");
                    phoneEdit.setSelection(0);
                    phoneEdit.setCursorVisible(true);
                }
                return false;
            }
        });

        taxNoEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                scrollPending = false;
                if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (taxNoEdit.getText().length() > 0) {
                        deleteNumIcon.setVisibility(View.VISIBLE);
                    } else {
                        deleteNumIcon.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        titleEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Marks that a keyboard opened by this touch should scroll the view to the title
                // row in the layout listener.
                scrollPending = true;
                if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (titleEdit.getText().length() > 0) {
                        deleteTitleIcon.setVisibility(View.VISIBLE);
                    } else {
                        deleteTitleIcon.setVisibility(View.GONE);
                    }
                } else if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // When the keyboard is already open no layout change follows, so the scroll to
                    // titleTop is done here on finger up.
                    if (titleTop > 0) {
                        scrollContent.smoothScrollTo(0, titleTop);
                    }
                    // An empty title shows the history list whenever there are entries, without
                    // the type and header test used in the TextWatcher.
                    if (titleEdit.getText().length() == 0) {
                        if (historyList.getAdapter().getCount() > 0) {
                            historyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return false;
            }
        });

        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Logger.debug("lsp", "onFocusChange " + b);
                // Losing focus hides both the history list and the clear icon; gaining focus shows
                // the icon only for non-empty text.
                if (!b) {
                    historyLayout.setVisibility(View.GONE);
                    deleteTitleIcon.setVisibility(View.GONE);
                } else {
                    if (titleEdit.getText().length() > 0) {
                        deleteTitleIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        taxNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (taxNoEdit.getText().length() > 0) {
                        deleteNumIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    deleteNumIcon.setVisibility(View.GONE);
                }
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (phoneEdit.getText().length() > 0) {
                        deletePhoneIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    deletePhoneIcon.setVisibility(View.GONE);
                }
            }
        });

        // Any press on the scroll area asks KeyboardUtils to close the keyboard and hides the
        // history list; returning false keeps normal scrolling.
        scrollContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(InvoiceEditActivity.this, phoneEdit);
                    historyLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click handled here closes the history list first.
        historyLayout.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.btn_ok: {
                submitInvoice();
                break;
            }
            case R.id.tv_no_invoice: {
                // Falls back to 0 when the attribute tags are not loaded yet; choosing no invoice
                // also restores the original phone, title and tax number, discarding edits.
                setInvoiceType(getTagOrDefault(noInvoiceView, 0));
                resetMobile();
                resetTitleAndTaxNo();
                break;
            }
            case R.id.tv_e_invoice: {
                // 切换为电子发票时默认选中个人抬头
                setInvoiceType(getTagOrDefault(eInvoiceView, 2001));
                // Called after setInvoiceType so the stored type is above 0 and setHeadType
                // updates the header views; texts are not reset here.
                setHeadType(getTagOrDefault(personalView, 1));
                break;
            }
            case R.id.iv_invoice_type_tip: {
                showTipPopup(1);
                break;
            }
            case R.id.tv_title_type_personal: {
                setHeadType(getTagOrDefault(personalView, 1));
                // Switching to personal restores the original title and tax number, since those
                // fields are hidden for this header.
                resetTitleAndTaxNo();
                resetMobile();
                break;
            }
            case R.id.tv_title_type_corp: {
                setHeadType(getTagOrDefault(corpView, 2));
                // Unlike the personal option, the typed title and tax number are kept when
                // switching to company.
                resetMobile();
                break;
            }
            case R.id.iv_delete_title: {
                titleEdit.setText("");
                KeyboardUtils.showKeyboard(this, titleEdit);
                break;
            }
            case R.id.iv_invoice_num_tip: {
                showTipPopup(2);
                break;
            }
            case R.id.iv_delete_num: {
                taxNoEdit.setText("");
                KeyboardUtils.showKeyboard(this, taxNoEdit);
                break;
            }
            case R.id.iv_delete_phone_num: {
                phoneEdit.setText("");
                KeyboardUtils.showKeyboard(this, phoneEdit);
                break;
            }
            case R.id.right_text: {
                // No link is opened until the attributes with a non-empty getFapin have arrived.
                if (invoiceAttr == null || TextUtils.isEmpty(invoiceAttr.getFapin())) {
                    break;
                }
                WebViewActivity.startWithTitle(this, invoiceAttr.getFapin(), "", 0);
                break;
            }
        }
    }

    /**
     * tipType 1 shows the getDianzi section and 2 shows the getShuihao section; a missing
     * attribute set or section returns without showing anything.
     */
    private void showTipPopup(int tipType) {
        if (invoiceAttr == null) {
            return;
        }
        if (tipPopup == null) {
            tipPopup = new InvoiceNoticePopup(this);
        }
        switch (tipType) {
            case 1: {
                if (invoiceAttr.getDianzi() == null) {
                    return;
                }
                tipPopup.setTitle(invoiceAttr.getDianzi().getTitle());
                tipPopup.showContent(invoiceAttr.getDianzi().getContent());
                break;
            }
            case 2: {
                if (invoiceAttr.getShuihao() == null) {
                    return;
                }
                tipPopup.setTitle(invoiceAttr.getShuihao().getTitle());
                tipPopup.showContent(invoiceAttr.getShuihao().getContent());
                break;
            }
        }
        tipPopup.showAtLocation((View) findViewById(R.id.rl_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void goBack() {
        // With changes pending, a non-cancelable dialog asks before closing; confirming finishes
        // without saving, and the other button only closes the dialog.
        if (hasChanges()) {
            LoadingDialogHelper.createBuilder(this)
                    .setCancelable(false)
                    .setTheme(R.style.alert)
                    .setMessage(getString(R.string.fresh_dialog_abandon_invoice))
                    .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, getResources().getColor(R.color.bg_blue_B_light_blue))
                    .setNegativeButton(R.string.fresh_dialog_not_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            super.goBack();
        }
    }

    private boolean hasChanges() {
        // Relies on InvoiceBean.equals to compare the starting and edited beans.
        return !originalInvoice.equals(editedInvoice);
    }

    /**
     * Type 0 skips all checks. Any other type needs a phone of exactly 11 characters, and a
     * company header also needs a non-blank title. Example: type 2001, header 2, some title, phone
     * "1380000000" (10 characters) stops at the 11-digit toast and nothing is saved.
     */
    private void submitInvoice() {
        boolean noInvoice = editedInvoice.getUniqueType() == 0;
        boolean personal = editedInvoice.getHeadType() == 1;
        String taxNo = "";
        String mobile = "";
        if (!noInvoice) {
            if (!personal) {
                if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                    HudToast.showToastWithBitmap("请填写发票抬头", BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
                    return;
                }
                // taxNo is filled only for a company header; it is the flag later used to decide
                // whether the tax number is checked, while the bean gets the raw field text below.
                taxNo = taxNoEdit.getText().toString().trim();
            }
            mobile = phoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                HudToast.showToastWithBitmap("请填写手机号码", BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
                return;
            }
            if (!isValidMobile(mobile)) {
                HudToast.showToastWithBitmap("请填写正确的11位手机号码", BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
                return;
            }
        }

        // All three inputs are copied even when their rows are hidden, so with type 0 the
        // prefilled values from the original bean are still stored.
        editedInvoice.setTaxNo(taxNoEdit.getText().toString().trim());
        editedInvoice.setMobileMask(phoneEdit.getText().toString().trim());
        editedInvoice.setTitle(titleEdit.getText().toString().trim());
        // Non-empty titles are added to the history so they appear in the list next time.
        if (!TextUtils.isEmpty(editedInvoice.getTitle())) {
            InvoiceHistoryStore.addHistory(editedInvoice.getTitle());
        }
        if (fromType == 1) {
            // The reply is handled by SubmitCallback, which posts code 6 or 7.
            InvoiceRequests.appInvoice(this, editedInvoice, new SubmitCallback());
        } else if (fromType == 0) {
            // 单位抬头填写了税号时，先校验税号
            if (!noInvoice && !personal && !TextUtils.isEmpty(taxNo)) {
                // The screen stays open until TaxNoCheckCallback replies; a successful check posts
                // code 4, which returns the bean.
                InvoiceRequests.checkTaxNo(this, editedInvoice.getTaxNo(), new TaxNoCheckCallback());
            } else {
                Intent intent = new Intent();
                intent.putExtra("invoice", editedInvoice);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private boolean isValidMobile(String mobile) {
        // Only null, empty and length are tested: "12345678901" passes, while a 10 or 12 character
        // string fails.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            return false;
        }
        return true;
    }

    /**
     * Uses startActivity, so the RESULT_OK intent this screen sets on return is not delivered to
     * the caller; startEditForResult is the variant for that.
     */
    public static void startEdit(BaseActivity activity, int from, InvoiceBean invoice) {
        Intent intent = new Intent(activity, InvoiceEditActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("invoiceBean", invoice);
        activity.startActivity(intent);
    }

    public static void startEditForResult(BaseActivity activity, int from, InvoiceBean invoice, int requestCode) {
        Intent intent = new Intent(activity, InvoiceEditActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("invoiceBean", invoice);
        activity.startActivityForResult(intent, requestCode);
    }

    private void setInvoiceType(int invoiceType) {
        // 0 hides every detail block; any other value shows them.
        if (invoiceType == 0) {
            noInvoiceView.setSelected(true);
            eInvoiceView.setSelected(false);
            setDetailVisible(View.GONE);
            phoneBlock.setVisibility(View.GONE);
            contentBlock.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
            numLine.setVisibility(View.GONE);
        } else {
            noInvoiceView.setSelected(false);
            eInvoiceView.setSelected(true);
            // setDetailVisible also shows the two separator lines, so they are hidden again just
            // after; setHeadType shows them for a company header.
            setDetailVisible(View.VISIBLE);
            phoneBlock.setVisibility(View.VISIBLE);
            contentBlock.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.GONE);
            numLine.setVisibility(View.GONE);
        }
        editedInvoice.setUniqueType(invoiceType);
    }

    /**
     * Looks each view up by id on every call and sets all seven to the same visibility.
     */
    private void setDetailVisible(int visibility) {
        findViewById(R.id.line2).setVisibility(visibility);
        findViewById(R.id.card2).setVisibility(visibility);
        findViewById(R.id.line_invoice_title).setVisibility(visibility);
        findViewById(R.id.rl_invoice_title).setVisibility(visibility);
        findViewById(R.id.line_invoice_num).setVisibility(visibility);
        findViewById(R.id.rl_invoice_num).setVisibility(visibility);
        findViewById(R.id.line5).setVisibility(visibility);
    }

    private void setHeadType(int headType) {
        // The header views are changed only for a unique type above 0, but the header value is
        // stored in every case.
        if (editedInvoice.getUniqueType() > 0) {
            if (headType == 1) {
                personalView.setSelected(true);
                corpView.setSelected(false);
                titleLayout.setVisibility(View.GONE);
                numLayout.setVisibility(View.GONE);
                titleLine.setVisibility(View.GONE);
                numLine.setVisibility(View.GONE);
            } else {
                personalView.setSelected(false);
                corpView.setSelected(true);
                titleLayout.setVisibility(View.VISIBLE);
                numLayout.setVisibility(View.VISIBLE);
                titleLine.setVisibility(View.VISIBLE);
                numLine.setVisibility(View.VISIBLE);
            }
        }
        editedInvoice.setHeadType(headType);
    }

    private void resetMobile() {
        // The phone input and editedInvoice are both reset to the original number.
        if (TextUtils.isEmpty(originalInvoice.getMobileMask())) {
            phoneEdit.setText("");
        } else {
            phoneEdit.setText(originalInvoice.getMobileMask());
        }
        // The TextWatcher, once registered, shows the clear icon for non-empty text, so it is
        // hidden again after setText.
        deletePhoneIcon.setVisibility(View.GONE);
        phoneEdit.setSelection(phoneEdit.getText().length());
        // A hidden cursor marks the untouched state that the phone touch listener uses to clear
        // the field on first touch.
        phoneEdit.setCursorVisible(false);
        editedInvoice.setMobileMask(originalInvoice.getMobileMask());
    }

    private void resetTitleAndTaxNo() {
        if (!TextUtils.isEmpty(originalInvoice.getTitle())) {
            titleEdit.setText(originalInvoice.getTitle());
        } else {
            titleEdit.setText("");
        }
        // Hidden after setText for the same reason as in resetMobile, since the watcher may
        // already be attached.
        deleteTitleIcon.setVisibility(View.GONE);
        titleEdit.setSelection(titleEdit.getText().length());
        if (!TextUtils.isEmpty(originalInvoice.getTaxNo())) {
            taxNoEdit.setText(originalInvoice.getTaxNo());
        } else {
            taxNoEdit.setText("");
        }
        deleteNumIcon.setVisibility(View.GONE);
        taxNoEdit.setSelection(taxNoEdit.getText().length());
        editedInvoice.setTitle(originalInvoice.getTitle());
        editedInvoice.setTaxNo(originalInvoice.getTaxNo());
    }

    /**
     * Returns the Integer tag set by messageHandler case 3, or the fallback when no such tag
     * exists. Example: before the attributes load, a corpView click uses 2; afterwards it uses the
     * id from the second invoice type.
     */
    private int getTagOrDefault(View view, int defValue) {
        if (view != null && view.getTag() instanceof Integer) {
            return (Integer) view.getTag();
        }
        return defValue;
    }

    /**
     * 属性加载
     */
    private class AttrLoadCallback implements HttpGroup.ResultCallback {
        @Override
        public void onComplete() {

        }

        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onResponse2(HttpResult response) {
            try {
                // Only code 0 with a non-null data object is used; a missing code counts as -1,
                // and any other reply leaves the layout's defaults.
                JSONObject result = new JSONObject(response.getBody());
                JSONObject data = result.isNull("data") ? null : result.getJSONObject("data");
                int code = result.isNull("code") ? -1 : result.getInt("code");
                if (code == 0 && data != null) {
                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<InvoiceAttrBean>() {
                    }.getType();
                    InvoiceAttrBean attrBean = gson.fromJson(data.toString(), collectionType);
                    if (attrBean != null) {
                        // Views are updated only through messageHandler, which handles the parsed
                        // bean as code 3.
                        android.os.Message message = new android.os.Message();
                        message.what = 3;
                        message.obj = attrBean;
                        messageHandler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                // Parse failures, including a body that is not JSON, are caught here and leave the
                // screen unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * 开票
     */
    private class SubmitCallback implements HttpGroup.ResultCallback {
        @Override
        public void onComplete() {

        }

        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onResponse2(HttpResult response) {
            try {
                JSONObject result = new JSONObject(response.getBody());
                JSONObject data = result.isNull("data") ? null : result.getJSONObject("data");
                // With no data object nothing is posted and the screen stays as is.
                if (data != null) {
                    // getString and getBoolean throw when their key is missing, and that throw is
                    // caught below.
                    String msg = data.getString("msg");
                    boolean success = data.getBoolean("success");
                    android.os.Message message = new android.os.Message();
                    message.obj = msg;
                    if (success) {
                        message.what = 6;
                    } else {
                        message.what = 7;
                    }
                    messageHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 税号校验
     */
    private class TaxNoCheckCallback implements HttpGroup.ResultCallback {
        @Override
        public void onComplete() {

        }

        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onResponse2(HttpResult response) {
            try {
                JSONObject result = new JSONObject(response.getBody());
                JSONObject data = result.isNull("data") ? null : result.getJSONObject("data");
                if (data != null) {
                    String msg = data.getString("msg");
                    boolean success = data.getBoolean("success");
                    android.os.Message message = new android.os.Message();
                    // A successful check posts code 4, which returns the bean; a failure with a
                    // non-empty message posts code 5 together with the message.
                    if (success) {
                        message.what = 4;
                    } else if (!TextUtils.isEmpty(msg)) {
                        message.what = 5;
                        message.obj = msg;
                    }
                    messageHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener added in onCreate.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Remembers the last keyboard state, so the listener reacts only when the state changes and
     * not on every layout pass.
     */
    private boolean keyboardShown = false;

    @Override
    public ViewGroup getContainer() {
        return contentLayout;
    }

    //监听软键盘显示与隐藏，调整历史列表高度、滚动位置和底部按钮
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Logger.debug("lsp", "onGlobalLayout");
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The keyboard counts as shown when more than a quarter of the screen height is
            // covered. Example: screenHeight 2000 with a visible frame of 1200 gives 800 > 500, so
            // it is shown; a frame of 1900 gives 100, so it is not.
            boolean keyboard = (XstoreApp.screenHeight - (rect.bottom - rect.top)) > XstoreApp.screenHeight / 4;
            if (keyboard && !keyboardShown) {
                keyboardShown = true;
                Logger.debug("lsp", "onGlobalLayout sizechange " + titleTop);
                int[] location = new int[2];
                scrollContent.getLocationInWindow(location);
                // Measured after the keyboard resize, so both the scroll below and titleEdit's
                // ACTION_UP scroll use the current row position.
                titleTop = (titleLayout.getTop());
                // Example: visible frame 1200 and title row 120 tall give 1080; with density 3 the
                // cap is 690, so the list is limited to 690.
                tipListHeight = rect.bottom - rect.top - (titleLayout.getBottom() - titleLayout.getTop());
                // The history list never grows beyond 230 dp, even when more space is free.
                if (tipListHeight > (230 * getResources().getDisplayMetrics().density)) {
                    historyList.setLimitHeight((int) (230 * getResources().getDisplayMetrics().density));
                } else {
                    historyList.setLimitHeight(tipListHeight);
                }
                Logger.debug("lsp", "onGlobalLayout sizechange new" + titleTop + " tipListHeight:" + tipListHeight);
                if (scrollPending) {
                    scrollPending = false;
                    scrollContent.smoothScrollTo(0, titleTop);
                }
                // The bottom bar is hidden while the keyboard is up so it does not sit above the
                // keyboard.
                bottomLayout.setVisibility(View.GONE);
            } else if (keyboardShown && !keyboard) {
                keyboardShown = false;
                historyLayout.setVisibility(View.GONE);
                // Shown again after 150 ms instead of at once, so the bar appears only after the
                // keyboard has closed.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }, 150);
            }
        }
    };
}
