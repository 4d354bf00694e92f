/*
 * Binds a list of comment beans to two row layouts. Rows whose commentType is 0 get a first-review
 * form with stars, a text box and a horizontal photo strip. All other rows show an existing review
 * with its appended comments and replies, plus an optional follow-up input. Typed text is written
 * back to each row's bean by CommentTextWatcher so it survives view recycling, and the touched
 * row's position is kept so focus can be restored after a redraw. Every row click goes to the one
 * onClick, which checks the input and passes string maps to the submit listener; picked photos go
 * through addPhoto or addPhotos, and ImageUploadCallback reports upload results through uiHandler.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brimero.library.bean.ImageFolderBean;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view it binds and as the image-count listener for
 * the photo strip adapters. Both holder classes are inner classes because they read the activity
 * field when they are created.
 */
public class CommentListAdapter2 extends BaseAdapter implements View.OnClickListener ,CommentImageAdapter.ImageCountListener{

    private List<CommentItemsBean> comments;
    private LayoutInflater inflater;
    /**
     * True when at least one bean has notSave exactly Boolean.FALSE; a null notSave does not
     * count. It is computed once in the constructor and is later used to decide whether a
     * follow-up row shows the expand button first or its input directly.
     */
    private boolean hasEditableComment;
    private BaseActivity activity;
    /**
     * Holds the row position last touched in a comment box, or -1 for none. The touch listeners
     * set it and getView compares each row against it to request or clear focus.
     */
    private int focusedPosition = -1;
    /**
     * Holds the box that getView last gave focus to; resetFocus clears it together with
     * focusedPosition.
     */
    private EditText focusedInput = null;
    private OnCommentSubmitListener submitListener;
    private OnCommentInputListener inputListener;
    private OnPhotoAddListener photoAddListener;

    /**
     * Sent as "orderId" only in the follow-up submit map; the first-review map does not carry it.
     */
    private String orderId;

    /**
     * The two callbacks receive different keys, all as strings. onFirstCommentSubmit gets
     * commentId, score, content and images. onAddCommentSubmit gets content, skuId, orderId and
     * commentId.
     */
    public interface OnCommentSubmitListener{
        void onFirstCommentSubmit(HashMap<String,String> params);
        void onAddCommentSubmit(HashMap<String,String> params);
    }

    /**
     * Receives true after any text change that leaves a box non-empty, and after a rating change
     * to any value other than 5. It receives false when a box becomes empty.
     */
    public interface OnCommentInputListener{
        void onInputStateChanged(boolean hasInput);
    }

    /**
     * Receives the row holder just before the picker opens, so the caller can keep it and later
     * pass it to addPhoto or addPhotos.
     */
    public interface OnPhotoAddListener{
        void onAddPhotoClick(NoCommentHolder holder);
    }



    public void setOnCommentInputListener(OnCommentInputListener inputListener){
        this.inputListener = inputListener;
    }

    public void setOnPhotoAddListener(OnPhotoAddListener photoAddListener){
        this.photoAddListener = photoAddListener;
    }


    /**
     * The list is kept by reference, so later changes to it show on the next redraw.
     * hasEditableComment is not recomputed, though. For example, notSave values [null, TRUE,
     * FALSE] set it true, while [null, TRUE] leave it false.
     */
    public CommentListAdapter2(BaseActivity activity, List<CommentItemsBean> comments, OnCommentSubmitListener submitListener,String orderId){
        this.submitListener = submitListener;
        this.orderId = orderId;
        this.activity = activity;
        this.comments = comments;
        this.inflater = LayoutInflater.from(activity);
        if(comments!=null&&comments.size()>0){
            for (int i=0;i<comments.size();i++){
                CommentItemsBean comment = comments.get(i);
                if(Boolean.FALSE.equals(comment.getNotSave())) {
                    hasEditableComment = true;
                }
            }
        }

    }

    /**
     * The loop does not stop at the first match, but the result is the same: true if any type-0
     * row has a non-empty getCommentImagesBean list. Follow-up rows are ignored even when they
     * have images.
     */
    public boolean hasCommentImages(){
        boolean hasImages = false;
        if(comments!=null&&comments.size()>0){
            for (int i=0;i<comments.size();i++){
                CommentItemsBean comment = comments.get(i);
                if(comment.getCommentType()==0&&comment.getCommentImagesBean()!=null&&comment.getCommentImagesBean().size()>0){
                    hasImages = true;
                }
            }
        }
        return hasImages;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view rather than an error.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int i) {
        // A null list gives null; an index out of range throws from the list itself.
        return comments == null ? null : comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift whenever rows are inserted or removed.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType can return (0 and 1), so the list keeps a
        // separate recycle pool for each layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a position past the end counts as type 1. Only commentType 0 selects the
        // first-review layout.
        return comments!=null&&comments.size()>position&&comments.get(position).getCommentType() == 0 ? 0: 1;
    }

