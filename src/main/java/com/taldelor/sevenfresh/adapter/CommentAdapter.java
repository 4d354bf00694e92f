/*
 * Builds the rows of an order review screen from a list of CommentItemsBean. A type 0 item becomes
 * a first-review row with a rating bar, a text box, a photo strip and a submit button. A type 1
 * item becomes a row showing the existing review, its appended reviews and seller replies, plus an
 * optional box for adding to it. The adapter is the click listener for the add-photo, expand and
 * submit views, and onClick reads the data it needs from view tags set while the row is built.
 * Chosen photos enter through addSelectedPhotos or addUploadedPhoto, are shown with status 1, and
 * are uploaded one at a time; UploadCallback then posts status 2 with the returned URL, or status
 * 3, on uiHandler.
 */
package com.taldelor.sevenfresh.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brimero.library.bean.ImageFolderBean;
import com.jd.http.group.HudToast;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.Logger;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.SelectPhotoActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CommentItemImageUrl;
import com.taldelor.sevenfresh.bean.CommentItemsBean;
import com.taldelor.sevenfresh.bean.UploadImgResult;
import com.taldelor.sevenfresh.util.CameraPhotoLoader;
import com.taldelor.sevenfresh.util.DateUtils2;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.ContainsEmojiEditText;
import com.taldelor.sevenfresh.widget.NoPaddingTextView;
import com.taldelor.sevenfresh.widget.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价订单适配器
 */
public class CommentAdapter extends ItemProvider implements View.OnClickListener, CommentImageAdapter.ImageCountListener {

    /**
     * Host activity, used for inflating layouts, reading colors, loading images and launching the
     * photo picker.
     */
    private BaseActivity context;

    private LayoutInflater inflater;

    /**
     * Backing list; row position n shows element n, and hasImageComments scans the same list.
     */
    private List<CommentItemsBean> commentItems;

    private ButtonStateListener buttonStateListener;

    private PhotoSelectListener photoSelectListener;

    /**
     * True when at least one item's notSave is exactly Boolean.FALSE. It is computed once in the
     * constructor, so later changes to the items do not update it. In type 1 rows it decides
     * whether the add-review box is hidden behind a tap or shown at once.
     */
    private boolean hasNotSavedItems;

    private SubmitListener submitListener;

    private String orderId;

    /**
     * One 5dp spacing decoration shared by every photo strip. Each strip removes it before adding
     * it, so a strip never holds it twice.
     */
    SpacingItemDecoration photoAdapterHelper;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the adapter. Upload callbacks route image status changes and the failure toast
     * through it.
     */
    private Handler uiHandler;

