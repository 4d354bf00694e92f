/*
 * Shows image beans as rounded thumbnails, each with a delete button. The delete button only
 * reports a bean to the selection listener. addImage and removeImage change the selection list
 * shared through ImageDataManager and tell the RecyclerView about it.
 */
package com.brimero.library.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.brimero.library.R;
import com.brimero.library.data.ImageDataManager;
import com.brimero.library.bean.ImageFolderBean;
import com.jd.imageutil.ImageLoader;

import java.io.File;
import java.util.List;

public class PhotoHorAdapter extends HeaderFooterAdapter<ImageFolderBean> {
    private List<ImageFolderBean> selectedImages;


    public PhotoHorAdapter(Context context, List<ImageFolderBean> list) {
        super(context, list);

        // Same list object that ImageDataManager hands to the grid adapter.
        selectedImages = ImageDataManager.getInstance().getSelectedImages();
    }

    @Override
    public int getLayoutId() {
        return R.layout.photo_hor_item;
    }

    @Override
    protected void onBindItem(HeaderFooterAdapter<ImageFolderBean>.ViewHolder viewHolder, final int i) {
        final ImageFolderBean bean = items.get(i);
        bean.position = viewHolder.getAdapterPosition();

        loadImage((ImageView) viewHolder.findCachedView(R.id.iv_pic), bean);

        View delIv = viewHolder.findCachedView(R.id.imv_del);
        delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the bean at index i of the shared selection list, not of items, and
                // leaves the removal itself to the listener.
                selectionListener.onDeselect(selectedImages.get(i));
            }
        });
    }

    private void loadImage(ImageView imageView, ImageFolderBean bean) {
        // Center-crops the file's image into the thumbnail, with the default picture as
        // placeholder.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadFileRounded(context, imageView, new File(bean.path), R.drawable.defaultpic, R.drawable.defaultpic, 0.1f);
    }

    public void addImage(ImageFolderBean bean) {
        // Adding a bean that is already present leaves the list unchanged, but notifyItemInserted
        // is still called with the current size.
        if (!selectedImages.contains(bean)) {
            selectedImages.add(bean);
        }
        notifyItemInserted(selectedImages.size());
    }

    public void removeImage(ImageFolderBean bean) {
        // Removing a bean that is absent leaves the list unchanged, but notifyDataSetChanged is
        // still called.
        if (selectedImages.contains(bean)) {
            selectedImages.remove(bean);
        }
        notifyDataSetChanged();
    }
}
