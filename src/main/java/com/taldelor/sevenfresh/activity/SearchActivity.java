/*
 * Runs the product search screen. Each edit of the text box either fetches auto-spell suggestions
 * for the typed text or, once the box is empty, returns to the panel of hot words and search
 * history. HotWordCallback and AutoSpellCallback parse their network answers into the hotWords and
 * relateWords lists, then pass message codes to uiHandler, and only the handler updates views from
 * those lists. Submitting from the keyboard or tapping a list item opens the product list with the
 * keyword plus the promotionId, couponId and tips taken from the launching intent; when either of
 * the first two is set, hot words and history stay hidden. A "closesearch" broadcast finishes the
 * screen.
 */
package com.taldelor.sevenfresh.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.AutoSpellAdapter;
import com.taldelor.sevenfresh.adapter.HotWordAdapter;
import com.taldelor.sevenfresh.adapter.SearchHistoryAdapter2;
import com.taldelor.sevenfresh.adapter.SearchSuggestionAdapter;
import com.taldelor.sevenfresh.app.AppConstants;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.fragment.HomeFragment;
import com.taldelor.sevenfresh.product.SearchApi;
import com.taldelor.sevenfresh.searchhistory.SearchHistory;
import com.taldelor.sevenfresh.searchhistory.SearchHistoryTable;
import com.taldelor.sevenfresh.util.SearchNavigator;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;
import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    /**
     * Finishes this screen on a "closesearch" broadcast; onCreate registers it and onDestroy
     * unregisters it.
     */
    private SearchCloseReceiver closeReceiver;
    private AutoCompleteTextView searchInput;
    private RelativeLayout searchHistoryLayout;
    private ListView searchHistoryList;
    private TextView historyTxt;
    private View historyDivider;
    private View historyDividerLine;
    private View dividerTop;
    private ListView categoryList;
    private ListView linkList;
    private ListView relateKeyList;
    private TextView cancelView;
    private LinearLayout relateKeyLayout;
    private SearchHistoryAdapter2 historyAdapter;
    private TextView deleteHistory;
    private ImageButton clearInputButton;
    /**
     * HotWordCallback fills this through parseWords, and the MSG_HOT_WORDS case of uiHandler reads
     * it.
     */
    private List<String> hotWords = new ArrayList<String>();
    /**
     * Emptied and refilled on each auto-spell answer. relateKeyList taps index into it by
     * position, so it must match the adapter last built from it.
     */
    private List<String> relateWords = new ArrayList<String>();
    private LinearLayout hotWordsLayout;
    private GridView hotWordsGrid;
    /**
     * refreshHistory refills this list in place and then notifies historyAdapter, which was built
     * with it.
     */
    private List<SearchHistory> historyItems = new ArrayList<SearchHistory>();
    private TextView noHistoryTips;
    private TextView hotWordTips;
    /**
     * Read from the "promotionId" extra in showIconPopup, so it is only set once initSearchInput
     * has run. Together with couponId, it switches the screen into a mode without hot words or
     * history.
     */
    private String promotionId;
    /**
     * The per-store hint loaded in showIconPopup; it is used as the keyword when the user submits
     * an empty box.
     */
    private String defaultHint;
    private String couponId;
    private String tips;

    /**
     * Opens the screen with a preset keyword, which showIconPopup later puts into the box.
     */
    public static void start(BaseActivity activity,String keyword){
        Intent intent = new Intent(activity,SearchActivity.class);
        intent.putExtra("keyword",keyword);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        closeReceiver = new SearchCloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("closesearch");
        // The filter admits only the "closesearch" action that SearchCloseReceiver reacts to.
        HomeFragment.registerAppReceiver(this, closeReceiver, filter);

        pageId = "0004";

        if (getIntent() != null) {
            // couponId and tips are read before initSearchInput, because the history adapter built
            // there receives them.
            couponId = getIntent().getStringExtra("couponId");
            tips = getIntent().getStringExtra("tips");
        }

        // Binds every view field. It must run before initSearchInput and bindListeners, which dereference
        // those fields.
        findViews();

        initSearchInput();
        bindListeners();

        // promotionId was already set by showIconPopup inside initSearchInput, so this check sees
        // both extras.
        if (TextUtils.isEmpty(couponId) && TextUtils.isEmpty(promotionId)) {
            requestHotWords();
        }

        // Delayed so the keyboard is requested after the layout is up; onDestroy drops the message
        // if the screen closes first.
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 300);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so searches saved while on the result screen appear when the user
        // comes back.
        if (TextUtils.isEmpty(couponId) && TextUtils.isEmpty(promotionId)) {
            refreshHistory();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null){
            // Reapplies the keyword and promotion mode from the new intent; couponId and tips keep
            // the values read in onCreate.
            showIconPopup(intent);
        }
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
    }

    private void initSearchInput() {
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Reads the box itself rather than s, and skips empty text.
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    onKeywordChanged(searchInput.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the box holds text.
                if (TextUtils.isEmpty(s)) {
                    clearInputButton.setVisibility(View.GONE);
                } else {
                    clearInputButton.setVisibility(View.VISIBLE);
                }

                // Runs for empty text too; that is how clearing the box brings back the hot word
                // panel.
                if (s != null){
                    loadSuggestions(s.toString());
                }

            }

        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Accepts the search and done actions, plus a hardware Enter key-down. event is
                // null for IME actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE || ((event != null) &&
                        (KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                        && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    // Typed text wins and an empty box falls back to defaultHint. With neither,
                    // the action is still consumed but nothing opens.
                    if (searchInput.getText().toString().length() > 0) {
                        // The same event id is logged for typed and hint keywords; only the
                        // keyword argument differs.
                        AnalyticsTracker.trackEvent("201708241|51", searchInput.getText().toString(), "", null);
                        SearchNavigator.openProductList(SearchActivity.this, searchInput.getText().toString(), promotionId,couponId,tips);
                    } else if (!TextUtils.isEmpty(defaultHint)) {
                        AnalyticsTracker.trackEvent("201708241|51", defaultHint, "",null);
                        SearchNavigator.openProductList(SearchActivity.this, defaultHint, promotionId,couponId,tips);
                    }
                    handled = true;
                }

                return handled;
            }
        });

        // After the watcher, so a preset keyword shows its suggestions.
        if (getIntent() != null) {
            showIconPopup(getIntent());
        }
        // Built after showIconPopup, so it receives the promotionId from the intent.
        historyAdapter = new SearchHistoryAdapter2(this, historyItems, promotionId,couponId,tips);
        searchHistoryList.setAdapter(historyAdapter);
    }

    /**
     * Applies a launching intent. Setting the keyword moves the cursor to its end and fires the
     * watcher, which starts a suggestion request. promotionId, read here, decides which panels
     * show.
     */
    private void showIconPopup(Intent intent) {
        String keyword = intent.getStringExtra("keyword");
        promotionId = intent.getStringExtra("promotionId");
        if (!TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            Editable etext = searchInput.getText();
            Selection.setSelection(etext, etext.length());
        }
        if (!TextUtils.isEmpty(promotionId)) {
            // Both branches load the same stored hint, keyed by the hot-word key plus the current
            // store id, so each store keeps its own hint.
            defaultHint = ParamBuilder.getString(AppConstants.hotWordsInfoKey + CartParams.getStoreId());
            if (!TextUtils.isEmpty(defaultHint)) {
                searchInput.setHint(defaultHint);
            }
            hotWordsLayout.setVisibility(View.GONE);
            searchHistoryLayout.setVisibility(View.GONE);
        } else {
            // normal search
            defaultHint = ParamBuilder.getString(AppConstants.hotWordsInfoKey + CartParams.getStoreId());
            if (!TextUtils.isEmpty(defaultHint)) {
                searchInput.setHint(defaultHint);
            }
            // With a keyword, the watcher has already switched to result mode, so the panels are
            // left hidden.
            if (TextUtils.isEmpty(keyword)) {
                hotWordsLayout.setVisibility(View.VISIBLE);
                searchHistoryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onKeywordChanged(String keyword) {
    }

    /**
     * Non-empty text enters result mode and sends an auto-spell request whose callback remembers
     * this keyword.
     */
    private void loadSuggestions(String keyword) {
        if (keyword != null && keyword.length() > 0) {
            showResultMode(true, keyword);
            SearchApi.autoSpell(this, new AutoSpellCallback(keyword),keyword);
        } else {
            // Empty adapters (1 for categoryList, 2 for linkList) replace the old suggestions
            // before the screen leaves result mode.
            categoryList.setAdapter(new SearchSuggestionAdapter(this, 1, "", new ArrayList<>(),promotionId,couponId,tips));
            linkList.setAdapter(new SearchSuggestionAdapter(this, 2, "", new ArrayList<>(),promotionId,couponId,tips));
            showResultMode(false,"");
        }

    }

    /**
     * true shows the suggestion lists in place of the idle panel. false restores the idle panel:
     * hot words and history come back only without couponId and promotionId, and the relate-key
     * panel opened by showRelateKeys is hidden.
     */
    public void showResultMode(boolean resultMode,String keyword) {
        if (resultMode) {
            hotWordTips.setVisibility(View.GONE);
            hotWordsGrid.setVisibility(View.GONE);
            searchHistoryLayout.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
            linkList.setVisibility(View.VISIBLE);
            hotWordsLayout.setVisibility(View.GONE);
            dividerTop.setVisibility(View.GONE);
        } else {
            if(TextUtils.isEmpty(couponId) && TextUtils.isEmpty(promotionId)) {
                hotWordsLayout.setVisibility(View.VISIBLE);
                searchHistoryLayout.setVisibility(View.VISIBLE);
            }else{
                hotWordsLayout.setVisibility(View.GONE);
                searchHistoryLayout.setVisibility(View.GONE);
            }
            dividerTop.setVisibility(View.VISIBLE);
            hotWordsGrid.setVisibility(View.VISIBLE);
            hotWordTips.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.GONE);
            linkList.setVisibility(View.GONE);
            relateKeyLayout.setVisibility(View.GONE);
            relateKeyList.setVisibility(View.GONE);

        }
    }

    private void findViews() {
        dividerTop = findViewById(R.id.divider_10dp);

        hotWordTips = (TextView) findViewById(R.id.hot_word_tips);

        relateKeyLayout = (LinearLayout) findViewById(R.id.ll_relate_key);
        relateKeyList = (ListView) findViewById(R.id.lv_relate_key);
        // position indexes relateWords directly, which holds as long as the list has no header
        // rows.
        relateKeyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = relateWords.get(position);
                SearchNavigator.openProductList(SearchActivity.this, keyword, promotionId,couponId,tips);
            }
        });
        relateKeyList.setFooterDividersEnabled(true);

        historyTxt = (TextView) findViewById(R.id.history_txt);
        historyDivider = findViewById(R.id.divider);
        historyDividerLine = findViewById(R.id.history_divider);
        hotWordsGrid = (GridView) findViewById(R.id.hot_wordsgrid);

        searchHistoryLayout = (RelativeLayout) findViewById(R.id.ll_search_history);
        searchHistoryList = (ListView) findViewById(R.id.lv_search_history);

        categoryList = (ListView) findViewById(R.id.lv_search_category);
        linkList = (ListView) findViewById(R.id.lv_search_link);
        searchInput = (AutoCompleteTextView) findViewById(R.id.et_pop_search);

        cancelView = (TextView) findViewById(R.id.tv_my_order_pop_search_cancal);
        deleteHistory = (TextView) findViewById(R.id.delete_history);
        // This one is wired here rather than in bindListeners; its case in onClick opens the
        // delete dialog.
        deleteHistory.setOnClickListener(this);
        clearInputButton = (ImageButton) findViewById(R.id.iv_my_order_delete);
        hotWordsLayout = (LinearLayout) findViewById(R.id.ll_hot_words);
        noHistoryTips = (TextView) findViewById(R.id.no_history_tips);
    }


    /**
     * Builds a new adapter on each call; each hot word item also receives promotionId, couponId
     * and tips.
     */
    private void showHotWords(List<String> titles) {
        HotWordAdapter adapter = new HotWordAdapter(this, titles,promotionId,couponId,tips);
        hotWordsGrid.setAdapter(adapter);
    }

    /**
     * Opens the relate-key panel even for an empty list, which replaces the words of an earlier
     * keyword.
     */
    private void showRelateKeys(List<String> titles, String keyword) {
        relateKeyLayout.setVisibility(View.VISIBLE);
        relateKeyList.setVisibility(View.VISIBLE);
        dividerTop.setVisibility(View.GONE);
        AutoSpellAdapter autoSpellAdapter = new AutoSpellAdapter(this, titles, keyword);
        relateKeyList.setAdapter(autoSpellAdapter);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the switch covers the three views this
        // class wires.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.delete_history:
                confirmDeleteHistory();
                break;
            case R.id.tv_my_order_pop_search_cancal:
                hideKeyboard();
                finish();
                break;
            case R.id.iv_my_order_delete:
                // Clearing the text fires the watcher, which hides this button and returns to the
                // idle panel.
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * The stored list replaces historyItems only when it is non-empty. Otherwise the list view is
     * hidden and the no-history tip is shown, and historyItems is left as it was.
     */
    private void refreshHistory() {
        List<SearchHistory> sh =SearchHistoryTable.getHistoryList();
        if(TextUtils.isEmpty(couponId) && TextUtils.isEmpty(promotionId)) {
            dividerTop.setVisibility(View.VISIBLE);
            searchHistoryLayout.setVisibility(View.VISIBLE);
        }else{
            dividerTop.setVisibility(View.GONE);
            searchHistoryLayout.setVisibility(View.GONE);
        }
        if (sh != null && sh.size() > 0) {
            // Cleared first so rows don't repeat across resumes.
            historyItems.clear();
            historyItems.addAll(sh);
            historyAdapter.notifyDataSetChanged();
            searchHistoryList.setVisibility(View.VISIBLE);

            deleteHistory.setVisibility(View.VISIBLE);
            noHistoryTips.setVisibility(View.GONE);
        } else {
            deleteHistory.setVisibility(View.GONE);
            searchHistoryList.setVisibility(View.GONE);
            noHistoryTips.setVisibility(View.VISIBLE);
        }

        historyDivider.setVisibility(View.VISIBLE);
        historyTxt.setVisibility(View.VISIBLE);
    }

    private void requestHotWords() {
        SearchApi.getHotWords(this, new HotWordCallback(), 1);
    }

    public enum JSON_TYPE {
        JSON_TYPE_ARRAY, JSON_TYPE_ERROR
    }

    private class HotWordCallback implements HttpGroup.ResultCallback {

        public HotWordCallback() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError2(HttpError error) {
        }

        /**
         * Expects data.success to be true and data.hotwords to be an array. A missing or null
         * field at any level leaves hotWords unchanged.
         */
        @Override
        public void onResponse2(HttpResult response) {
            String result = response.getBody();
            try {
                JSONObject jsonRoot = new JSONObject(result);
                JSONArray titles = null;
                JSONObject root = jsonRoot.isNull("data") ? null : jsonRoot.getJSONObject("data");
                if (root != null) {
                    boolean success = root.isNull("success") ? false : root.getBoolean("success");
                    if (success) {
                        titles = root.isNull("hotwords") ? null : root.getJSONArray("hotwords");
                        if (titles != null) {
                            parseWords(titles, hotWords);
                        }
                    }
                }

            } catch (JSONException e) {
                // A malformed body leaves hotWords as it was and still falls through to the choice
                // below.
                e.printStackTrace();
            }

            // Views are changed only through uiHandler. An empty list hides the hot word panel
            // instead of showing it.
            if (hotWords.size() > 0) {
                uiHandler.obtainMessage(MSG_HOT_WORDS).sendToTarget();
            } else {
                uiHandler.obtainMessage(MSG_HIDE_PANELS).sendToTarget();
            }
        }
    }

    private class AutoSpellCallback implements HttpGroup.ResultCallback {

        private String keyword;

        public AutoSpellCallback(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError2(HttpError error) {
        }

        /**
         * Uses the same envelope as the hot words answer but reads "autoSpells". relateWords is
         * emptied first, so a failed or empty answer shows an empty panel.
         */
        @Override
        public void onResponse2(HttpResult response) {
            String result = response.getBody();
            relateWords.clear();
            try {
                JSONObject jsonRoot = new JSONObject(result);
                if (jsonRoot == null) {
                    return;
                }

                JSONArray spells = null;
                JSONObject root = jsonRoot.isNull("data") ? null : jsonRoot.getJSONObject("data");
                if (root != null) {
                    boolean success = root.isNull("success") ? false : root.getBoolean("success");
                    if (success) {
                        spells = root.isNull("autoSpells") ? null : root.getJSONArray("autoSpells");
                        if (spells != null) {
                            parseWords(spells, relateWords);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Posted even when relateWords is empty, so no earlier keyword's words stay shown. The
            // keyword rides in msg.obj so the adapter can work with the text it was fetched for.
            Message msg = uiHandler.obtainMessage();
            msg.obj = keyword;
            msg.what = MSG_RELATE_WORDS;
            msg.sendToTarget();
        }
    }

    /**
     * Gson turns the JSON array into strings. The target list is replaced only when that yields at
     * least one item, so an empty array keeps the old contents.
     */
    private void parseWords(JSONArray titleArray, List<String> strings) {
        Gson gson = new Gson();
        List<String> messages = gson.fromJson(titleArray.toString(),
                new TypeToken<List<String>>() {
                }.getType());
        if (messages != null && messages.size() > 0) {
            strings.clear();
            strings.addAll(messages);
        }
    }

    /**
     * Message codes for uiHandler. They only need to be distinct within it.
     */
    private final int MSG_HOT_WORDS = 10000;

    private final int MSG_RELATE_WORDS = 10001;

    private final int MSG_HIDE_PANELS = 10002;
    private final int MSG_SHOW_KEYBOARD = 10003;
    /**
     * Created as an activity field, so it is tied to the main looper; it applies every view change
     * the network callbacks request.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_HOT_WORDS:
                    hotWordTips.setVisibility(View.VISIBLE);
                    showHotWords(hotWords);
                    break;
                case MSG_RELATE_WORDS:
                    String key = (String) msg.obj;
                    // show relate words
                    showRelateKeys(relateWords, key);
                    break;
                case MSG_HIDE_PANELS:
                    hotWordTips.setVisibility(View.GONE);
                    hotWordsLayout.setVisibility(View.GONE);
                    dividerTop.setVisibility(View.GONE);
                    // When history is visible the divider line is removed; otherwise it is made
                    // invisible and keeps its space.
                    if (searchHistoryLayout.getVisibility() == View.VISIBLE) {
                        historyDividerLine.setVisibility(View.GONE);
                    } else {
                        historyDividerLine.setVisibility(View.INVISIBLE);
                    }

                    break;
                case MSG_SHOW_KEYBOARD:
                    showKeyboard();
                    break;
            }
        }
    };

    private void showKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchInput, 0);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending keyboard or result message so none of them touches the views of a
        // destroyed screen.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(closeReceiver);
    }

    /**
     * Back presses and outside taps can't dismiss the dialog; only OK clears the history.
     */
    private void confirmDeleteHistory() {
        LoadingDialogHelper.createBuilder(this)
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setMessage(R.string.delete_search_history_certain)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearHistory();
                        dialog.dismiss();
                    }
                }, getResources().getColor(R.color.bg_blue_B_light_blue))
                .setNegativeButton(R.string.fresh_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * historyItems is cleared here because refreshHistory leaves it untouched when the table is
     * empty; otherwise the adapter would still hold the deleted rows.
     */
    private void clearHistory() {
        SearchHistoryTable.clearHistory();
        historyItems.clear();
        refreshHistory();
    }

    /**
     * Any broadcast that reaches it closes the screen; the filter in onCreate limits it to
     * "closesearch".
     */
    class SearchCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                finish();
            }
        }
    }

}