    /**
     * After this call no row matches focusedPosition, so the next getView pass clears focus on
     * every box.
     */
    public  void resetFocus(){
        focusedInput = null;
        focusedPosition = -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Assumes a non-null list, unlike getCount and getItem.
        final CommentItemsBean bean = comments.get(position);

        switch (getItemViewType(position)) {
            case 0:
                NoCommentHolder holder = null;

                // Reuse depends on the tag's class, so a recycled view whose tag is not a
                // NoCommentHolder is inflated again.
                if(convertView != null && convertView.getTag() instanceof NoCommentHolder) {
                    // 有使用缓存View
                    holder = (NoCommentHolder) convertView.getTag();
                }else{
                    convertView = inflater.inflate(R.layout.item_no_comments, null);
                    holder = new NoCommentHolder();
                    holder.commentInput = (ContainsEmojiEditText) convertView.findViewById(R.id.et_comment_good);
                    holder.wordCount = (TextView) convertView.findViewById(R.id.tv_comment_num);
                    holder.submitButton = (TextView) convertView.findViewById(R.id.tv_submit_first_commit);
                    holder.userPic = (ImageView) convertView.findViewById(R.id.iv_user_comment_pic);
                    holder.divider = (LinearLayout) convertView.findViewById(R.id.item_no_comment_divider);
                    holder.ratingBar = (RatingBar) convertView.findViewById(R.id.coo_grade_star);
                    convertView.setTag(holder);
                }

                // Refreshed on every bind so that onClick reads the score and image map of the row
                // now shown, not of an earlier row that used this view.
                holder.bean = bean;
                // The old listener is removed before setRating because setRating fires the
                // listener. Without this, the previous row's listener would write this row's score
                // into the previous bean.
                holder.ratingBar.setOnRatingBarChangeListener(null);
                holder.ratingBar.setRating(bean.getScore());
                holder.ratingBar.setOnRatingBarChangeListener(new StarRatingListener(holder.ratingBar, comments.get(position)));
                if(position==0){
                    holder.divider.setVisibility(View.GONE);
                }else{
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // The holder is stored as the button's tag so onClick can find the row's photo
                // strip and pass it to openPhotoPicker.
                holder.addPhotoButton = (ImageView) convertView.findViewById(R.id.imv_add_photo);
                holder.addPhotoButton.setTag(holder);
                holder.addPhotoButton.setOnClickListener(this);

                // The strip's adapter is not set or replaced here. openPhotoPicker, addPhoto and
                // addPhotos read whatever adapter it already holds.
                holder.photoList = (RecyclerView) convertView.findViewById(R.id.lv_photo_selected);
                holder.photoList.setLayoutManager(new LinearLayoutManager(
                        activity, LinearLayoutManager.HORIZONTAL, false));
                // The decoration is removed before it is added again so that repeated binds of the
                // same view do not stack the 5-dp spacing.
                holder.photoList.removeItemDecoration(holder.itemDecoration);
                holder.photoList.addItemDecoration(holder.itemDecoration);
                holder.photoList.setHasFixedSize(true);

                // If the holder already has a watcher, it is still tied to the previous bean. It
                // must be detached first, or the setText calls below would copy this row's text
                // into that bean through onTextChanged.
                boolean rebound = holder.textWatcher != null;
                if(rebound){
                    holder.commentInput.removeTextChangedListener(holder.textWatcher);
                }
                // Saved text that contains emoji is not restored: the box is emptied while the
                // bean's editStr stays unchanged, because no watcher is attached during these
                // setText calls.
                if(!StringUtils.isNullOrEmpty(bean.getEditStr())&&bean.getEditStr().length()>0){
                    if(!ContainsEmojiEditText.containsEmoji(bean.getEditStr())){
                        holder.commentInput.setText(bean.getEditStr());
                        holder.commentInput.setSelection(bean.getEditStr().length());
                    }else{
                        holder.commentInput.setText("");
                    }
                }else{
                    holder.commentInput.setText("");
                }

                // A new watcher is created for each bind so that edits go to this row's bean and
                // update this row's count and button.
                holder.textWatcher = new CommentTextWatcher(bean,holder.submitButton,holder.commentInput,holder.wordCount);
                holder.commentInput.addTextChangedListener(holder.textWatcher);
                if(rebound){
                    // The text was set while no watcher listened, so the count and submit state
                    // are brought up to this row's text here.
                    holder.textWatcher.afterTextChanged(holder.commentInput.getText());
                }

                // The submit button shows only when notSave is exactly false; a null bean or a
                // null notSave hides it. Only the visible branch sets the holder tag and click
                // listener.
                if(bean==null||bean.getNotSave()==null||bean.getNotSave()){
                    holder.submitButton.setVisibility(View.GONE);
                }else{
                    holder.submitButton.setVisibility(View.VISIBLE);
                    holder.submitButton.setTag(holder);
                    holder.submitButton.setOnClickListener(this);
                }

                // onClick reads this tag back and unboxes it as a Long; if the tag is null, it
                // sends 0.
                holder.submitButton.setTag(R.id.comment_submit_id, bean.getCommentId());
                // The same drawable is given for both placeholder arguments of the loader.
                ImageLoader.loadImageWithPlaceholder(activity, holder.userPic, bean.getImageUrl(),
                        R.drawable.bg_settlement_img, R.drawable.bg_settlement_img);
                // The touch listener returns false, so the box still gets the touch and opens the
                // keyboard; it only records which row was touched.
                holder.commentInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        focusedPosition = position;
                        return false;
                    }
                });

