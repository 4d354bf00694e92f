/*
 * Binds a list of posted comments to a ListView. Each row shows the avatar, nickname, content,
 * optional SKU description, time, star score and a horizontal strip of photos backed by
 * CommentPhotoAdapter. Under these, the row lists its follow-up entries: type 2 appended comments
 * and type 3 answers, inflated into activeLayout in list order. Rows are reused through a holder
 * kept in the view tag, so most fields are rewritten and old child views cleared on every bind.
 */
package com.taldelor.sevenfresh.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.CommentItemsBean;
import com.taldelor.sevenfresh.util.DateUtils2;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.RatingBar;
import com.taldelor.sevenfresh.widget.SpacingItemDecoration;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<CommentItemsBean> comments;

    public CommentListAdapter(Activity activity, List<CommentItemsBean> comments) {
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.comments = comments;
    }

    /**
     * Replaces the backing list and redraws; null is allowed because getCount then returns 0.
     */
    public void setComments(List<CommentItemsBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row id is simply the position.
        return i;
    }

    private class CommentViewHolder {
        ImageView userAvatar;
        TextView userNameText;
        TextView timeText;
        RatingBar ratingBar;
        View firstDivider;
        TextView hasDoneText;
        TextView skuAttrText;
        RecyclerView photoRecycler;
        LinearLayout activeLayout;
        /**
         * One spacing decoration (5dp) per holder, kept so a recycled row can remove it before
         * adding it again.
         */
        SpacingItemDecoration photoDecoration = new SpacingItemDecoration(DeviceUtils.dpToPx(activity, 5));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        CommentViewHolder viewHolder;
        // A holder is built only when the row is first inflated; reused rows take theirs from the
        // view tag.
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.item_comment, null);
            viewHolder.userAvatar = (ImageView) convertView.findViewById(R.id.user_ic);
            viewHolder.firstDivider = convertView.findViewById(R.id.view_first);
            viewHolder.userNameText = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
            viewHolder.skuAttrText = (TextView) convertView.findViewById(R.id.tv_comment_sku_attr);
            viewHolder.hasDoneText = (TextView) convertView.findViewById(R.id.tv_comment_user_has_do);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_comment_first_user_time);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.star_comment_list);
            // The star bar only displays the score.
            viewHolder.ratingBar.setClickable(false);
            viewHolder.photoRecycler = (RecyclerView) convertView.findViewById(R.id.photos_show_grid_second);
            viewHolder.activeLayout = (LinearLayout) convertView.findViewById(R.id.ll_serve_active);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        CommentItemsBean commentBean = comments.get(position);
        // A null bean leaves a recycled row showing whatever it held before.
        if(commentBean!=null){
            com.jd.imageutil.ImageLoader.loadCircleImageWithPlaceholder(activity, commentBean.getPinImage(), viewHolder.userAvatar, R.drawable.defaultpic, R.drawable.defaultpic);
            // When the nickname is empty the text view is not touched, so a recycled row keeps the
            // name it showed before.
            if(!StringUtils.isNullOrEmpty(commentBean.getNickName())){
                viewHolder.userNameText.setText(commentBean.getNickName());
            }
            if(!StringUtils.isNullOrEmpty(commentBean.getContent())){
                viewHolder.hasDoneText.setText(commentBean.getContent());
            }else{
                viewHolder.hasDoneText.setText("");
            }
            if(!StringUtils.isNullOrEmpty(commentBean.getSkuDesc())){
                viewHolder.skuAttrText.setVisibility(View.VISIBLE);
                viewHolder.skuAttrText.setText(commentBean.getSkuDesc());
            }else{
                viewHolder.skuAttrText.setVisibility(View.GONE);
            }

            viewHolder.timeText.setText(DateUtils2.formatDateTime(commentBean.getCommentTime()));
            viewHolder.ratingBar.setStar(commentBean.getScore());
            // The top divider is hidden only for the first row.
            if(position == 0) {
                viewHolder.firstDivider.setVisibility(View.GONE);
            }else {
                viewHolder.firstDivider.setVisibility(View.VISIBLE);
            }


            // Visibility depends on getCommentImages, while the adapter is built from
            // getCommentImagesBean; a new adapter and layout manager are set on every bind.
            if (commentBean.getCommentImages() != null && commentBean.getCommentImages().size() > 0) {
                viewHolder.photoRecycler.setVisibility(View.VISIBLE);
                CommentPhotoAdapter photoAdapter = new CommentPhotoAdapter(activity, commentBean.getCommentImagesBean());
                viewHolder.photoRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                // Removing before adding keeps a recycled row from stacking the same spacing
                // twice.
                viewHolder.photoRecycler.removeItemDecoration(viewHolder.photoDecoration);
                viewHolder.photoRecycler.addItemDecoration(viewHolder.photoDecoration);
                viewHolder.photoRecycler.setHasFixedSize(true);
                viewHolder.photoRecycler.setAdapter(photoAdapter);
            } else {
                viewHolder.photoRecycler.setVisibility(View.GONE);
            }

            // Follow-up views from the row's earlier bind are cleared before this comment's
            // entries are added.
            if (viewHolder.activeLayout.getChildCount() > 0) {
                viewHolder.activeLayout.removeAllViews();
            }

            if (commentBean.getAppendComments() != null) {
                for (int i = 0; i < commentBean.getAppendComments().size(); i++) {
                    CommentItemsBean appendComment = commentBean.getAppendComments().get(i);
                    // Type 2 is shown as an appended comment and type 3 as an answer; other types
                    // are skipped.
                    switch (appendComment.getCommentType()) {
                        case 2:
                            addAppendComment(viewHolder.activeLayout, appendComment, commentBean);
                            break;
                        case 3:
                            addServerAnswer(viewHolder.activeLayout, appendComment);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Text and time come from the second argument (the follow-up). The top margin is 12dp when the
     * third argument, which the caller passes as the main comment, has images, and 16dp otherwise.
     */
    private void addAppendComment(ViewGroup parent, CommentItemsBean commentBean, CommentItemsBean appendComment) {
        View resolveView = View.inflate(activity, R.layout.item_comment_attach, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (appendComment.getCommentImages() != null && appendComment.getCommentImages().size() > 0) {
            params.topMargin = DeviceUtils.dpToPx(activity, 12);
        } else {
            params.topMargin = DeviceUtils.dpToPx(activity, 16);
        }
        ((RelativeLayout) resolveView.findViewById(R.id.second_comment)).setLayoutParams(params);
        TextView timeText = (TextView) resolveView.findViewById(R.id.tv_comment_second_time);
        TextView answerText = (TextView) resolveView.findViewById(R.id.tv_comment_second_answer);
        parent.addView(resolveView);
        answerText.setText(commentBean.getContent());
        timeText.setText(DateUtils2.formatDateTime(commentBean.getCommentTime()));
    }

    /**
     * Inflates one answer block, fills its text and formatted time, and appends it to parent.
     */
    private void addServerAnswer(ViewGroup parent, CommentItemsBean commentBean) {
        View resolveView = View.inflate(activity, R.layout.item_comment_server_answer, null);
        TextView timeText = (TextView) resolveView.findViewById(R.id.tv_server_time);
        TextView answerText = (TextView) resolveView.findViewById(R.id.tv_server_answer);
        answerText.setText(commentBean.getContent());
        timeText.setText(DateUtils2.formatDateTime(commentBean.getCommentTime()));
        parent.addView(resolveView);
    }
}
