/*
 * Drives the search flow against the local shop backend. It covers the search screen with its hot
 * words, suggestions and history, the result list that a submitted keyword opens, that list's
 * price and category filters, and a promotion's goods list. searchScreen waits for the hot words
 * before handing the screen out, so each test starts after the screen's first answer is in. submit
 * types a keyword, fires the keyboard's search action and returns the ProductListActivity intent
 * that follows, or null when none was started. Each started intent is turned into an activity by
 * hand.
 */
package com.taldelor.sevenfresh.activity;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static com.taldelor.sevenfresh.activity.BrowseSupport.await;
import static com.taldelor.sevenfresh.activity.BrowseSupport.started;
import static com.taldelor.sevenfresh.activity.BrowseSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.AppConstants;
import com.taldelor.sevenfresh.searchhistory.SearchHistoryTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import shopbackend.ShopBackend;
import testsupport.Taps;

/** The search screen, its history and hot words, the result list and its filter panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest {

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("");
        // The store id was just set to empty, so the key plus the store id equals the bare key.
        // This clears the hint word that emptyKeywordSearchesTheHintWordOrNothing stores, and
        // every test starts without one.
        ParamBuilder.removeParam(AppConstants.hotWordsInfoKey);
    }

    private static SearchActivity search() {
        return searchScreen().get();
    }

    private static ActivityController<SearchActivity> searchScreen() {
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        // The grid shows "Whole Milk" only once the hot-word answer has been handled.
        await("hot words", () -> texts(screen.get().findViewById(R.id.hot_wordsgrid)).contains("Whole Milk"));
        return screen;
    }

    private static Intent submit(SearchActivity search, String keyword) {
        TextView input = (TextView) search.findViewById(R.id.et_pop_search);
        input.setText(keyword);
        // Acts as the keyboard's search key, which is how a user submits.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return started(search, ProductListActivity.class);
    }

    @Test
    public void keywordSearchListsTheMatchingGoodsAndIsKeptInHistory() {
        ActivityController<SearchActivity> screen = searchScreen();
        SearchActivity search = screen.get();
        ((TextView) search.findViewById(R.id.et_pop_search)).setText("apple");
        // Changing the text alone fetches suggestions, and the match for "apple" must show before
        // the submit.
        await("suggestions", () -> texts(search.findViewById(R.id.lv_relate_key)).contains("Fuji Apples"));
        Intent open = submit(search, "apple");
        assertNotNull(open);
        assertEquals("apple", open.getStringExtra("keyword"));
        // The submit stores the keyword at the head of the history.
        assertEquals("apple", SearchHistoryTable.getHistoryList().get(0).getWord());
        // Leaving for another screen and coming back runs the full stop-and-restart path, not only
        // pause and resume, and the history must show again after it.
        screen.pause().stop().restart().start().resume(); // Back from the results
        await("history", () -> texts(search.findViewById(R.id.lv_search_history)).contains("apple"));
        assertTrue(search.findViewById(R.id.lv_search_history).isShown());

        // The result screen is built from the intent the submit produced, so it searches "apple"
        // as sent.
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, open).setup().get();
        await("results", () -> texts(list.findViewById(R.id.list_goods)).contains("Fuji Apples"));
        assertFalse(texts(list.findViewById(R.id.list_goods)).contains("Bananas"));
    }

    /** Opened with a keyword, as a list link opens it, the search screen shows that keyword's suggestions. */
    @Test
    public void presetKeywordShowsItsSuggestions() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("keyword", "apple")).setup().get();
        await("suggestions", () -> texts(search.findViewById(R.id.lv_relate_key)).contains("Fuji Apples"));
    }

    /** A keyword that matches nothing shows no suggestions, not the last keyword's. */
    @Test
    public void keywordWithoutSuggestionsShowsNoneOfTheLastKeywords() {
        SearchActivity search = search();
        TextView input = (TextView) search.findViewById(R.id.et_pop_search);
        input.setText("apple");
        await("suggestions", () -> texts(search.findViewById(R.id.lv_relate_key)).contains("Fuji Apples"));
        input.setText("qqqq");
        // Waiting for an empty adapter, rather than for "Fuji Apples" to disappear, proves the old
        // rows were dropped and not just replaced.
        await("no suggestions", () -> ((ListView) search.findViewById(R.id.lv_relate_key)).getAdapter().getCount() == 0);
    }

    @Test
    public void emptyKeywordSearchesTheHintWordOrNothing() {
        // With no typed keyword and no hint word, submit starts nothing and returns null.
        assertNull(submit(search(), ""));
        // The hint is stored under the key plus store id that setUp cleared. The second search()
        // builds a fresh screen, which reads the hint.
        ParamBuilder.putString(AppConstants.hotWordsInfoKey + CartParams.getStoreId(), "Greek Yogurt");
        Intent open = submit(search(), "");
        assertNotNull(open);
        assertEquals("Greek Yogurt", open.getStringExtra("keyword"));
    }

    @Test
    public void filterPanelNarrowsTheResults() {
        Intent open = new Intent().putExtra("keyword", "fruit").putExtra("from_type", 2);
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, open).setup().get();
        View goods = list.findViewById(R.id.list_goods);
        await("results", () -> texts(goods).contains("Bananas") && texts(goods).contains("Fuji Apples"));

        Taps.tap(list.findViewById(R.id.navigation_right_btn));
        View panel = list.findViewById(R.id.fl_filter);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) panel.findViewById(R.id.et_min_price)).setText("10");
        ((EditText) panel.findViewById(R.id.et_max_price)).setText("20");
        // Confirming applies the 10 to 20 price range. The bananas drop out of the results, the
        // apples stay, and the panel closes.
        Taps.tap(panel.findViewById(R.id.btn_confirm));
        await("narrowed results", () -> !texts(goods).contains("Bananas"));
        assertTrue(texts(goods).contains("Fuji Apples"));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void categoryFilterScreenNamesTheGroupAndItsCategories() {
        Intent open = new Intent().putExtra("keyword", "fruit").putExtra("from_type", 2);
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, open).setup().get();
        await("results", () -> texts(list.findViewById(R.id.list_goods)).contains("Bananas"));
        Taps.tap(list.findViewById(R.id.navigation_right_btn));
        Taps.tap(list.findViewById(R.id.rl_search_category));
        // The category screen exists only after the tap, so the view is looked up again until it
        // is found.
        await("category screen", () -> list.findViewById(R.id.lv_search_filter_category) != null);
        ExpandableListView categories = (ExpandableListView) list.findViewById(R.id.lv_search_filter_category);
        await("group row", () -> categories.getChildCount() > 0);
        // Clicking the first group row opens its categories beneath it.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        // The newlines around "Fruit" make it match a whole row rather than part of a longer name.
        await("group and category rows", () -> texts(categories).startsWith("All categories\n")
                && texts(categories).contains("\nFruit\n") && texts(categories).contains("Berries"));
    }

    @Test
    public void promotionListShowsItsGoodsUnderItsTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent that this fires from main is picked up below and turned into the list screen.
        ProductListActivity.startFromPromotion(main, 3, "9001");
        Intent open = started(main, ProductListActivity.class);
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, open).setup().get();
        View goods = list.findViewById(R.id.list_goods);
        await("promotion goods", () -> texts(goods).contains("Greek Yogurt") && texts(goods).contains("Whole Milk"));
        assertFalse(texts(goods).contains("Bananas"));
        await("promotion title", () -> list.findViewById(R.id.promotion_layout).isShown()
                && texts(list.findViewById(R.id.promotion_container)).contains("Any 2 dairy items"));
    }
}
