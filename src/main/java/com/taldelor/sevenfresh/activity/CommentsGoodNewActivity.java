/*
 * Shows the products of one order so the user can comment on them and add photos. onCreate finds
 * the views, reads the order id and asks for the order's comment list. The list reply builds a
 * CommentAdapter that reports back through this activity's listener methods. A first comment goes
 * out as a save request and an added one as an attach request; either success reloads the list.
 * The photo picker's result is handed to the adapter together with the list and image view that
 * onPhotoSelect last stored. The back actions ask for confirmation while a submit is running or
 * the adapter holds image comments.
 */
package com.taldelor.sevenfresh.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brimero.library.bean.ImageFolderBean;
import com.gyf.barlibrary.OSUtils;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.CommentAdapter;
import com.taldelor.sevenfresh.adapter.CommentImageAdapter;
import com.taldelor.sevenfresh.api.BaseResponse;
import com.taldelor.sevenfresh.api.OrderCommentResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CommentItemImageUrl;
import com.taldelor.sevenfresh.bean.CommentItemsBean;
import com.taldelor.sevenfresh.bean.OrderComment;
import com.taldelor.sevenfresh.util.KeyboardUtils;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;
import com.taldelor.sevenfresh.widget.CustomNoScrollListView;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

/**
 * The list view and image view fields below start null and are only set through onPhotoSelect, so
 * a picker result before any photo selection reaches the adapter with null views.
 */
public class CommentsGoodNewActivity extends BaseActivity implements HttpGroup.ResultCallback, CommentAdapter.SubmitListener,CommentAdapter.ButtonStateListener,CommentAdapter.PhotoSelectListener {
    private CustomNoScrollListView commentListView;
    private ScrollView scrollView;
    private LinearLayout noCommentLayout;
    private TextView backButton;
    private String orderId;
    private CommentAdapter commentAdapter;
    private RecyclerView commentRecyclerView;
    private ImageView commentImageView;
    /**
     * Set by the adapter through onButtonStateChanged and cleared after a successful save or
     * attach; together with hasImageComments it decides whether leaving needs confirmation.
     */
    public boolean isSubmitting=false;

