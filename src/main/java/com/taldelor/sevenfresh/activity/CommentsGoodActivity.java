/*
 * Lists the goods of one order for commenting, where each row can take a first comment or an added
 * comment with photos. initData reads the order id and sends the list request. The activity is the
 * callback for all three requests and tells them apart by the number in the result message, which
 * is matched against the number passed to RequestSender.sendRequest: 1034 builds the adapter, and
 * 1035 and 1036 (save and attach) reload the list on success. The adapter reports submits, photo
 * clicks and input state back through the listener interfaces, and the holder from the last photo
 * click is kept so that photos coming back in onActivityResult go to that row. While a submit is
 * running or photos are pending, the back key and the title bar's back button ask for confirmation
 * first.
 */
package com.taldelor.sevenfresh.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.OSUtils;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.CommentImageAdapter;
import com.taldelor.sevenfresh.adapter.CommentListAdapter2;
import com.taldelor.sevenfresh.api.BaseResponse;
import com.taldelor.sevenfresh.api.OrderCommentResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CommentItemImageUrl;
import com.taldelor.sevenfresh.bean.CommentItemsBean;
import com.taldelor.sevenfresh.bean.OrderComment;
import com.taldelor.sevenfresh.util.KeyboardUtils;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;
import com.taldelor.sevenfresh.widget.NewListView;

import java.util.HashMap;
import java.util.List;