    public CommentAdapter(BaseActivity context, List<CommentItemsBean> commentItems, SubmitListener submitListener, String orderId) {
        this.submitListener = submitListener;
        this.orderId = orderId;
        this.context = context;
        this.commentItems = commentItems;
        photoAdapterHelper = new SpacingItemDecoration(DeviceUtils.dpToPx(context, 5.0F));
        inflater = LayoutInflater.from(context);
        // The loop does not stop at the first match, but the result only depends on whether any
        // item has notSave equal to FALSE; null and TRUE leave the flag unchanged.
        if (commentItems != null && commentItems.size() > 0) {
            for (int i = 0; i < commentItems.size(); i++) {
                if (Boolean.FALSE.equals(commentItems.get(i).getNotSave())) {
                    hasNotSavedItems = true;
                }
            }
        }


        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 11 is sent by UploadCallback whenever an upload fails with an error
                    // or a non-zero code; it shows a toast. Other codes are ignored.
                    case 11:
                        HudToast.showToast("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
                        break;

                    default:
                        break;
                }

            }
        };
    }

    /**
     * Called by CommentImageAdapter when its image count changes. The add-photo button stays
     * visible below 5 images and is hidden at 5 or more, so 4 gives VISIBLE and 5 gives GONE. This
     * matches the cap of 5 used in openPhotoPicker and in both add methods.
     */
    @Override
    public void onCountChanged(int count, ImageView v) {
        if (count < 5) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    public void setButtonStateListener(ButtonStateListener buttonStateListener) {
        this.buttonStateListener = buttonStateListener;
    }

    public void setPhotoSelectListener(PhotoSelectListener photoSelectListener) {
        this.photoSelectListener = photoSelectListener;
    }

    /**
     * Returns true as soon as any type 0 item has a non-empty getCommentImagesBean list. Type 1
     * items are never checked. A null or empty list, or no match at all, falls through to false,
     * because hasImages is never changed.
     */
    public boolean hasImageComments() {
        boolean hasImages = false;
        if (commentItems != null && commentItems.size() > 0) {
            for (int i = 0; i < commentItems.size(); i++) {
                CommentItemsBean itemsBean = commentItems.get(i);
                if (itemsBean.getCommentType() == 0) {
                    if (itemsBean.getCommentImagesBean() != null && itemsBean.getCommentImagesBean().size() > 0) {
                        return true;
                    }
                }
            }
        }

        return hasImages;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return commentItems == null ? 0 : commentItems.size();
    }

    /**
     * Inflates a new view on every call and does no recycling. Any commentType other than 0 or 1
     * leaves view null, and null is returned.
     */
    @Override
    public View createItemView(int position) {
        View view = null;

        // The item is fetched before the size check on the next line, so position must already be
        // inside a non-null list.
        CommentItemsBean commentItem = commentItems.get(position);
        int commentType = (commentItems != null && commentItems.size() > position) ? commentItem.getCommentType() : 0;

        switch (commentType) {
            case 0:
                view = inflater.inflate(R.layout.item_no_comments, null);

                //首次评论文本输入框.
                ContainsEmojiEditText addCommentEdit = (ContainsEmojiEditText) view.findViewById(R.id.et_comment_good);

                //首次评论输入框右下角字数统计,最大不能超过500个字符.
                TextView firstCommentCountTv = (TextView) view.findViewById(R.id.tv_comment_num);
                //首次评论提交按钮.
                TextView firstCommentSubmitTv = (TextView) view.findViewById(R.id.tv_submit_first_commit);
                //订单缩略图
                ImageView goodCommentPicIv = (ImageView) view.findViewById(R.id.iv_user_comment_pic);
                // Hides the divider on the first row so the list does not open with a separator.
                LinearLayout itemNoCommentLayout = (LinearLayout) view.findViewById(R.id.item_no_comment_divider);
                RatingBar mRatingBar = (RatingBar) view.findViewById(R.id.coo_grade_star);
                // The listener is bound to this row's bean, so a rating change is written to the
                // item shown in this row.
                mRatingBar.setOnRatingBarChangeListener(new RatingListener(mRatingBar, commentItems.get(position)));

                if (position == 0) {
                    itemNoCommentLayout.setVisibility(View.GONE);
                } else {
                    itemNoCommentLayout.setVisibility(View.VISIBLE);
                }

                CommentImageAdapter photoAdapter = null;
                RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_photo_selected);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // Removing before adding keeps the shared decoration from stacking when a strip is
                // configured again.
                mRecyclerView.removeItemDecoration(photoAdapterHelper);
                mRecyclerView.addItemDecoration(photoAdapterHelper);
                mRecyclerView.setHasFixedSize(true);

                final ImageView mAddPhotoView = (ImageView) view.findViewById(R.id.imv_add_photo);

                // The add-photo button carries its strip in its tag; onClick passes that strip to
                // openPhotoPicker, which reads the current image count from the strip's adapter.
                mAddPhotoView.setTag(mRecyclerView);
                mAddPhotoView.setOnClickListener(this);
                // The image adapter is given this adapter, the strip, the add button and the item,
                // and it reports count changes back through onCountChanged.
                photoAdapter = new CommentImageAdapter(this, context, mRecyclerView, mAddPhotoView, commentItem);

                mRecyclerView.setAdapter(photoAdapter);
                photoAdapter.setImageCountListener(this);
                // The watcher copies the text into the bean and updates the character counter and
                // the submit button state.
                addCommentEdit.addTextChangedListener(new CommentTextWatcher(commentItem, firstCommentSubmitTv, addCommentEdit, firstCommentCountTv));

                // Submit is shown only when notSave is explicitly false; null or true hides it.
                // The EditText tag and the click listener are set only in the visible case, and
                // onClick's first-submit branch does nothing without that tag.
                if (commentItem == null || commentItem.getNotSave() == null || commentItem.getNotSave()) {
                    //不能提交
                    firstCommentSubmitTv.setVisibility(View.GONE);
                } else {
                    //可以提交
                    firstCommentSubmitTv.setVisibility(View.VISIBLE);
                    firstCommentSubmitTv.setTag(addCommentEdit);
                    firstCommentSubmitTv.setOnClickListener(this);
                }
                // Keyed tags give onClick the comment id and the bean itself. They are set whether
                // or not the button is visible.
                firstCommentSubmitTv.setTag(R.id.comment_submit_id, commentItem.getCommentId());
                firstCommentSubmitTv.setTag(R.id.comment_item, commentItem);
                // The same drawable serves as both the placeholder and the error image.
                ImageLoader.loadImageWithPlaceholder(context, goodCommentPicIv, commentItem.getImageUrl(), R.drawable.bg_settlement_img, R.drawable.bg_settlement_img);
                break;

            case 1:
                view = inflater.inflate(R.layout.item_add_comment, null);
                RecyclerView photosShowGridSecond = (RecyclerView) view.findViewById(R.id.photos_show_grid_second);
                ImageView userIc = (ImageView) view.findViewById(R.id.user_ic);
                TextView tvCommentUserName = (TextView) view.findViewById(R.id.tv_comment_user_name);
                TextView tvCommentSkuAttr = (TextView) view.findViewById(R.id.tv_comment_sku_attr);
                TextView tvCommentUserHasDo = (TextView) view.findViewById(R.id.tv_comment_user_has_do);
                TextView tvCommentFirstUserTime = (TextView) view.findViewById(R.id.tv_comment_first_user_time);
                RatingBar starCommentListSecond = (RatingBar) view.findViewById(R.id.star_comment_list);

                TextView tvAddComment = (TextView) view.findViewById(R.id.tv_add_comment);
                //服务商追评和用户追评
                LinearLayout llServeActive = (LinearLayout) view.findViewById(R.id.ll_serve_active);
                TextView tvAddSubmitCommentSecond = (TextView) view.findViewById(R.id.tv_add_submit_comment);
                ContainsEmojiEditText etCommentGoodAddSecond = (ContainsEmojiEditText) view.findViewById(R.id.et_comment_good_add);
                TextView tvCommentNumSecond = (TextView) view.findViewById(R.id.tv_comment_num_second);
                LinearLayout llAddCommentInput = (LinearLayout) view.findViewById(R.id.ll_add_comment_input);
                RelativeLayout rlAttachClick = (RelativeLayout) view.findViewById(R.id.rl_attach_click);
                LinearLayout addCommentDivider = (LinearLayout) view.findViewById(R.id.item_add_comment_divider);
                if (position == 0) {
                    addCommentDivider.setVisibility(View.GONE);
                } else {
                    addCommentDivider.setVisibility(View.VISIBLE);
                }
                // Makes the stars a read-only display of the score already given.
                starCommentListSecond.setIsIndicator(true);

                etCommentGoodAddSecond.addTextChangedListener(new CommentTextWatcher(commentItem, tvAddSubmitCommentSecond, etCommentGoodAddSecond, tvCommentNumSecond));
                // The untagged slot holds the EditText. The keyed slots hold commentId and skuId,
                // which onClick casts straight to long, so both getters must return values that
                // unbox to long.
                tvAddSubmitCommentSecond.setTag(etCommentGoodAddSecond);
                tvAddSubmitCommentSecond.setOnClickListener(this);
                tvAddSubmitCommentSecond.setTag(R.id.comment_submit_id, commentItem.getCommentId());
                tvAddSubmitCommentSecond.setTag(R.id.comment_sku_id, commentItem.getSkuId());
                ImageLoader.loadImageWithPlaceholder(context, userIc, commentItem.getImageUrl(), R.drawable.bg_settlement_img, R.drawable.bg_settlement_img);
                if (!StringUtils.isNullOrEmpty(commentItem.getSkuName())) {
                    tvCommentUserName.setText(commentItem.getSkuName());
                }
                starCommentListSecond.setRating(commentItem.getScore());
                if (!StringUtils.isNullOrEmpty(commentItem.getContent())) {
                    tvCommentUserHasDo.setText(commentItem.getContent());
                }
                if (StringUtils.isNullOrEmpty(commentItem.getSkuDesc())) {
                    tvCommentSkuAttr.setVisibility(View.GONE);
                } else {
                    tvCommentSkuAttr.setVisibility(View.VISIBLE);
                    tvCommentSkuAttr.setText(commentItem.getSkuDesc());
                }
                tvCommentFirstUserTime.setText(DateUtils2.formatDateTime(commentItem.getCommentTime()));

                List<CommentItemsBean> appendComments = commentItem.getAppendComments();
                //追评图片
                if (commentItem.getCommentSmImages() != null && commentItem.getCommentSmImages().size() > 0) {
                    photosShowGridSecond.setVisibility(View.VISIBLE);
                    CommentPhotoAdapter commentPhotoAdapter = new CommentPhotoAdapter(context, commentItem.getCommentImagesBean());
                    photosShowGridSecond.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    photosShowGridSecond.removeItemDecoration(photoAdapterHelper);
                    photosShowGridSecond.addItemDecoration(photoAdapterHelper);
                    photosShowGridSecond.setHasFixedSize(true);
                    photosShowGridSecond.setAdapter(commentPhotoAdapter);
                } else {
                    photosShowGridSecond.setVisibility(View.GONE);
                }

                // Clears any existing children so the container lists only this item's appended
                // entries.
                if (llServeActive.getChildCount() > 0) {
                    llServeActive.removeAllViews();
                }

                if (appendComments != null) {
                    for (int i = 0; i < appendComments.size(); i++) {
                        CommentItemsBean appendComment = appendComments.get(i);
                        // Appended entries keep their list order: type 2 adds an appended user
                        // review, type 3 adds a seller reply, and any other type is skipped.
                        switch (appendComment.getCommentType()) {
                            case 2:
                                addAppendComment(llServeActive, appendComment);
                                break;
                            case 3:
                                addServerAnswer(llServeActive, appendComment);
                                break;

                            default:
                                break;
                        }

                    }
                }

                // If notAttach is null or true, both the prompt and the input are hidden.
                // Otherwise, when hasNotSavedItems is true, the input stays hidden until the user
                // taps tvAddComment, which sets isHasClickExpandAttrach so the next build takes
                // the expanded branch. When hasNotSavedItems is false, the input is shown
                // directly.
                if (commentItem == null || commentItem.getNotAttach() == null || commentItem.getNotAttach()) { //不需要展示追评
                    rlAttachClick.setVisibility(View.GONE);
                    llAddCommentInput.setVisibility(View.GONE);
                } else {
                    if (hasNotSavedItems) {
                        if (commentItem.isHasClickExpandAttrach()) {
                            tvAddComment.setVisibility(View.GONE);
                            llAddCommentInput.setVisibility(View.VISIBLE);
                        } else {
                            rlAttachClick.setVisibility(View.VISIBLE);
                            llAddCommentInput.setVisibility(View.GONE);
                            // The bean goes into the tag so onClick can mark this item as
                            // expanded.
                            tvAddComment.setOnClickListener(this);
                            tvAddComment.setTag(commentItem);
                        }

                    } else {
                        rlAttachClick.setVisibility(View.GONE);
                        llAddCommentInput.setVisibility(View.VISIBLE);
                    }
                }


                break;
        }

        return view;
    }

    /**
     * Writes the rating of one first-review row into its bean, enforces a minimum of one star, and
     * records an analytics event.
     */
    class RatingListener implements RatingBar.OnRatingBarChangeListener {

        RatingBar ratingBar;
        CommentItemsBean commentItem;

        public RatingListener(RatingBar ratingBar, CommentItemsBean commentItem) {
            this.ratingBar = ratingBar;
            this.commentItem = commentItem;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Progress below 1 is forced back to 1, so the score stored is never 0.
            if (this.ratingBar.getProgress() < 1) {
                this.ratingBar.setProgress(1);
            }

            // The bar's own progress is stored as the score, not the rating argument; after the
            // clamp above, a drag to zero is saved as 1.
            int score = this.ratingBar.getProgress();
            commentItem.setScore(score);
            // The host button is enabled for any score except 5. A score of 5 makes no call at
            // all, so it neither enables nor disables the button.
            if (buttonStateListener != null && score != 5) {
                buttonStateListener.onButtonStateChanged(true);
            }

            // The selected score is sent with the analytics event as a string.
            HashMap<String, String> data = new HashMap<>();
            data.put("commentStartSelected", score + "");

            //商品评价 星星 选中
            AnalyticsTracker.trackEvent("201708241|85", "", "", data);

        }
    }

    /**
     * Watches one comment field: it copies the text into the bean, enforces the 500-character
     * limit on the submit view, and tells the host when the field becomes empty or non-empty.
     */
    class CommentTextWatcher implements TextWatcher {

        private EditText editText;
        private CommentItemsBean commentItem;
        private TextView countView;
        private TextView submitView;

        public CommentTextWatcher(CommentItemsBean commentItem, TextView submitView, EditText editText, TextView countView) {
            this.editText = editText;
            this.commentItem = commentItem;
            this.countView = countView;
            this.submitView = submitView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Keeps the bean's editStr equal to the full current text after every change.
            commentItem.setEditStr(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The limit is 500 characters. At 501 the counter turns red and the submit view is
            // disabled and greyed out; at 500 or fewer it is enabled again. The counter shows the
            // raw length, including spaces.
            int countNum = editText.getText().length();
            if (countNum > 500) {
                countView.setTextColor(context.getResources().getColor(R.color.fresh_order_price_red_color));
                submitView.setEnabled(false);
                submitView.setTextColor(context.getResources().getColor(R.color.color_ccccc));
            } else {
                countView.setTextColor(context.getResources().getColor(R.color.bg_gray));
                submitView.setEnabled(true);
                submitView.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
            }
            countView.setText(countNum + "");
            // A non-empty field enables the host button and an empty field disables it, which
            // overrides any earlier enable from a rating change.
            if (buttonStateListener != null) {
                if (countNum > 0) {
                    buttonStateListener.onButtonStateChanged(true);
                } else {
                    buttonStateListener.onButtonStateChanged(false);
                }
            }

            //输入评价内容.
            AnalyticsTracker.trackEvent("201708241|82", "", "", null);
        }
    }

    /**
     * Lets the host enable or disable its own action button in response to rating changes and text
     * edits in the rows.
     */
    public interface ButtonStateListener {
        void onButtonStateChanged(boolean isEnable);
    }

    /**
     * Adds one appended user review to the container. The top margin is 12dp when the entry has
     * images and 16dp otherwise; the text and formatted time are filled in after the view is
     * attached.
     */
    private void addAppendComment(ViewGroup serveLayout, CommentItemsBean appendComment) {
        View view = View.inflate(context, R.layout.item_comment_attach, null);
        RelativeLayout secondCommentLayout = (RelativeLayout) view.findViewById(R.id.second_comment);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (appendComment.getCommentImages() != null && appendComment.getCommentImages().size() > 0) {
            params.topMargin = DeviceUtils.dpToPx(context, 12.0F);
        } else {
            params.topMargin = DeviceUtils.dpToPx(context, 16.0F);
        }
        secondCommentLayout.setLayoutParams(params);
        TextView tvCommentSecondTime = (TextView) view.findViewById(R.id.tv_comment_second_time);
        TextView tvCommentSecondAnswer = (TextView) view.findViewById(R.id.tv_comment_second_answer);
        serveLayout.addView(view);
        tvCommentSecondAnswer.setText(appendComment.getContent());
        tvCommentSecondTime.setText(DateUtils2.formatDateTime(appendComment.getCommentTime()));
    }

    /**
     * Adds one seller reply, with its content and formatted time, to the same container that holds
     * the appended reviews.
     */
    private void addServerAnswer(ViewGroup serveLayout, CommentItemsBean serverAnswer) {
        View view = View.inflate(context, R.layout.item_comment_server_answer, null);
        RelativeLayout firstServerLayout = (RelativeLayout) view.findViewById(R.id.first_server);

        NoPaddingTextView tvAnswerTime = (NoPaddingTextView) view.findViewById(R.id.tv_server_time);
        NoPaddingTextView tvServerAnswer = (NoPaddingTextView) view.findViewById(R.id.tv_server_answer);
        tvServerAnswer.setText(serverAnswer.getContent());
        tvAnswerTime.setText(DateUtils2.formatDateTime(serverAnswer.getCommentTime()));
        serveLayout.addView(view);
    }


    /**
     * Dispatches by view id, and each branch relies on the tags set in createItemView. A failed
     * check shows a toast and breaks out of the switch, so nothing is submitted.
     */
    @Override
    public void onClick(View v) {
        long skuId;
        long commentId;
        switch (v.getId()) {
            case R.id.imv_add_photo: {
                ImageView imageView = (ImageView) v;
                openPhotoPicker((RecyclerView) v.getTag(), imageView);
            }
            break;
            // Marks the item as expanded, then calls notifyChanged so the row is built again with
            // the input showing.
            case R.id.tv_add_comment: {
                CommentItemsBean commentItem = (CommentItemsBean) v.getTag();
                commentItem.setHasClickExpandAttrach(true);
                notifyChanged();
            }
            break;
            case R.id.tv_add_submit_comment:
                AnalyticsTracker.trackEvent("201708241|84", "", "", null); //第二次评论的 提交 按钮

                // The append branch rejects empty text, then text whose trimmed length is under 5.
                // For example, "  abc  " trims to 3 and is rejected. The first-review branch below
                // checks the untrimmed length instead.
                ContainsEmojiEditText tag = (ContainsEmojiEditText) v.getTag();
                if (tag != null) {
                    if (StringUtils.isNullOrEmpty(tag.getText().toString())) {
                        HudToast.showToast("\u8bf7\u586b\u5199\u8bc4\u4ef7\u5185\u5bb9");
                        break;
                    }
                    if (tag.getText().toString().trim().length() < 5) {
                        HudToast.showToast("\u6700\u5c115\u4e2a\u5b57\u624d\u80fd\u63d0\u4ea4\u54e6~");
                        break;
                    }
                    if (submitListener != null) {
                        // A missing tag sends 0 as the id.
                        commentId = v.getTag(R.id.comment_submit_id) != null ? (long) v.getTag(R.id.comment_submit_id) : 0;
                        skuId = v.getTag(R.id.comment_sku_id) != null ? (long) v.getTag(R.id.comment_sku_id) : 0;
                        // All values are strings; orderId is the one given to the constructor.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("content", tag.getText().toString());
                        params.put("skuId", skuId + "");
                        params.put("orderId", orderId);
                        params.put("commentId", commentId + "");
                        submitListener.onAppendCommentSubmit(params);
                    }
                }
                break;
            case R.id.tv_submit_first_commit:
                AnalyticsTracker.trackEvent("201708241|84", "", "", null); //评论的 提交 按钮

                // The tag is present only when the submit button was made visible in
                // createItemView.
                ContainsEmojiEditText editText = (ContainsEmojiEditText) v.getTag();
                if (editText != null) {
                    String content = editText.getText().toString();
                    if (StringUtils.isNullOrEmpty(content)) {
                        HudToast.showToast("\u8bf7\u586b\u5199\u8bc4\u4ef7\u5185\u5bb9");
                        break;
                    }
                    if (content.length() < 5) {
                        HudToast.showToast("\u6700\u5c115\u4e2a\u5b57\u624d\u80fd\u63d0\u4ea4\u54e6~");
                        break;
                    }
                    if (submitListener != null) {
                        commentId = v.getTag(R.id.comment_submit_id) != null ? (long) v.getTag(R.id.comment_submit_id) : 0;
                        // The bean from the keyed tag supplies the score and the uploaded image
                        // URLs.
                        CommentItemsBean item = (CommentItemsBean) v.getTag(R.id.comment_item);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("commentId", commentId + "");
                        params.put("score", item.getScore() + "");
                        params.put("content", content);
                        // The URLs are joined with a comma after each one, so values a and b give
                        // "a,b,", and an empty map gives "". Their order is the order in which
                        // getHashMapUrl's entry set returns them.
                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry<String, String> entry : item.getHashMapUrl().entrySet()) {
                            sb.append(entry.getValue());
                            sb.append(",");
                        }
                        params.put("images", sb.toString());
                        Log.d("imagessbImageUrl", "====" + sb.toString());
                        Logger.d("imagessbImageUrl", "==" + item.getHashMapUrl().size() + "");
                        submitListener.onFirstCommentSubmit(params);
                    }
                }
                break;
        }
    }

    /**
     * The picker limit is 5 minus the images already in the strip; 3 images give a limit of 2, and
     * a strip with no adapter gives 5. The strip and the button go to the listener before
     * SelectPhotoActivity.startPicker is called with the limit, true and 1000.
     */
    private void openPhotoPicker(RecyclerView recycler, ImageView addPhoto) {
        int remain = 5;
        if (recycler != null && recycler.getAdapter() != null) {
            CommentImageAdapter commentImageAdapter = (CommentImageAdapter) recycler.getAdapter();
            if (commentImageAdapter != null && commentImageAdapter.getImages() != null && commentImageAdapter.getImages() != null && commentImageAdapter.getImages().size() > 0) {
                remain -= commentImageAdapter.getImages().size();
            }
        }
        if (photoSelectListener != null) {
            photoSelectListener.onPhotoSelect(recycler, addPhoto);
        }

        SelectPhotoActivity.startPicker(context, remain, true, 1000);

    }


    /**
     * totalCount counts the new photo as well. With 4 existing images the total is 5, so the
     * button is hidden and the photo is added. With 5 existing images the total is 6, so nothing
     * is added to the strip, yet uploadPhoto still runs.
     */
    public void addUploadedPhoto(RecyclerView recycler, ImageView addPhoto, String imagePath) {
        CommentImageAdapter commentImageAdapter = (CommentImageAdapter) recycler.getAdapter();
        if (commentImageAdapter != null) {
            int totalCount = 1;
            if (commentImageAdapter.getImages() != null) {
                totalCount += commentImageAdapter.getImages().size();
            }


            ArrayList<CommentItemImageUrl> commentItemImageUrlArrayList = new ArrayList<>();

            if (totalCount < 6) {
                if (totalCount == 5) {
                    addPhoto.setVisibility(View.GONE);
                } else {
                    addPhoto.setVisibility(View.VISIBLE);
                }
                CommentItemImageUrl commentItemImageUrl = new CommentItemImageUrl();
                commentItemImageUrl.setCommentImages(imagePath);
                // Status 1 marks an image as uploading; UploadCallback later changes it to 2 on
                // success or 3 on failure.
                commentItemImageUrl.setUrlStatus(1);
                commentItemImageUrlArrayList.add(commentItemImageUrl);
                commentImageAdapter.addImages(commentItemImageUrlArrayList);
            } else {
                addPhoto.setVisibility(View.GONE);
            }
            uploadPhoto(imagePath, commentImageAdapter);
        }


    }

    /**
     * 上传图片
     */
    public void uploadPhoto(String imagePath, CommentImageAdapter commentImageAdapter) {
        AnalyticsTracker.trackEvent("201708241|83", "", "", null);
        CameraPhotoLoader cameraPhotoLoader = new CameraPhotoLoader(context, new UploadCallback(imagePath, commentImageAdapter));
        ArrayList<String> photoNames = new ArrayList<>();
        photoNames.add(imagePath);
        cameraPhotoLoader.setPhotoNames(photoNames);
    }

    /**
     * Adds the picked images to the strip only if existing plus picked stays at 5 or below. For
     * example, 2 existing and 3 picked make 5: all three are added and the button is hidden. 4
     * existing and 2 picked make 6: none are added. photoPickerModels must not be null.
     */
    public void addSelectedPhotos(RecyclerView view, ImageView addPhoto, List<ImageFolderBean> photoPickerModels) {
        if (view != null) {
            CommentImageAdapter commentImageAdapter = (CommentImageAdapter) view.getAdapter();
            if (commentImageAdapter != null) {
                int totalCount = 0;
                if (commentImageAdapter.getImages() != null) {
                    totalCount = commentImageAdapter.getImages().size() + photoPickerModels.size();
                } else {
                    totalCount = photoPickerModels.size();
                }


                ArrayList<CommentItemImageUrl> commentItemImageUrlArrayList = new ArrayList<>();

                if (totalCount < 6) {
                    if (totalCount == 5) {
                        addPhoto.setVisibility(View.GONE);
                    } else {
                        addPhoto.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < photoPickerModels.size(); i++) {
                        CommentItemImageUrl commentItemImageUrl = new CommentItemImageUrl();
                        commentItemImageUrl.setCommentImages(photoPickerModels.get(i).path);
                        commentItemImageUrl.setUrlStatus(1);//上传前是上传中
                        commentItemImageUrlArrayList.add(commentItemImageUrl);
                    }
                    commentImageAdapter.addImages(commentItemImageUrlArrayList);
                } else {
                    addPhoto.setVisibility(View.GONE);
                } //如果是5 ，直接 上传 用户选中的第五张图 ，不再加 addPhoto

                // Every picked path is uploaded, each with its own loader, whether or not it was
                // added to the strip above.
                for (int i = 0; i < photoPickerModels.size(); i++) {
                    uploadPhoto(photoPickerModels.get(i).path, commentImageAdapter);
                }
            }

        }

    }

    /**
     * Receives the strip and the add button just before the picker is launched.
     */
    public interface PhotoSelectListener {
        void onPhotoSelect(RecyclerView view, ImageView addPhoto);
    }

    /**
     * Receives the string maps built by the two submit branches of onClick.
     */
    public interface SubmitListener {
        void onFirstCommentSubmit(HashMap<String, String> commentItemData);

        void onAppendCommentSubmit(HashMap<String, String> commentItemData);
    }

    /**
     * Maps one upload's result back to its image by path. Every adapter update is posted through
     * uiHandler, so it runs on the handler's thread.
     */
    public class UploadCallback implements HttpGroup.ResultCallback {
        String imagePath;
        CommentImageAdapter photoAdapter;

        public UploadCallback(String imagePath, CommentImageAdapter photoAdapter) {
            this.imagePath = imagePath;
            this.photoAdapter = photoAdapter;
        }

        @Override
        public void onError2(HttpError error) {
            // On a transport error the image is set to status 3 with an empty URL, and message 11
            // shows the failure toast.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    photoAdapter.updateImageStatus(imagePath, "", 3);
                }
            });

            uiHandler.sendEmptyMessage(11);

        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onResponse2(HttpResult httpResponse) {
            Logger.d("msg", "httpResponse: " + httpResponse.getBody());
            try {
                // The code field is read with getString, which turns a numeric 0 into "0" as well.
                // A missing or JSON-null code leaves data null and takes the failure branch.
                JSONObject jsonObject = new JSONObject(httpResponse.getBody());


                String code_Key = "code";
                String data = null;
                if (!jsonObject.isNull(code_Key)) {
                    data = jsonObject.getString(code_Key);
                }
                if ("0".equals(data)) {
                    // On code "0" the whole body is parsed again with Gson, and its data URL is
                    // stored with status 2.
                    final UploadImgResult result = new Gson().fromJson(httpResponse.getBody(), UploadImgResult.class);

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            photoAdapter.updateImageStatus(imagePath, result.getData().getUrl(), 2);
                        }
                    });

                } else {
                    // A non-zero code shows the toast and marks the image as failed.
                    uiHandler.sendEmptyMessage(11);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            photoAdapter.updateImageStatus(imagePath, "", 3);
                        }
                    });
                }
            } catch (JSONException e) {
                // A body that is not valid JSON marks the image as failed without sending message
                // 11, so no toast appears in this case.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        photoAdapter.updateImageStatus(imagePath, "", 3);
                    }
                });

            }


        }
    }

}
