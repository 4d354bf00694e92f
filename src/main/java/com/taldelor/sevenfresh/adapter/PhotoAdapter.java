/*
 * Shows selected local image files, each with a remove button and tap-to-enlarge. addPhoto appends
 * a path unless it is already present, redraws all rows and reports the count. Removal goes
 * through a confirmation dialog that deletes by index and then does the same. OnPhotoCountListener
 * receives the count after every add call, duplicates included, and after each confirmed delete.
 * Tapping a photo opens BigImageActivity with the whole path list and the tapped index.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.BigImageActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
  /**
   * Assigned only here and in the constructor, so the list is never null in this class.
   */
  private List<String> paths = new ArrayList<>();
  private Context context;
  private OnPhotoCountListener listener;

  public PhotoAdapter(Context context) {
    this.context = context;
    paths = new ArrayList<>();
  }

  @Override
  public PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return this.createPhotoHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(PhotoViewHolder holder, int position) {
    this.bindPhoto(holder, position);
  }

  public PhotoViewHolder createPhotoHolder(final ViewGroup parent, final int viewType) {
    return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.aftersale_photo_item, parent, false));
  }

  /**
   * The listeners capture the bound position. Every change to paths calls notifyDataSetChanged,
   * which rebinds all rows, so the captured positions are refreshed after each add or delete.
   */
  public void bindPhoto(PhotoViewHolder holder, final int position) {
    ImageLoader.loadFile(context, holder.photoView, new File(paths.get(position)), false);
    holder.removeView.setVisibility(View.VISIBLE);
    holder.removeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDeleteDialog(position);
      }
    });
    holder.photoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The context is cast to BaseActivity, so the adapter must be created with one.
        BigImageActivity.start((BaseActivity) context, (ArrayList) paths, position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return paths == null ? 0 : paths.size();
  }

  public void addPhoto(String path) {
    // A duplicate path is not added, but the adapter still redraws and reports the unchanged
    // count.
    if (!paths.contains(path)) {
      paths.add(path);
    }
    notifyDataSetChanged();
    if (listener != null) {
      listener.onCountChanged(paths.size());
    }
  }

  private void showDeleteDialog(final int position) {
    // The dialog is not cancelable, so it closes only through one of its two buttons.
    LoadingDialogHelper.createBuilder(context)
        .setCancelable(false)
        .setTheme(R.style.alert)
        .setMessage(R.string.delete_image_certain)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Removes by index. For example, confirming on the middle of three paths leaves two,
            // and 2 is reported.
            paths.remove(position);
            notifyDataSetChanged();
            if (listener != null) {
              listener.onCountChanged(paths.size());
            }
          }
        }, context.getResources().getColor(R.color.bg_blue_B_light_blue))
        .setNegativeButton(R.string.fresh_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).create().show();
  }

  public int getPhotoCount() {
    return paths == null ? 0 : paths.size();
  }

  public void setCountListener(OnPhotoCountListener listener) {
    this.listener = listener;
  }

  public interface OnPhotoCountListener {
    void onCountChanged(int photoCount);
  }

  public class PhotoViewHolder extends RecyclerView.ViewHolder {
    ImageView photoView, removeView;

    public PhotoViewHolder(View itemView) {
      super(itemView);
      photoView = (ImageView) itemView.findViewById(R.id.aftersale_img);
      removeView = (ImageView) itemView.findViewById(R.id.remove_img);
    }
  }

}