public class CommentsGoodActivity extends BaseActivity implements HttpGroup.ResultCallback, CommentListAdapter2.OnCommentSubmitListener, CommentListAdapter2.OnCommentInputListener, CommentListAdapter2.OnPhotoAddListener {
    private String orderId;
    private TextView backButton;
    private NewListView commentList;
    private LinearLayout noCommentLayout;
    private CommentListAdapter2 commentAdapter;
    private final int firstRequestCode = 101;
    private final int secondRequestCode = 102;
    private int currentMode = firstRequestCode;
    /**
     * Set by the adapter through onInputStateChanged and cleared after a successful save or
     * attach; while true, leaving the screen asks for confirmation.
     */
    public boolean submitting = false;
    /**
     * Root height minus list height from the previous layout pass; a drop against it is taken as
     * the soft keyboard closing.
     */
    private int lastHeightDiff = 0;
    private EditText focusedEditText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment_list);
        pageId = "0030";
        findViews();
        initData();
        bindListeners();
    }

    private void showCommentList(boolean visible) {
        if ( visible ) {
            commentList.setVisibility(View.VISIBLE);
            noCommentLayout.setVisibility(View.GONE);
        } else {
            commentList.setVisibility(View.GONE);
            noCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initStatusBar() {
        // On EMUI 3.1 the base status bar setup is skipped entirely.
        if ( OSUtils.isEMUI3_1() ) {
            return;
        }

        super.initStatusBar();
    }

    private void bindListeners() {
        // The click goes to onClick below, which handles the title bar's back button.
        backButton.setOnClickListener(this);
    }

    private void initData() {
        setTitleRes(R.string.comments_good_title_str);
        orderId = getIntent().getStringExtra("orderId");
        // The request goes out before the list has an adapter; the adapter is created only when
        // response 1034 arrives.
        requestCommentList();
        commentList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: a root height of 1920 and a list height of 1000 give 920; if the next
                // pass gives 300, the difference shrank, so the keyboard counts as closed and the
                // focused input loses focus.
                int heightDiff = commentList.getRootView().getHeight() - commentList.getHeight();
                if ( heightDiff < lastHeightDiff ) {
                    // 当前显示的是软键盘被关闭状态，需要做一些处理
                    if ( focusedEditText != null ) {
                        Log.d("commentList==", "getViewTreeObserver");
                        focusedEditText.clearFocus();
                    }
                }
                lastHeightDiff = heightDiff;
            }
        });

        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling clears the adapter's focus and hides the keyboard, so an open input does
                // not stay up while rows scroll away.
                if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ) {
                    if ( commentAdapter != null ) {
                        commentAdapter.resetFocus();
                    }
                    KeyboardUtils.hideKeyboard(CommentsGoodActivity.this, commentList);
                    Log.d("commentList==", "SCROLL_STATE_FLING");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch ( view.getId() ) {
        case R.id.navigation_left_tv:
            // Same check as in onKeyDown, so both ways out behave alike.
            if ( submitting || ((commentAdapter != null) && commentAdapter.hasCommentImages()) ) {
                // 弹出退出提示
                showExitDialog();
            } else {
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.fl_content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if ( submitting || ((commentAdapter != null) && commentAdapter.hasCommentImages()) ) {
                // 弹出退出提示
                showExitDialog();
                // Returning false without calling super keeps the back key from closing the
                // screen; the dialog's OK button finishes it instead.
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示评论退出弹框
     */
    private void showExitDialog() {
        // The dialog is not cancelable, so only OK, which finishes the screen, or Cancel, which
        // stays, closes it.
        LoadingDialogHelper.createBuilder(this).setCancelable(false).setTheme(R.style.alert).setMessage(getString(R.string.txt_exit_comment))
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }, getResources().getColor(R.color.app_blue)).setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * find views
     */
    private void findViews() {
        commentList = (NewListView) findViewById(R.id.comment_list);
        noCommentLayout = (LinearLayout) findViewById(R.id.ll_no_comment_product_detail);
        backButton = (TextView) findViewById(R.id.navigation_left_tv);
    }

    public void requestCommentList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pin", LoginHelper.getHelper().getPin());
        params.put("orderId", orderId);
        // The last number comes back as the message in onResponse2 and onError2 and picks the
        // branch there; save and attach below use 1035 and 1036 the same way.
        RequestSender.sendRequest(this, this, 1, "7fresh.comment.listByOrder", params, true, 1034);
    }

    public void submitComment(HashMap<String, String> map) {
        RequestSender.sendRequest(this, this, 1, "7fresh.comment.save", map, true, 1035);
    }

    public void uploadAttachment(HashMap<String, String> map) {
        RequestSender.sendRequest(this, this, 1, "7fresh.comment.attach", map, true, 1036);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1000 is handled, and the picked photos go to the row whose add-photo click
        // was last reported.
        switch ( requestCode ) {
        case 1000:
            if ( resultCode == Activity.RESULT_OK ) {
                String imageFileName = data.getStringExtra("path");
                if ( !TextUtils.isEmpty(imageFileName) ) {
                    if ( commentAdapter != null ) {
                        commentAdapter.addPhoto(itemHolder, imageFileName);
                    }
                } else {
                    // When no single path is given, a serializable list of several photos is read
                    // instead; an empty or missing list adds nothing.
                    List list = (List) data.getSerializableExtra("list");
                    if ( (commentAdapter != null) && (list != null) && (list.size() > 0) ) {
                        commentAdapter.addPhotos(itemHolder, list);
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
        int code = ResponseCodeUtil.parseInt(result.getMessage());
        switch ( code ) {
        case 1034:
            OrderCommentResponse response = new OrderCommentResponse(this);
            response.parse(result.getBody());
            OrderComment data = response.getData();
            boolean flag = false;
            // A missing or empty comment list keeps any earlier adapter in place but shows the
            // empty view.
            if ( (data != null) && (data.getCommentItems() != null) && (data.getCommentItems().size() > 0) ) {
                // 数据要处理
                for (CommentItemsBean item : data.getCommentItems()) {
                    // Small and big images are paired by index within each item: with 3 small and
                    // 2 big, the third entry gets only a small image. Items whose small image list
                    // is null are skipped.
                    List<CommentItemImageUrl> commentImagesBean = item.getCommentImagesBean();
                    if ( item.getCommentSmImages() != null ) {
                        for (int i = 0; i < item.getCommentSmImages().size(); i++) {
                            CommentItemImageUrl image = new CommentItemImageUrl();
                            image.setCommentImages(item.getCommentSmImages().get(i));
                            if ( (item.getCommentBigImages() != null) && (item.getCommentBigImages().size() > i) ) {
                                image.setCommentBigImages(item.getCommentBigImages().get(i));
                            }
                            commentImagesBean.add(image);
                        }
                    } else {
                        continue;
                    }
                }

                // A new adapter replaces the old one on every successful load, and the activity
                // registers itself for photo and input events on it.
                commentAdapter = new CommentListAdapter2(this, data.getCommentItems(), this, orderId);
                commentAdapter.setOnPhotoAddListener(this);
                commentAdapter.setOnCommentInputListener(this);
                commentList.setAdapter(commentAdapter);
                flag = true;
            }

            // 根据flag判断是显示list还是显示空view
            showCommentList(flag);
            break;
        case 1035:
        case 1036:
            BaseResponse baseResponse = new BaseResponse(this);
            baseResponse.parse(result.getBody());
            // A save or attach counts as a success only when the parsed data reports it; on
            // failure nothing changes, so submitting keeps whatever the adapter last set.
            flag = false;
            if ( (baseResponse.getData() != null) && baseResponse.getData().isSuccess() ) {
                flag = true;
            }
            if ( flag ) {
                submitting = false;
                // After a first comment is saved, the photos of the last row that asked for photos
                // are cleared before the list reloads.
                if ( (code == 1035) && (itemHolder != null) ) {
                    CommentImageAdapter adapter = (CommentImageAdapter) itemHolder.photoList.getAdapter();
                    if ( adapter != null ) {
                        adapter.getImages().clear();
                        adapter.refresh();
                    }
                }
                requestCommentList();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onError2(HttpError error) {
        // Only a failed list load changes the screen; save or attach errors are ignored and leave
        // submitting unchanged.
        int status = ResponseCodeUtil.parseInt(error.getMessage());
        switch ( status ) {
        case 1034:
            showCommentList(false);
            break;
        default:
            break;
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * Row of the last add-photo click; it stays set after photos arrive and is used again after a
     * successful save.
     */
    private CommentListAdapter2.NoCommentHolder itemHolder;

    @Override
    public void onFirstCommentSubmit(HashMap<String, String> params) {
        // Both submit paths hide the keyboard first and then send: a first comment goes to the
        // save request and an added comment to the attach request.
        KeyboardUtils.hideKeyboard(this, commentList);
        submitComment(params);
    }

    @Override
    public void onAddCommentSubmit(HashMap<String, String> params) {
        KeyboardUtils.hideKeyboard(this, commentList);
        uploadAttachment(params);
    }

    @Override
    public void onAddPhotoClick(CommentListAdapter2.NoCommentHolder holder) {
        // 保存当前条目，供图片返回时使用
        itemHolder = holder;
    }

    @Override
    public void onInputStateChanged(boolean isSubmitting) {
        // 输入状态发生了变化
        submitting = isSubmitting;
    }
}