    /**
     * The order id travels under the "orderId" extra, which initData reads back before the first
     * request.
     */
    public static void launch(BaseActivity activity, String order) {
        Intent intent = new Intent(activity, CommentsGoodNewActivity.class);
        intent.putExtra("orderId", order);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment_new);
        pageId = "0030";
        // Views are found before initData so that showContent and setAdapter have their targets
        // when the list reply arrives.
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Called with the reply's success flag, so a failed request or an order with no comment items
     * shows the empty layout instead of the list.
     */
    private void showContent(boolean isShow) {
        if (isShow) {
            scrollView.setVisibility(View.VISIBLE);
            commentListView.setVisibility(View.VISIBLE);
            noCommentLayout.setVisibility(View.GONE);
        } else {
            commentListView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            noCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    // The base status bar setup only runs when the bar library's check fails
    @Override
    protected void initStatusBar() {
        if (!OSUtils.isEMUI3_1()) {
            super.initStatusBar();
        }
    }

    private void bindListeners() {
        // The activity is the click listener, so the title-bar back button is handled in onClick
        // below.
        backButton.setOnClickListener(this);
    }

    /**
     * orderId has to be read before requestCommentList, which sends it with the user's pin.
     */
    private void initData() {
        setTitleRes(R.string.comments_good_title_str);
        orderId = getIntent().getStringExtra("orderId");
        requestCommentList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_left_tv:
                // For example, with no submit running but one item holding picked images, the
                // dialog is shown instead of closing the page.
                if(isSubmitting || (commentAdapter!= null && commentAdapter.hasImageComments()) ){
                    showExitDialog();

                }else {
                    finish();
                }

                break;
        }
    }

    @Override
    public ViewGroup getContainer() {
        return (ViewGroup) this.findViewById(R.id.fl_content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back uses the same check as the title-bar button; returning false without
        // calling super keeps the activity open until the dialog's OK is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsTracker.trackEvent("201708241|81", "", "",null);
            if (isSubmitting || (commentAdapter!= null && commentAdapter.hasImageComments()) ){
                showExitDialog();
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        // The dialog cannot be cancelled, so only its buttons close it: OK finishes the activity
        // and Cancel only dismisses, keeping what was entered.
        LoadingDialogHelper.createBuilder(this)
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setMessage(getString(R.string.txt_exit_comment))
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                        CommentsGoodNewActivity.this.finish();
                    }
                }, getResources().getColor(R.color.app_blue))
                .setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    private void initViews() {
        commentListView = (CustomNoScrollListView) findViewById(R.id.comment_list_new_listview);
        scrollView = (ScrollView) findViewById(R.id.sv_comment_list);
        noCommentLayout = (LinearLayout) findViewById(R.id.ll_no_comment_product_detail);
        backButton = (TextView) findViewById(R.id.navigation_left_tv);
    }

    @Override
    public void onComplete() {
    }

    public void requestCommentList() {
        HashMap params = new HashMap<String, String>();
        params.put("pin", LoginHelper.getHelper().getPin());
        params.put("orderId", orderId);
        // The number 1034 passed here is the one onResponse2 and onError2 match after parsing the
        // result message, to route the list reply.
        RequestSender.sendRequest(this, this, 1, "7fresh.comment.listByOrder", params, true, 1034);
    }

    public void saveComment(HashMap<String, String> params) {
        // The params are built by the adapter and arrive through onFirstCommentSubmit; 1035 routes
        // the reply.
        RequestSender.sendRequest(this, this, 1, "7fresh.comment.save", params,true, 1035);
    }

    public void attachImages(HashMap<String, String> params) {
        // Called from onAppendCommentSubmit with the adapter's params; 1036 routes the reply.
        RequestSender.sendRequest(this, this, 1, "7fresh.comment.attach", params, true, 1036);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 1000 carries the picker's result in one of two shapes: a single "path"
            // string or a serializable "list" of ImageFolderBean. A non-empty path wins, and the
            // break skips the list.
            case 1000:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    if(!TextUtils.isEmpty(path)){
                        if(commentAdapter!=null){
                                // The photo goes to the list and image view that onPhotoSelect
                                // last stored.
                                commentAdapter.addUploadedPhoto(commentRecyclerView,commentImageView,path);

                        }
                        break;
                    }
                    List<ImageFolderBean> filePathList = (List<ImageFolderBean>) data.getSerializableExtra("list");
                    if(commentAdapter!=null){
                        if(filePathList!=null && filePathList.size()>0){
                            commentAdapter.addSelectedPhotos(commentRecyclerView,commentImageView,filePathList);
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse2(HttpResult result) {
        // Stays false unless the reply checks out; it drives showContent for the list and the
        // reload after a save or attach.
        boolean isSuccess = false;
        int functionId = ResponseCodeUtil.parseInt(result.getMessage());
        switch (functionId) {
            case 1034:
                OrderCommentResponse response = new OrderCommentResponse(this);
                response.parse(result.getBody());
                OrderComment orderComment = response.getData();
                // An order with no items leaves isSuccess false, so the empty layout is shown and
                // no new adapter is made.
                if (orderComment != null && orderComment.getCommentItems()!= null && orderComment.getCommentItems().size() >0) {
                    isSuccess = true;
                    // Each item's image entries are appended from its small and big URL lists. For
                    // example, small [a,b,c] with big [A,B] adds (a,A), (b,B) and (c, no big
                    // image). Items with no small list add nothing.
                    for (CommentItemsBean item: orderComment.getCommentItems()) {
                        List<CommentItemImageUrl> commentImagesBean = item.getCommentImagesBean();
                        List<String> commentSmImages = item.getCommentSmImages();
                        if (commentSmImages == null) {
                            continue;
                        }
                        // Pair each small image with the big image at the same index, if any
                        for (int x = 0; x < commentSmImages.size(); x++) {
                            CommentItemImageUrl commentItemImageUrl = new CommentItemImageUrl();
                            commentItemImageUrl.setCommentImages(commentSmImages.get(x));
                            List<String> commentBigImages = item.getCommentBigImages();
                            if (commentBigImages != null && commentBigImages.size() > x) {
                                commentItemImageUrl.setCommentBigImages(commentBigImages.get(x));
                            }
                            commentImagesBean.add(commentItemImageUrl);
                        }
                    }
                    // A fresh adapter is made on every load, so reloading after a submit replaces
                    // all earlier adapter state. The activity is passed as its submit listener.
                    commentAdapter = new CommentAdapter(this, orderComment.getCommentItems(), this,orderId);
                    commentAdapter.setPhotoSelectListener(this);
                    commentAdapter.setButtonStateListener(this);
                    commentListView.setAdapter(commentAdapter);
                }
                showContent(isSuccess);
                break;

            case 1035:
            case 1036:
                BaseResponse baseResponse= new BaseResponse(this);
                baseResponse.parse(result.getBody());
                // Success needs both a parsed data object and its success flag; anything else
                // leaves isSubmitting as the adapter set it and skips the reload.
                if(baseResponse.getData()!=null && baseResponse.getData().isSuccess()){
                    isSuccess = true;
                }
                if(isSuccess){
                    isSubmitting = false;
                    // Only after a first-comment save are the images in the last stored list's
                    // adapter cleared; after an attach they are left in place.
                    if(functionId == 1035 && commentRecyclerView!=null ){
                        CommentImageAdapter commentImageAdapter = (CommentImageAdapter) commentRecyclerView.getAdapter();
                        if(commentImageAdapter != null){
                            commentImageAdapter.getImages().clear();
                            commentImageAdapter.notifyDataSetChanged();
                        }
                    }
                    // Reloading rebuilds the list from the server so it shows the saved comment.
                    requestCommentList();
                }
                break;
        }
    }

    @Override
    public void onError2(HttpError error) {
        int functionId = ResponseCodeUtil.parseInt(error.getMessage());
        // Only a failed list load is handled, by showing the empty layout; errors on save or
        // attach change nothing here.
        switch (functionId) {
            case 1034:
                showContent(false);
                break;
        }
    }

    @Override
    public void onFirstCommentSubmit(HashMap<String, String> params) {
        // The keyboard is hidden before the request is sent; the same is done for an added
        // comment.
        KeyboardUtils.hideKeyboard(this,commentListView);
        saveComment(params);
    }

    @Override
    public void onAppendCommentSubmit(HashMap<String, String> commentParams) {
        KeyboardUtils.hideKeyboard(this,commentListView);
        attachImages(commentParams);
    }

    @Override
    public void onPhotoSelect(RecyclerView commentRecyclerView, ImageView commentImageView) {
        // These views are kept for onActivityResult, which hands the picked photos to the adapter
        // with them.
        this.commentRecyclerView = commentRecyclerView;
        this.commentImageView = commentImageView;
    }

    @Override
    public void onButtonStateChanged(boolean isSubmitting) {
        this.isSubmitting = isSubmitting;
    }
}
