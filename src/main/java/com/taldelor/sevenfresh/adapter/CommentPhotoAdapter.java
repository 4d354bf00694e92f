/*
 * Shows a posted comment's photos as a read-only strip. Cells use the same layout and the same
 * (screen width - 55dp) / 5 size as CommentImageAdapter. Thumbnails load from URLs with a
 * placeholder. Tapping a cell opens the big-image viewer with the big-image URLs of all photos,
 * starting at the tapped index.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.BigImageActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CommentItemImageUrl;
import com.taldelor.sevenfresh.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentPhotoAdapter extends RecyclerView.Adapter {
    /**
     * The empty list is replaced by the constructor argument, which may be null; getItemCount then
     * returns 0.
     */
    private List<CommentItemImageUrl> images = new ArrayList<>();
    private Context context;

    public CommentPhotoAdapter(Context context, List<CommentItemImageUrl> images) {
        this.context = context;
        this.images = images;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView photo;
        ImageView removeButton;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.aftersale_img);
            removeButton = (ImageView) itemView.findViewById(R.id.remove_img);
        }
    }

    public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    public void bindPhoto(final PhotoViewHolder holder, final int position) {
        int screenWidth = DeviceUtils.getScreenSize(context)[0];
        int itemSize = (screenWidth - DeviceUtils.dpToPx(context, 55)) / 5;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
        holder.photo.setLayoutParams(params);
        com.jd.imageutil.ImageLoader.loadImageWithPlaceholder(context, holder.photo, images.get(position).getCommentImages(), R.drawable.bg_settlement_img, R.drawable.bg_settlement_img);
        // The shared cell layout includes a remove button, which this read-only strip always
        // hides.
        holder.removeButton.setVisibility(View.GONE);


        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> imageUrls = new ArrayList<>();
                for (int i=0; i<images.size(); i++) {
                    // The viewer gets the big-image URLs, while the cell itself shows
                    // getCommentImages.
                    imageUrls.add(images.get(i).getCommentBigImages());
                }

                // context must be a BaseActivity for this cast to succeed.
                BigImageActivity.startBlack((BaseActivity) context, imageUrls, position, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }
}
