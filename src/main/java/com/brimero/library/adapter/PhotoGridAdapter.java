/*
 * Shows image beans in a grid where one click target toggles selection with a numbered badge and
 * the card opens a preview. The selection list is the one held by the ImageDataManager singleton,
 * so picks are shared with every other holder of that list. Each selected bean carries
 * selectPosition, its 1-based order in that list, and position, the adapter row it was last bound
 * to; updateSelectPositions relies on both to renumber and redraw rows after a removal. A maxCount
 * cap applies both to toggling and to the multi-select preview path.
 */
package com.brimero.library.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimero.library.R;
import com.brimero.library.data.ImageDataManager;
import com.brimero.library.bean.ImageFolderBean;
import com.jd.http.group.HudToast;
import com.jd.imageutil.ImageLoader;

import java.io.File;
import java.util.List;

public class PhotoGridAdapter extends HeaderFooterAdapter<ImageFolderBean> {
    /**
     * Same list object that ImageDataManager returns, so adds and removes here change what every
     * other user of the manager sees.
     */
    private List<ImageFolderBean> selectedImages;
    private boolean multiSelect;
    private int maxCount;

    public PhotoGridAdapter(Context context, List<ImageFolderBean> list, boolean multi, int max) {
        super(context, list);
        multiSelect = multi;
        maxCount = max;

        selectedImages = ImageDataManager.getInstance().getSelectedImages();

    }

    @Override
    public int getLayoutId() {
        return R.layout.photo_grid_item;
    }

    @Override
    protected void onBindItem(HeaderFooterAdapter<ImageFolderBean>.ViewHolder viewHolder, int i) {
        ImageFolderBean bean = items.get(i);
        // Stores the holder's position, header included, so updateSelectPositions can later pass
        // it to notifyItemChanged.
        bean.position = viewHolder.getAdapterPosition();

        loadImage((ImageView) viewHolder.findCachedView(R.id.iv_pic), bean);

        TextView tvSelect = (TextView) viewHolder.findCachedView(R.id.tv_select);
        final ImageView ivForeground = (ImageView) viewHolder.findCachedView(R.id.iv_forgound);

        // An enabled badge shows the bean's order number; an unselected row clears the text so a
        // recycled holder does not keep an old number.
        if (selectedImages.contains(bean)) {
            tvSelect.setEnabled(true);
            tvSelect.setText(String.valueOf(bean.selectPosition));
        } else {
            tvSelect.setEnabled(false);
            tvSelect.setText("");
        }

        setSelectClick(viewHolder.findCachedView(R.id.tv_select_v), bean, viewHolder.getAdapterPosition());
        setPreviewClick(viewHolder.findCachedView(R.id.card_view), viewHolder.getAdapterPosition());
    }

    private void loadImage(ImageView imageView, ImageFolderBean bean) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadFileWithPlaceholder(context, imageView, new File(bean.path), R.drawable.defaultpic, R.drawable.defaultpic);
    }

    private void setSelectClick(View view, final ImageFolderBean bean, int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected bean is removed and the rest renumbered; otherwise it is appended
                // unless the cap is reached.
                if (selectedImages.contains(bean)) {
                    selectedImages.remove(bean);

                    updateSelectPositions();

                    selectionListener.onDeselect(bean);
                } else {
                    // At the cap the click only shows a toast and returns, so no row is redrawn
                    // and the click listener is not told.
                    if (selectedImages.size() >= maxCount) {
                        HudToast.showToast(context.getResources()
                                .getString(R.string.publish_select_photo_max, maxCount));
                        return;
                    }
                    selectedImages.add(bean);

                    selectionListener.onSelect(bean);

                    // The new bean is last in the list, so its number equals the new size, e.g.
                    // the third pick gets 3.
                    bean.selectPosition = selectedImages.size();
                }

                // Redraws this row using the adapter position captured when the row was bound.
                notifyItemChanged(position);

                // Passing -1 marks a selection toggle, unlike preview clicks, which pass the row
                // position.
                if (itemClickListener != null)
                    itemClickListener.onItemClick(view, -1);
            }
        });
    }

    private void setPreviewClick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // In multi-select mode the previewed bean is appended to the shared selection
                    // before the listener runs, unless it is already selected or the selection is full.
                    if(multiSelect) {
                        ImageFolderBean bean = items.get(position);
                        if (!selectedImages.contains(bean) && selectedImages.size() < maxCount) {
                            selectedImages.add(bean);
                            bean.selectPosition = selectedImages.size();
                        }
                    }
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    /**
     * Renumbers every selected bean 1 to n in list order and redraws each at its stored row; e.g.
     * picks A=1, B=2, C=3 become A=1, C=2 once B is removed.
     */
    private void updateSelectPositions() {
        int count = selectedImages.size();
        for (int i = 0; i < count; i++) {
            ImageFolderBean b = selectedImages.get(i);
            b.selectPosition = i + 1;
            notifyItemChanged(b.position);
        }
    }

    public List<ImageFolderBean> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Removes the bean if present and renumbers the rest, then redraws the whole grid in either
     * case.
     */
    public void deselect(ImageFolderBean bean) {
        if (selectedImages.contains(bean)) {
            selectedImages.remove(bean);

            updateSelectPositions();
        }

        notifyDataSetChanged();
    }
}