                // After a redraw, for example from notifyDataSetChanged, this gives focus back to
                // the touched row's box and clears focus from all the others.
                if(position==focusedPosition) {
                    Log.d("commentList==", "requestFocus");
                    holder.commentInput.requestFocus();
                    focusedInput = holder.commentInput;
                }else{
                    Log.d("commentList==", "clearFocus");
                    holder.commentInput.clearFocus();
                }
                break;
            case 1:
                AddCommentHolder addHolder = null;
                // Reuse requires an AddCommentHolder tag, otherwise a new view and holder are
                // built.
                if(convertView != null && convertView.getTag() instanceof AddCommentHolder) {
                    // 有使用缓存View
                    addHolder = (AddCommentHolder) convertView.getTag();
                }else{
                    convertView = inflater.inflate(R.layout.item_add_comment, null);
                    addHolder = new AddCommentHolder();
                    addHolder.photoGrid=(RecyclerView) convertView.findViewById(R.id.photos_show_grid_second);
                    addHolder.userIcon=(ImageView) convertView.findViewById(R.id.user_ic);
                    addHolder.userName = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
                    addHolder.skuDesc = (TextView) convertView.findViewById(R.id.tv_comment_sku_attr);
                    addHolder.commentContent = (TextView) convertView.findViewById(R.id.tv_comment_user_has_do);
                    addHolder.commentTime = (TextView) convertView.findViewById(R.id.tv_comment_first_user_time);
                    addHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.star_comment_list);
                    addHolder.addCommentButton = (TextView) convertView.findViewById(R.id.tv_add_comment);
                    addHolder.serveActiveLayout = (LinearLayout) convertView.findViewById(R.id.ll_serve_active);
                    addHolder.submitButton = (TextView) convertView.findViewById(R.id.tv_add_submit_comment);
                    addHolder.commentInput = (ContainsEmojiEditText) convertView.findViewById(R.id.et_comment_good_add);
                    addHolder.wordCount = (TextView) convertView.findViewById(R.id.tv_comment_num_second);
                    addHolder.commentInputLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_comment_input);
                    addHolder.attachLayout = (RelativeLayout) convertView.findViewById(R.id.rl_attach_click);
                    addHolder.divider = (LinearLayout) convertView.findViewById(R.id.item_add_comment_divider);
                }

                if(position==0){
                    addHolder.divider.setVisibility(View.GONE);
                }else{
                    addHolder.divider.setVisibility(View.VISIBLE);
                }

                // The stars here only display the existing score; the user cannot change them.
                addHolder.ratingBar.setIsIndicator(true);

                addHolder.commentInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        focusedPosition = position;
                        return false;
                    }
                });
                if(position==focusedPosition){
                    addHolder.commentInput.requestFocus();
                    focusedInput = addHolder.commentInput;
                }else{
                    addHolder.commentInput.clearFocus();
                }

                // Unlike the first-review row, the word count is set here straight from the saved
                // text, because the watcher is attached only after this block. If editStr is
                // empty, the box keeps whatever text the reused view held.
                if(!StringUtils.isNullOrEmpty(bean.getEditStr())&&bean.getEditStr().length()>0){
                    if(!ContainsEmojiEditText.containsEmoji(bean.getEditStr())){
                        addHolder.commentInput.setText(bean.getEditStr());
                        addHolder.commentInput.setSelection(bean.getEditStr().length());
                        addHolder.wordCount.setText(bean.getEditStr().length()+"");
                    }else{
                        addHolder.commentInput.setText("");
                    }
                }

                addHolder.commentInput.addTextChangedListener(new CommentTextWatcher(bean,addHolder.submitButton,addHolder.commentInput,addHolder.wordCount));
                // Three tags are stored on the submit button: the holder to read the input from,
                // and the comment and sku ids to send. onClick treats a missing id tag as 0.
                addHolder.submitButton.setTag(addHolder);
                addHolder.submitButton.setOnClickListener(this);
                addHolder.submitButton.setTag(R.id.comment_submit_id, bean.getCommentId());
                addHolder.submitButton.setTag(R.id.comment_sku_id, bean.getSkuId());

                ImageLoader.loadImageWithPlaceholder(activity, addHolder.userIcon, bean.getImageUrl(),
                        R.drawable.bg_settlement_img, R.drawable.bg_settlement_img);
                // The sku name goes into the userName view, and is written only when it is
                // non-empty.
                if(!StringUtils.isNullOrEmpty(bean.getSkuName())) {
                    addHolder.userName.setText(bean.getSkuName());
                }
                addHolder.ratingBar.setRating(bean.getScore());
                if(!StringUtils.isNullOrEmpty(bean.getContent())){
                    addHolder.commentContent.setText(bean.getContent());
                }

                if(!StringUtils.isNullOrEmpty(bean.getSkuDesc())){
                    addHolder.skuDesc.setVisibility(View.VISIBLE);
                    addHolder.skuDesc.setText(bean.getSkuDesc());
                }else{
                    addHolder.skuDesc.setVisibility(View.GONE);
                }

                addHolder.commentTime.setText(DateUtils2.formatDateTime(bean.getCommentTime()));

                final List<CommentItemsBean> appendComments = bean.getAppendComments();

                // Whether the strip shows depends on getCommentSmImages being non-empty, while the
                // strip's adapter is built from getCommentImagesBean. A new adapter is created on
                // every bind.
                if(bean.getCommentSmImages() != null && bean.getCommentSmImages().size() > 0){
                    addHolder.photoGrid.setVisibility(View.VISIBLE);
                    CommentPhotoAdapter adapter = new CommentPhotoAdapter(activity,bean.getCommentImagesBean());
                    addHolder.photoGrid.setLayoutManager(new LinearLayoutManager(
                            activity, LinearLayoutManager.HORIZONTAL, false));
                    addHolder.photoGrid.removeItemDecoration(addHolder.itemDecoration);
                    addHolder.photoGrid.addItemDecoration(addHolder.itemDecoration);
                    addHolder.photoGrid.setHasFixedSize(true);
                    addHolder.photoGrid.setAdapter(adapter);
                }else{
                    addHolder.photoGrid.setVisibility(View.GONE);
                }


                // The container is emptied before appended items are added again, so a recycled
                // view does not keep another review's replies or show them twice.
                if(addHolder.serveActiveLayout.getChildCount() > 0){
                    addHolder.serveActiveLayout.removeAllViews();;
                }

                // Items keep their list order. commentType 2 adds an appended-comment block and 3
                // adds a reply block; any other type is skipped.
                if(appendComments != null){
                    for(int i=0;i<appendComments.size();i++){
                        CommentItemsBean appendComment = appendComments.get(i);
                        switch (appendComment.getCommentType()){
                            case 2:
                                addAppendComment(addHolder.serveActiveLayout,appendComment);
                                break;
                            case 3:
                                addServerAnswer(addHolder.serveActiveLayout,appendComment);
                                break;
                        }
                    }
                }

                // There are three outcomes. If notAttach is null or true, the follow-up area is
                // hidden. If some row is still editable, the expand button shows until it is
                // tapped, and after that only the input shows. If no row is editable, the input
                // shows at once.
                if(bean==null||bean.getNotAttach()==null||bean.getNotAttach()){
                    addHolder.attachLayout.setVisibility(View.GONE);
                    addHolder.commentInputLayout.setVisibility(View.GONE);
                }else{
                    if(hasEditableComment) {
                        if (!bean.isHasClickExpandAttrach()) {
                            addHolder.attachLayout.setVisibility(View.VISIBLE);
                            addHolder.commentInputLayout.setVisibility(View.GONE);
                            // The bean is stored as the button's tag so onClick can set its expand
                            // flag.
                            addHolder.addCommentButton.setOnClickListener(this);
                            addHolder.addCommentButton.setTag(bean);
                        } else {
                            addHolder.addCommentButton.setVisibility(View.GONE);
                            addHolder.commentInputLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        addHolder.attachLayout.setVisibility(View.GONE);
                        addHolder.commentInputLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        return convertView;
    }

    /**
     * Inflates one appended-comment block and adds it to the container. Its top margin is
     * DeviceUtils.dpToPx(activity, 12.0F) when the appended comment has images, and 16.0F
     * otherwise.
     */
    private void addAppendComment(ViewGroup serverActiveLayout,CommentItemsBean appendComment){
        View attachLayout= View.inflate(activity, R.layout.item_comment_attach, null);
        RelativeLayout secondCommentLayout = (RelativeLayout) attachLayout.findViewById(R.id.second_comment);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(appendComment.getCommentImages()!=null&&appendComment.getCommentImages().size()>0){
            params.topMargin = DeviceUtils.dpToPx(activity,12.0F);
        }else{
            params.topMargin = DeviceUtils.dpToPx(activity,16.0F);
        }
        secondCommentLayout.setLayoutParams(params);

        TextView commentTime = (TextView) attachLayout.findViewById(R.id.tv_comment_second_time);
        TextView commentContent = (TextView) attachLayout.findViewById(R.id.tv_comment_second_answer);
        serverActiveLayout.addView(attachLayout);
        commentContent.setText(appendComment.getContent());
        commentTime.setText(DateUtils2.formatDateTime(appendComment.getCommentTime()));
    }

    /**
     * Inflates one reply block with the reply text and its formatted time, and adds it to the
     * container after the blocks already there.
     */
    private void addServerAnswer(ViewGroup serverActiveLayout,CommentItemsBean appendComment){
        View serverActiveLayoutView= View.inflate(activity, R.layout.item_comment_server_answer, null);
        RelativeLayout firstServerLayout = (RelativeLayout) serverActiveLayoutView.findViewById(R.id.first_server);
        NoPaddingTextView serverTime = (NoPaddingTextView) serverActiveLayoutView.findViewById(R.id.tv_server_time);
        NoPaddingTextView serverAnswer = (NoPaddingTextView) serverActiveLayoutView.findViewById(R.id.tv_server_answer);
        serverAnswer.setText(appendComment.getContent());
        serverTime.setText(DateUtils2.formatDateTime(appendComment.getCommentTime()));
        serverActiveLayout.addView(serverActiveLayoutView);
    }



    @Override
    public void onClick(View view) {
        // Dispatch depends on the view id, because every row kind registers this adapter as its
        // listener. Each case relies on the tag set in getView for that view.
        switch (view.getId()) {
            case R.id.imv_add_photo:
                NoCommentHolder holder = (NoCommentHolder) view.getTag();
                openPhotoPicker(holder);
                break;
            case R.id.tv_add_comment:
                CommentItemsBean bean = (CommentItemsBean) view.getTag();
                // The flag lives on the bean, not the view, so it survives recycling; the full
                // redraw lets getView swap the button for the input.
                bean.setHasClickExpandAttrach(true);
                notifyDataSetChanged();
                break;
            case R.id.tv_add_submit_comment:
                AddCommentHolder addHolder = (AddCommentHolder) view.getTag();
                // The follow-up check uses trimmed length: "  ab  " has 6 characters but trims to
                // 2, so a toast shows and nothing is sent. The content sent is the untrimmed text.
                if(StringUtils.isNullOrEmpty(addHolder.commentInput.getText().toString())){
                    HudToast.showToast("\u8bf7\u586b\u5199\u8bc4\u4ef7\u5185\u5bb9");
                    return;
                }
                if(addHolder.commentInput.getText().toString().trim().length() < 5){
                    HudToast.showToast("\u6700\u5c115\u4e2a\u5b57\u624d\u80fd\u63d0\u4ea4\u54e6~");
                    return;
                }

                if(submitListener != null){
                    // Both ids come from tags set in getView; a missing tag becomes 0 and is sent
                    // as "0".
                    long commentId = view.getTag(R.id.comment_submit_id) != null ? (long) view.getTag(R.id.comment_submit_id) : 0;
                    long skuId = view.getTag(R.id.comment_sku_id) != null ? (long) view.getTag(R.id.comment_sku_id) : 0;
                    HashMap<String,String> commentParams = new HashMap<String, String>();
                    commentParams.put("content",addHolder.commentInput.getText().toString());
                    commentParams.put("skuId",skuId+"");
                    commentParams.put("orderId",orderId);
                    commentParams.put("commentId",commentId+"");
                    submitListener.onAddCommentSubmit(commentParams);
                }
                break;
            case R.id.tv_submit_first_commit:
                NoCommentHolder noCommentHolder = (NoCommentHolder) view.getTag();
                // This check uses the untrimmed length, unlike the follow-up: "   ab" has length 5
                // and passes here.
                String comment=noCommentHolder.commentInput.getText().toString();
                if(StringUtils.isNullOrEmpty(comment)){
                    HudToast.showToast("\u8bf7\u586b\u5199\u8bc4\u4ef7\u5185\u5bb9");
                    return;
                }else if(comment.length()<5){
                    HudToast.showToast("\u6700\u5c115\u4e2a\u5b57\u624d\u80fd\u63d0\u4ea4\u54e6~");
                    return;
                }

                if(submitListener != null){
                    long commentId = view.getTag(R.id.comment_submit_id) != null ? (long) view.getTag(R.id.comment_submit_id) : 0;
                    HashMap<String,String> commentParams = new HashMap<String, String>();
                    commentParams.put("commentId",commentId+"");
                    // The score and the image list come from the row whose button was tapped.
                    commentParams.put("score",noCommentHolder.bean.getScore()+"");
                    commentParams.put("content",comment);
                    // Image URLs are joined with a comma after each one, in the map's iteration
                    // order. For example, two entries "a" and "b" give "a,b,", and an empty map
                    // gives "".
                    StringBuilder stringBuilder=new StringBuilder();
                    for(Map.Entry<String, String> entry:noCommentHolder.bean.getHashMapUrl().entrySet()){
                        String urlcomment=entry.getValue();
                        stringBuilder.append(urlcomment).append(",");
                    }
                    commentParams.put("images",stringBuilder.toString());
                    submitListener.onFirstCommentSubmit(commentParams);
                }
                break;
        }
    }

    /**
     * The limit is 5 minus the images already in the strip; for example, 2 images allow 3 more.
     * With no holder, strip, adapter or images, the limit stays 5. The listener gets the holder
     * before the picker starts.
     */
    private void openPhotoPicker(NoCommentHolder holder){
        int maxCount = 5;
        if(holder != null){
            if(holder.photoList != null){
                CommentImageAdapter adapter = (CommentImageAdapter) holder.photoList.getAdapter();
                if(adapter != null){
                    List<CommentItemImageUrl> urls = adapter.getImages();
                    if(urls != null && urls.size() > 0){
                        maxCount = 5 - adapter.getImages().size();
                    }
                }
            }
        }

        if(photoAddListener != null){
            photoAddListener.onAddPhotoClick(holder);
        }

        SelectPhotoActivity.startPicker(activity,maxCount,true,1000);
    }

    /**
     * Counts the strip's current images plus this one. With 4 images the count is 5: the photo is
     * added and the add button is hidden. With 5 images the count is 6: nothing is added and the
     * button stays hidden. The upload starts in both cases.
     */
    public void addPhoto(NoCommentHolder holder,String imagePath){
        int photoCount = 0;
        if(holder != null && holder.photoList != null){
            CommentImageAdapter adapter = (CommentImageAdapter) holder.photoList.getAdapter();
            if(adapter != null){
                if(adapter.getImages() != null){
                    photoCount = adapter.getImages().size() + 1;
                }else{
                    photoCount = 1;
                }
                ArrayList<CommentItemImageUrl> urls = new ArrayList<>();
                if(photoCount < 6){
                    if(photoCount == 5){
                        holder.addPhotoButton.setVisibility(View.GONE);
                    }else{
                        holder.addPhotoButton.setVisibility(View.VISIBLE);
                    }
                    CommentItemImageUrl url = new CommentItemImageUrl();
                    url.setCommentImages(imagePath);
                    // Status 1 marks a local entry before any upload result arrives;
                    // ImageUploadCallback later changes it to 2 or 3.
                    url.setUrlStatus(1);
                    urls.add(url);
                    adapter.addImages(urls);
                }else{
                    holder.addPhotoButton.setVisibility(View.GONE);
                }
                uploadImage(imagePath,adapter);
            }
        }
    }

    /**
     * A callback is built for each path, so the result updates the strip entry for that path only.
     */
    public void uploadImage(String imagePath,CommentImageAdapter photoAdapter){
        CameraPhotoLoader cameraPhotoLoader = new CameraPhotoLoader(activity, new ImageUploadCallback(imagePath,photoAdapter));
        ArrayList<String> photoNames = new ArrayList<>();
        photoNames.add(imagePath);
        cameraPhotoLoader.setPhotoNames(photoNames);
    }

    /**
     * Adds the whole batch or none of it. With 3 images in the strip, 2 picked give 5, so both are
     * added and the button is hidden. 3 picked give 6, so none are added. Every picked path is
     * uploaded either way.
     */
    public void addPhotos(NoCommentHolder holder,List<ImageFolderBean> imageFolders){
        int photoCount = 0;
        if(holder != null && holder.photoList != null){
            CommentImageAdapter adapter = (CommentImageAdapter) holder.photoList.getAdapter();
            if(adapter != null){
                if(adapter.getImages() != null){
                    photoCount = adapter.getImages().size() + imageFolders.size();
                }else{
                    photoCount = imageFolders.size();
                }
                ArrayList<CommentItemImageUrl> urls = new ArrayList<>();
                if(photoCount < 6){
                    if(photoCount == 5){
                        holder.addPhotoButton.setVisibility(View.GONE);
                    }else{
                        holder.addPhotoButton.setVisibility(View.VISIBLE);
                    }
                    for(int i=0;i<imageFolders.size();i++){
                        CommentItemImageUrl url = new CommentItemImageUrl();
                        url.setCommentImages(imageFolders.get(i).path);
                        url.setUrlStatus(1);
                        urls.add(url);
                    }
                    adapter.addImages(urls);
                }else{
                    holder.addPhotoButton.setVisibility(View.GONE);
                }
                for(int i=0;i<imageFolders.size();i++) {
                    uploadImage(imageFolders.get(i).path, adapter);
                }
            }
        }
    }

    /**
     * Links one text box to its bean, count view and submit button. onTextChanged stores the full
     * text in the bean; afterTextChanged updates the count, the submit state and the input
     * listener.
     */
    class CommentTextWatcher implements TextWatcher {

        private EditText editText;
        private CommentItemsBean comment;
        private TextView countView;
        private TextView submitView;

        public CommentTextWatcher(CommentItemsBean comment,TextView submitView,EditText editText,TextView countView) {
            this.editText = editText;
            this.comment = comment;
            this.countView = countView;
            this.submitView = submitView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Storing the text on every change keeps the bean current, so getView can restore it
            // after the view is reused for another row.
            comment.setEditStr(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The limit is on character count: 500 characters keep submit enabled, while 501 turn
            // the count red and disable the button.
            int wordNum = editText.getText().length();
            if (wordNum>500) {
                countView.setTextColor(activity.getResources().getColor(R.color.fresh_order_price_red_color));
                submitView.setEnabled(false);
                submitView.setTextColor(activity.getResources().getColor(R.color.color_ccccc));
            } else {
                countView.setTextColor(activity.getResources().getColor(R.color.bg_gray));
                submitView.setEnabled(true);
                submitView.setTextColor(activity.getResources().getColor(R.color.font_A_assistant_color_black));
            }
            countView.setText(wordNum+"");

            // The input listener is told on every change whether this box is empty, not whether
            // any row has input.
            if(inputListener != null){
                if(wordNum > 0){
                    inputListener.onInputStateChanged(true);
                }else{
                    inputListener.onInputStateChanged(false);
                }
            }
        }
    }

    /**
     * Holds the views of a follow-up row. Its spacing decoration is created once per holder, so
     * getView can remove and re-add the same instance.
     */
    public class AddCommentHolder{
        RecyclerView photoGrid;
        ImageView userIcon;
        TextView userName,skuDesc,commentContent,commentTime,addCommentButton,submitButton,wordCount;
        RatingBar ratingBar;
        LinearLayout serveActiveLayout,commentInputLayout,divider;
        RelativeLayout attachLayout;
        ContainsEmojiEditText commentInput;
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(DeviceUtils.dpToPx(activity,5.0F));
    }

    /**
     * Holds the views of a first-review row. bean and textWatcher record the latest bind so
     * onClick and the next bind can refer to them; photoList is public so callers of addPhoto can
     * reach the strip.
     */
    public class NoCommentHolder{
        LinearLayout divider;
        RatingBar ratingBar;
        ContainsEmojiEditText commentInput;
        TextView wordCount, submitButton ;
        ImageView userPic;
        ImageView addPhotoButton;
        public RecyclerView  photoList;
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(DeviceUtils.dpToPx(activity,5.0F));
        CommentItemsBean bean;
        CommentTextWatcher textWatcher;
    }

    @Override
    public void onCountChanged(int count, ImageView imv_add_photo) {

    }

    /**
     * Keeps the bean's score in step with the stars. A progress below 1 is raised to 1, so 0 is
     * never stored. Only a score other than 5 is reported to the input listener as input; a change
     * back to 5 reports nothing.
     */
    class StarRatingListener implements RatingBar.OnRatingBarChangeListener {

        CommentItemsBean comment;
        RatingBar ratingBar;

        public StarRatingListener(RatingBar ratingBar, CommentItemsBean comment) {
            this.ratingBar = ratingBar;
            this.comment = comment;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (this.ratingBar.getProgress() < 1) {
                this.ratingBar.setProgress(1);
            }
            int count = this.ratingBar.getProgress();
            comment.setScore(count);
            if(inputListener != null){
                if(count != 5){
                    inputListener.onInputStateChanged(true);
                }
            }
        }
    }

    /**
     * Tied to one local path and one strip adapter, so each upload result updates the entry for
     * that path. Every adapter update is posted to uiHandler, so it runs on that handler's thread.
     */
    public class ImageUploadCallback implements HttpGroup.ResultCallback{

        String imagePath;
        CommentImageAdapter photoAdapter;

        public ImageUploadCallback(String imagePath,CommentImageAdapter photoAdapter){
            this.imagePath=imagePath;
            this.photoAdapter=photoAdapter;
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError2(HttpError error) {
            // A failed request marks the entry with status 3 and an empty URL, then sends message
            // 11 to show the failure toast.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 3: 上传失败
                    photoAdapter.updateImageStatus(imagePath,"",3);
                }
            });
            uiHandler.sendEmptyMessage(11);

        }

        @Override

        public void onResponse2(final HttpResult response) {
            Logger.log("msg","httpResponse: "+response.getBody());
            try {
                JSONObject jsonObject = new JSONObject(response.getBody());
                // A missing or null "code" counts as failure. Because getString turns numbers into
                // text, both {"code":"0"} and {"code":0} count as success.
                String code = jsonObject.isNull("code") ? null : jsonObject.getString("code");
                if ("0".equals(code)) {
                    // The whole body is parsed a second time with Gson, and the uploaded URL comes
                    // from its data object.
                    final UploadImgResult result = new Gson().fromJson(response.getBody(),UploadImgResult.class);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 2: 上传成功
                            photoAdapter.updateImageStatus(imagePath,result.getData().getUrl(),2);
                        }
                    });
                }else {
                    // 错误
                    uiHandler.sendEmptyMessage(11);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            photoAdapter.updateImageStatus(imagePath,"",3);
                        }
                    });
                }
            } catch (JSONException e) {
                // A body that is not valid JSON marks the entry as failed (status 3) but sends no
                // toast message, unlike the two other failure paths.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        photoAdapter.updateImageStatus(imagePath,"",3);
                    }
                });
            }
        }

    }

    /**
     * Created with the no-argument constructor while the adapter is built, so it uses the Looper
     * of the thread that constructs the adapter. Only message 11 does something; it shows the
     * upload-failure toast.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // 图片上传失败
                case 11:
                    HudToast.showToast("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
                    break;
                default:
                    break;

            }
        }
    };

}
