/*
 * Holds the photos attached to a comment being written and shows them in a RecyclerView, one
 * square cell per photo. Each cell's look depends on the photo's upload status. Status changes
 * come in through updateImageStatus, which also records big-image URLs in the bean's map. A cell
 * whose upload failed calls back into CommentAdapter.uploadPhoto to retry. Deleting a photo asks
 * for confirmation first, then shrinks the list, resets the add button's layout and reports the
 * new count to the ImageCountListener.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.BigImageActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CommentItemImageUrl;
import com.taldelor.sevenfresh.bean.CommentItemsBean;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentImageAdapter extends RecyclerView.Adapter {
    private List<CommentItemImageUrl> images;
    private Context context;
    /**
     * Add-photo button that sits outside the list; its size and left margin are reset whenever the
     * number of images changes.
     */
    private ImageView addButton;
    private RecyclerView recyclerView;
    /**
     * Gets retry requests for failed uploads through uploadPhoto.
     */
    private CommentAdapter retryHandler;
    private CommentItemsBean comment;


    public CommentImageAdapter(CommentAdapter retryHandler, Context context, RecyclerView recyclerView, ImageView addButton, CommentItemsBean comment) {
        this.context = context;
        this.retryHandler = retryHandler;
        this.addButton = addButton;
        this.recyclerView = recyclerView;
        // The list shown is the one the bean returns from getCommentImagesBean, so the constructor
        // needs a non-null comment.
        images = comment.getCommentImagesBean();
        this.comment = comment;
    }

    /**
     * Views of one cell; loadingLayout is the overlay that shows upload progress or the retry
     * prompt.
     */
    public class CommentImageViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        ImageView removeButton;
        ProgressBar progressBar;
        TextView loadingText;
        RelativeLayout loadingLayout;

        public CommentImageViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.aftersale_img);
            removeButton = (ImageView) itemView.findViewById(R.id.remove_img);
            progressBar = (ProgressBar) itemView.findViewById(R.id.comment_progressbar);
            loadingText = (TextView) itemView.findViewById(R.id.tv_comment_loading);
            loadingLayout = (RelativeLayout) itemView.findViewById(R.id.rl_is_loading);
        }
    }

    /**
     * Cells reuse the same item layout as CommentPhotoAdapter, so the remove button and loading
     * overlay are part of every cell.
     */
    public CommentImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        return new CommentImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((CommentImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    public List<CommentItemImageUrl> getImages() {
        return images;
    }

    /**
     * Appends the new images and recomputes the add button's margin before redrawing; the
     * ImageCountListener is not called here.
     */
    public void addImages(ArrayList<CommentItemImageUrl> images) {
        this.images.addAll(images);
        updateItemLayout();
        notifyDataSetChanged();
    }

    /**
     * Redraws the list after the images were changed from outside, e.g. cleared through
     * getImages().
     */
    public void refresh() {
        updateItemLayout();
        notifyDataSetChanged();
    }

    /**
     * Cell size is (screen width - 55dp) / 5, so five cells plus 55dp of spacing fill one row;
     * e.g. on a 1080px screen where 55dp is 165px, each cell is (1080 - 165) / 5 = 183px. The
     * button gets a 5dp left margin when photos precede it and none when the list is empty.
     */
    private void updateItemLayout() {
        int screenWidth = DeviceUtils.getScreenSize(context)[0];
        int itemSize = (screenWidth - DeviceUtils.dpToPx(context, 55)) / 5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
        if (images.size() > 0) {
            params.leftMargin = DeviceUtils.dpToPx(context, 5);
        } else {
            params.leftMargin = DeviceUtils.dpToPx(context, 0);
        }
        addButton.setLayoutParams(params);
    }

    /**
     * Status values as bindImage reads them: 1 uploading, 2 uploaded, 3 failed. Every image whose
     * path equals url gets the new status, so duplicate paths change together, and then the whole
     * list is redrawn.
     */
    public void updateImageStatus(String url, String bigUrl, int status) {

        HashMap<String,String> hashMapUrl = comment.getHashMapUrl();

        // A url-to-bigUrl pair is stored only when bigUrl is non-empty, the bean has a map and
        // bigUrl is not already one of its keys.
        if(!StringUtils.isNullOrEmpty(bigUrl) && hashMapUrl != null && !hashMapUrl.containsKey(bigUrl)){
            hashMapUrl.put(url,bigUrl);
        }

        for (int i = 0; i < images.size(); i++) {

            CommentItemImageUrl image = images.get(i);
            Log.d("imageurl","before=="+image.getUrlStatus());
            // url is matched against the image's local path, the same value bindImage loads from
            // disk.
            if (url.equals(image.getCommentImages())) {
                image.setUrlStatus(status);
                // Writes the updated object back into the bean's list at the same index.
                comment.getCommentImagesBean().set(i,image);
            }
            Log.d("imageurl","after=="+image.getUrlStatus());

        }
        notifyDataSetChanged();
    }

    /**
     * Sizes the photo with the same formula as updateItemLayout, loads it from a local file and
     * then sets the overlay, spinner, retry text and remove button for the current status. A
     * status other than 1, 2 or 3 changes none of these views.
     */
    public void bindImage(final CommentImageViewHolder holder, final int position) {
        final CommentItemImageUrl imageUrl = images.get(position);
        int screenWidth = DeviceUtils.getScreenSize(context)[0];
        int itemSize = (screenWidth - DeviceUtils.dpToPx(context, 55)) / 5;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
        holder.photo.setLayoutParams(params);
        com.jd.imageutil.ImageLoader.loadFile(context, holder.photo, new File(imageUrl.getCommentImages()), false);
        switch (imageUrl.getUrlStatus()) {
            // Uploading: the overlay covers the photo and is disabled, so taps do nothing; only
            // the spinner shows.
            case 1:
                // uploading
                holder.loadingLayout.setVisibility(View.VISIBLE);
                holder.loadingLayout.setEnabled(false);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.loadingText.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                break;
            case 2:
                // uploaded: can be removed or viewed
                holder.progressBar.setVisibility(View.GONE);
                holder.loadingText.setVisibility(View.GONE);
                holder.loadingLayout.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete(position);
                    }
                });

                // Opens the viewer with every image's local path, starting at the tapped position;
                // context must be a BaseActivity or the cast throws.
                holder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> imageUrls = new ArrayList<>();
                        for (int i = 0; i < images.size(); i++) {
                            imageUrls.add(images.get(i).getCommentImages());
                        }
                        BigImageActivity.startBlack((BaseActivity) context, imageUrls, position, true);
                    }
                });
                break;
            // Failed: the overlay is enabled and shows the retry text instead of the spinner.
            case 3:
                // upload failed: tap to retry
                holder.loadingLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.loadingText.setVisibility(View.VISIBLE);
                holder.loadingLayout.setEnabled(true);
                holder.loadingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry runs only while the RecyclerView has an adapter. The spinner
                        // is shown at once, before any new status arrives through
                        // updateImageStatus.
                        CommentImageAdapter adapter = (CommentImageAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.loadingText.setVisibility(View.GONE);
                            retryHandler.uploadPhoto(imageUrl.getCommentImages(), adapter);
                        }
                    }
                });
                holder.removeButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cells.
        return images == null ? 0 : images.size();
    }

    /**
     * Shows a confirmation dialog that cannot be cancelled. OK removes the image's map entry and
     * the image itself, resets the add button, redraws and reports the new count. Cancel only
     * closes the dialog.
     */
    private void confirmDelete(final int position) {
        LoadingDialogHelper.createBuilder(context)
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setMessage(R.string.delete_image_certain)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        HashMap<String,String> hashMapUrl = comment.getHashMapUrl();
                        // The map entry, keyed by the image's local path, is removed only if the
                        // map exists and holds more entries than position.
                        if(hashMapUrl != null && hashMapUrl.size() > position){
                            hashMapUrl.remove(images.get(position).getCommentImages());
                        }

                        // The list is changed only when it is non-null and non-empty; the
                        // listener, if set, gets the remaining count together with the add button.
                        if (images != null && images.size() > 0) {
                            images.remove(position);
                            updateItemLayout();
                            notifyDataSetChanged();
                            if (null != listener)
                                listener.onCountChanged(images.size(), addButton);
                        }
                    }
                }, context.getResources().getColor(R.color.bg_blue_B_light_blue))
                .setNegativeButton(R.string.fresh_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    public void setImageCountListener(ImageCountListener listener) {
        this.listener = listener;
    }

    private ImageCountListener listener;

    /**
     * Called after a delete with the number of images left and the add button, so the caller can
     * adjust the button.
     */
    public interface ImageCountListener {
        void onCountChanged(int imageCount, ImageView addbutton);
    }
}
