/*
 * Opens a product's detail page, taps into its comment list and checks that list against the
 * backend's comments for the product. It covers the first page, the next page added through the
 * footer, and the with-pictures tab. rows unwraps the list's adapter so that counts and positions
 * cover comments only. awaitRows idles until the count is exactly the expected one or ten seconds
 * pass.
 */
package com.taldelor.sevenfresh.activity;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.loadmore.XListView;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.CommentItemsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopbackend.ShopBackend;

/** A product's comment list, opened from its detail page, page by page from the local shop backend. */
@RunWith(RobolectricTestRunner.class)
public class ProductCommentsTest {

    @Before
    public void setUp() {
        // Resets FastClicks so that taps made in earlier tests do not bear on the taps here.
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("");
    }

    @Test
    public void commentListPagesAndFiltersThoseWithPictures() {
        ProductDetailActivity detail = ProductDetailTest.open("100001");
        // Waiting for the total of 23 means the detail page has its data before the comments row
        // is tapped.
        ProductDetailTest.awaitText((TextView) detail.findViewById(R.id.tv_product_detail_top_comments_descrip_num), "23");
        ProductDetailTest.tap(detail.findViewById(R.id.rl_comments_list));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ProductCommentsActivity.class.getName(), next.getComponent().getClassName());
        // The intent that the detail page fired is turned into a new activity by hand, since
        // Robolectric does not start it on its own.
        ProductCommentsActivity comments = Robolectric.buildActivity(ProductCommentsActivity.class, next).setup().get();
        XListView list = (XListView) comments.findViewById(R.id.comment_list);

        // The first page holds 20 of the 23 comments. The header labels give 23 in all and 10 with
        // pictures.
        awaitRows(list, 20);
        assertEquals("全部评价(23)", ((TextView) comments.findViewById(R.id.all_comment_tv)).getText().toString());
        assertEquals("有图(10)", ((TextView) comments.findViewById(R.id.pic_comment_tv)).getText().toString());
        assertEquals("83% 好评", ((TextView) comments.findViewById(R.id.tv_comment_good_per)).getText().toString());
        assertEquals("Ming", ((CommentItemsBean) rows(list).getItem(0)).getNickName());

        list.getFooterView().performClick();
        // The footer loads the next page, which adds the last 3 comments: 20 + 3 = 23 rows, with
        // the new rows after the old ones.
        awaitRows(list, 23);
        assertEquals("Lily", ((CommentItemsBean) rows(list).getItem(22)).getNickName());
        assertEquals(2, ((CommentItemsBean) rows(list).getItem(22)).getCommentImagesBean().size());
        // Rows of the first page keep their one picture when the second page arrives.
        assertEquals(1, ((CommentItemsBean) rows(list).getItem(0)).getCommentImagesBean().size());

        ProductDetailTest.tap(comments.findViewById(R.id.pic_comment));
        // The pictures tab replaces the rows with the 10 comments that have pictures, matching its
        // label.
        awaitRows(list, 10);
    }

    /** A page still on its way when the user changes tab stays out of the new tab's list. */
    @Test
    public void aPageThatArrivesAfterTheTabChangedIsNotAddedToIt() throws InterruptedException {
        ProductDetailActivity detail = ProductDetailTest.open("100001");
        ProductDetailTest.awaitText((TextView) detail.findViewById(R.id.tv_product_detail_top_comments_descrip_num), "23");
        ProductDetailTest.tap(detail.findViewById(R.id.rl_comments_list));
        ProductCommentsActivity comments = Robolectric.buildActivity(ProductCommentsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        XListView list = (XListView) comments.findViewById(R.id.comment_list);
        awaitRows(list, 20);

        list.getFooterView().performClick();
        Thread.sleep(1500); // The next page's answer is in, not yet handled.
        // The tab is changed while that answer is still queued, so the late page is handled only
        // after the switch.
        ProductDetailTest.tap(comments.findViewById(R.id.pic_comment));
        awaitRows(list, 10);
        // If the late page had been added, the count would not settle at 10, or rows without
        // pictures would show up here.
        for (int i = 0; i < 10; i++) {
            assertTrue(((CommentItemsBean) rows(list).getItem(i)).getCommentImagesBean().size() > 0);
        }
    }

    private static ListAdapter rows(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // The footer makes ListView wrap the adapter in a HeaderViewListAdapter. Unwrapping keeps
        // the footer out of counts and item positions.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static void awaitRows(XListView list, int count) {
        long end = System.currentTimeMillis() + 10000;
        // An adapter that is not yet set counts as no rows, so the wait keeps going instead of
        // failing on null.
        while ((rows(list) == null || rows(list).getCount() != count) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(count, rows(list) == null ? 0 : rows(list).getCount());
    }
}
