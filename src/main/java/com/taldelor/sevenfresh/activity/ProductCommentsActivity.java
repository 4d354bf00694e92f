/*
 * Shows a product's comments in two paged tabs, all comments and comments with pictures, inside
 * one XListView. onCreate looks up the views, then initData reads the sku id, selects the all tab
 * and requests page one. requestComments sends the current tab's page counter and feature filter,
 * and onResponse2 advances that counter, appends the page to the tab's own list and rebinds the
 * one shared adapter. onLoadMore asks for the next page while pages remain, and the loading flag
 * blocks a second request until a response or error arrives.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.loadmore.XListView;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.CommentListAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CommentItemImageUrl;
import com.taldelor.sevenfresh.bean.CommentItemsBean;
import com.taldelor.sevenfresh.bean.GoodCommentsList;
import com.taldelor.sevenfresh.api.GoodCommentsResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductCommentsActivity extends BaseActivity implements HttpGroup.ResultCallback,
        XListView.XListViewListener {
    private XListView commentList;
    private LinearLayout hasCommentLayout;
    private LinearLayout noCommentLayout;
    private TextView picCommentText;
    private TextView allCommentText;
    private TextView goodRateText;
    private View allPicIcon;
    private View hasPicIcon;
    private View allCommentLayout;
    private View picCommentLayout;
    private CommentListAdapter adapter;
    /**
     * Tab ids for switchTab; currentTab starts at 1, which matches neither, so the first switchTab
     * call always applies the styling.
     */
    private final int TAB_ALL = 101;
    private final int TAB_PIC = 102;
    private int currentTab = 1;
    private TextView backText;
    /**
     * Each tab's counter holds the next page number to request, and onResponse2 advances it after
     * a page arrives.
     */
    private int allPage = 1;
    private int picPage = 1;
    /**
     * Page count from the latest response of either tab; hasMorePages compares the current tab's
     * counter against it.
     */
    private int totalPage = 0;
    private int pageSize = 20;
    /**
     * Set by onLoadMore before it requests, cleared by onResponse2 and onError2, so auto-load
     * cannot send a duplicate request.
     */
    private boolean loading = false;
    private List<CommentItemsBean> allComments = new ArrayList<CommentItemsBean>();
    private List<CommentItemsBean> picComments = new ArrayList<CommentItemsBean>();
    // 0 = all comments, 4 = comments with pictures
    private int feature = 0;
    private String skuId = "";
    /**
     * Set by a tab click so that the next response empties that tab's list before appending the
     * fresh first page.
     */
    private boolean resetAllList = false;
    private boolean resetPicList = false;

    public static void start(BaseActivity from, String skuId) {
        Intent intent = new Intent(from, ProductCommentsActivity.class);
        // The sku id travels under the "orderID" key; initData reads the same key,
        // so both must change together.
        intent.putExtra("orderID", skuId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because switchTab and the click
        // listeners use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        backText.setOnClickListener(this);
    }

    public void requestComments() {
        // The page sent comes from the counter of the tab that feature selects, so feature must
        // already be set when this runs.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("skuId", skuId);
        params.put("storeId", CartParams.getStoreId());
        if (feature == 0) {
            params.put("page", "" + allPage);
        } else {
            params.put("page", "" + picPage);
        }
        params.put("pageSize", "" + pageSize);
        params.put("feature", "" + feature);
        // onResponse2 handles only results whose message parses to 1037, the same id passed here.
        RequestSender.sendRequest(this, this, 1, "7fresh.comment.listByWare", params, true, 1037);
    }

    private void initData() {
        setTitleRes(R.string.comments_title_str);
        allPage = 1;
        feature = 0;
        // Null if the extra is missing; start always puts it.
        skuId = getIntent().getStringExtra("orderID");
        // Styles the all tab, since currentTab still holds its initial 1.
        switchTab(TAB_ALL);
        requestComments();
    }

    private void initViews() {
        allCommentLayout = findViewById(R.id.all_comment);
        picCommentLayout = findViewById(R.id.pic_comment);
        backText = (TextView) findViewById(R.id.navigation_left_tv);
        allCommentLayout.setOnClickListener(this);
        picCommentLayout.setOnClickListener(this);
        hasPicIcon = findViewById(R.id.ic_comment_has_pic);
        allPicIcon = findViewById(R.id.ic_comment_all_pic);
        allCommentText = (TextView) findViewById(R.id.all_comment_tv);
        picCommentText = (TextView) findViewById(R.id.pic_comment_tv);
        goodRateText = (TextView) findViewById(R.id.tv_comment_good_per);
        commentList = (XListView) findViewById(R.id.comment_list);
        hasCommentLayout = (LinearLayout) findViewById(R.id.ll_has_comment_content);
        noCommentLayout = (LinearLayout) findViewById(R.id.ll_no_comment_product_detail);
        // Only load-more is used; pull-to-refresh stays off, so onRefresh is never relied on.
        commentList.setPullRefreshEnable(false);
        commentList.setPullLoadEnable(true);
        commentList.setAutoLoadEnable(true);
        commentList.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_left_tv:
                finish();
                break;
            case R.id.all_comment:
                // Unlike the picture tab, allComments is not cleared here, so the old list stays
                // on screen until the first page arrives and resetAllList clears it.
                resetAllList = true;
                allPage = 1;
                switchTab(TAB_ALL);
                // feature must be set before requestComments, which reads it to pick the page counter and
                // the filter.
                feature = 0;
                requestComments();
                break;
            case R.id.pic_comment:
                // The picture list is cleared at once and also flagged, so the next response
                // clears it again before appending.
                resetPicList = true;
                picPage = 1;
                picComments.clear();
                picPage = 1;
                switchTab(TAB_PIC);
                feature = 4;
                requestComments();
                break;
        }
    }

    private void switchTab(int tab) {
        // Clicking the tab that is already shown keeps the styling and only reloads its first
        // page.
        if (tab != currentTab) {
            if (tab == TAB_ALL) {
                currentTab = TAB_ALL;
                hasPicIcon.setVisibility(View.GONE);
                allPicIcon.setVisibility(View.VISIBLE);
                allCommentText.setTextColor(getResources().getColor(R.color.color_16598b));
                allCommentText.getPaint().setFakeBoldText(true);
                picCommentText.getPaint().setFakeBoldText(false);
                picCommentText.setTextColor(getResources().getColor(R.color.bg_black));
            } else {
                hasPicIcon.setVisibility(View.VISIBLE);
                allPicIcon.setVisibility(View.GONE);
                currentTab = TAB_PIC;
                allCommentText.setTextColor(getResources().getColor(R.color.bg_black));
                allCommentText.getPaint().setFakeBoldText(false);
                picCommentText.setTextColor(getResources().getColor(R.color.color_16598b));
                picCommentText.getPaint().setFakeBoldText(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onResponse2(HttpResult result) {
        // The request id comes back as the result message and is parsed to pick the handler.
        String functionID = result.getMessage();
        switch (ResponseCodeUtil.parseInt(functionID)) {
            case 1037:
                // A late page of the tab that was left is not the shown tab's.
                if (!("" + feature).equals(result.getRequest().getData().optString("feature"))) {
                    break;
                }
                // GoodCommentsResponse parses the raw body; getData is null when nothing usable
                // was parsed, and then the counters, lists and footer stay as they are.
                GoodCommentsResponse response = new GoodCommentsResponse(this);
                response.parse(result.getBody());
                GoodCommentsList data = response.getData();
                loading = false;
                commentList.stopLoadMore();
                commentList.stopRefresh();
                if (data != null) {
                    // The header counts and good rate come from every response, whichever tab
                    // asked for it.
                    allCommentText.setText("全部评价(" + data.getTotalNum() + ")");
                    picCommentText.setText("有图(" + data.getHaveImgNum() + ")");
                    goodRateText.setText(data.getPositiveRate() + "% 好评");
                    if (feature == 0) {
                        // The counter reaching 2 means page one just arrived, so the old list is
                        // dropped and page one replaces it: allPage 1 becomes 2, allComments is
                        // cleared, then the new items are appended.
                        allPage++;
                        if (allPage == 2) {
                            allComments.clear();
                        }
                    } else {
                        picPage++;
                        if (picPage == 2) {
                            picComments.clear();
                        }
                    }
                    if (data != null) {
                        totalPage = data.getTotalPage();
                        // Both flags are checked whatever the tab, so a pending reset for the
                        // other tab is also consumed here.
                        if (resetAllList) {
                            resetAllList = false;
                            allComments.clear();
                        }
                        if (resetPicList) {
                            resetPicList = false;
                            picComments.clear();
                        }
                        List<CommentItemsBean> newComments = data.getPageList();
                        // An empty or null page adds nothing, but the counter has still moved on.
                        if (newComments != null && newComments.size() > 0) {
                            if (feature == 0) {
                                allComments.addAll(newComments);
                            } else {
                                picComments.addAll(newComments);
                            }
                        }
                    }
                    if (feature == 0) {
                        // One adapter serves both tabs; switching tabs hands it the other list,
                        // and prepareImages runs over every loaded comment each time.
                        if (adapter == null) {
                            for (CommentItemsBean bean : allComments) {
                                prepareImages(bean);
                            }
                            adapter = new CommentListAdapter(this, allComments);
                            commentList.setAdapter(adapter);
                        } else {
                            for (CommentItemsBean bean : allComments) {
                                prepareImages(bean);
                            }
                            adapter.setComments(allComments);
                        }
                    } else {
                        if (adapter == null) {
                            for (CommentItemsBean bean : picComments) {
                                prepareImages(bean);
                            }
                            adapter = new CommentListAdapter(this, picComments);
                            commentList.setAdapter(adapter);
                        } else {
                            for (CommentItemsBean bean : picComments) {
                                prepareImages(bean);
                            }
                            adapter.setComments(picComments);
                        }
                    }
                    // Example: with totalPage 3, the third page makes allPage 4; 4 - 1 < 3 is
                    // false, so the footer shows no more and loading stops.
                    if (!hasMorePages()) {
                        commentList.getFooterView().showDefaultNoMore(true);
                        commentList.setPullLoadEnable(false);
                        commentList.setAutoLoadEnable(false);

                    } else {
                        commentList.getFooterView().showDefaultNoMore(false);
                        commentList.setPullLoadEnable(true);
                        commentList.setAutoLoadEnable(true);
                    }
                }
                boolean hasData;
                // An empty list hides the footer's no-more text and the list itself, and the
                // no-comment layout is shown instead.
                if (feature == 0) {
                    if (allComments.size() > 0) {
                        hasData = true;
                    } else {
                        hasData = false;
                        if (commentList != null) {
                            commentList.getFooterView().showDefaultNoMore(false);
                        }
                    }
                } else {
                    if (picComments.size() > 0) {
                        hasData = true;
                    } else {
                        hasData = false;
                        commentList.getFooterView().showDefaultNoMore(false);
                    }
                }
                setListVisible(hasData);
                break;
            default:
                break;
        }
    }

    /**
     * Pairs each small image with the big image at the same index and fills the bean's image
     * list with the pairs afresh, since every response prepares all loaded comments again. A big
     * image is set only when that index exists, so a shorter big list leaves the remaining pairs
     * without one. A null small list leaves the image list empty.
     */
    private void prepareImages(CommentItemsBean bean) {
        List<CommentItemImageUrl> uiImages = bean.getCommentImagesBean();
        // The list is cleared first, so repeated calls on the same bean do not pile up duplicate
        // pairs.
        uiImages.clear();
        if (bean.getCommentSmImages() == null) {
            return;
        }
        for (int i = 0; i < bean.getCommentSmImages().size(); i++) {
            CommentItemImageUrl url = new CommentItemImageUrl();
            url.setCommentImages(bean.getCommentSmImages().get(i));
            if (bean.getCommentBigImages() != null && bean.getCommentBigImages().size() > i) {
                url.setCommentBigImages(bean.getCommentBigImages().get(i));
            }
            uiImages.add(url);
        }
    }

    /**
     * Toggles between the comment list and the no-comment layout; hasCommentLayout is not touched.
     */
    private void setListVisible(boolean shown) {
        if (shown) {
            commentList.setVisibility(View.VISIBLE);
            noCommentLayout.setVisibility(View.GONE);
        } else {
            commentList.setVisibility(View.GONE);
            noCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counter minus one is the number of pages received for the tab; before any response totalPage
     * is 0, so this is false.
     */
    private boolean hasMorePages() {
        if (feature == 0) {
            if (allPage - 1 < totalPage) {
                return true;
            } else {
                return false;
            }
        } else {
            if (picPage - 1 < totalPage) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onError2(HttpError error) {
        loading = false;
        commentList.stopLoadMore();
        setListVisible(false);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public ViewGroup getContainer() {
        // Hands BaseActivity the fl_content view group from this activity's layout.
        return (ViewGroup) findViewById(R.id.fl_content);
    }


    @Override
    public void onLoadMore() {
        // With a request in flight or no pages left, the footer switches to no more and load-more
        // is turned off until a later response turns it back on.
        if (hasMorePages() && !loading) {
            loading = true;
            requestComments();
        } else {
            commentList.getFooterView().showDefaultNoMore(true);
            commentList.setPullLoadEnable(false);
            commentList.setAutoLoadEnable(false);
        }
    }
}
