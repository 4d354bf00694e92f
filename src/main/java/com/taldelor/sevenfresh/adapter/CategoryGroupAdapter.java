/*
 * Shows a fixed snapshot of second-level categories. Each row has a name cut to five characters
 * and an optional icon loaded from the category's image URL. The constructor copies the given list
 * into the adapter's own, so later changes to the caller's list never reach the adapter.
 */
package com.taldelor.sevenfresh.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryGroupAdapter extends BaseAdapter {
    private List<Category> categories = new ArrayList<>();
    private LayoutInflater inflater;
    private BaseActivity activityListener;

    /**
     * A null list leaves the adapter empty.
     */
    public CategoryGroupAdapter(Activity activityListener, List<Category> categories) {
        this.categories.clear();
        if (categories != null)
            this.categories.addAll(categories);
        inflater = LayoutInflater.from(activityListener);
        this.activityListener = (BaseActivity) activityListener;
    }

    public int getCount() {
        return categories.size();
    }

    public Object getItem(int position) {
        return categories.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.new_category_group, null);
            holder.hotIcon = (ImageView) convertView.findViewById(R.id.hot_icon);
            holder.categoryName = (TextView) convertView.findViewById(R.id.category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Category category = categories.get(position);
        // An empty or null name leaves the text untouched, so a recycled row keeps what it showed
        // before.
        if (!TextUtils.isEmpty(category.getName())) {
            // The cut is by UTF-16 chars: a seven-char name "ABCDEFG" shows as "ABCDE…".
            if (category.getName().length() > 5) {
                holder.categoryName.setText(category.getName().substring(0, 5) + "…");
            } else {
                holder.categoryName.setText(category.getName());
            }
        }
        // Only the first row gets a distinct background. The else branch resets recycled rows to
        // the default.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.second_category_bg_1);
        } else {
            convertView.setBackgroundResource(R.drawable.second_category_bg);
        }

        String url = category.getImageUrl();

        if (!TextUtils.isEmpty(url)) {
            // A scheme-relative address starting with "//" gets "http:" prefixed so the loader
            // receives a full URL.
            if (url.startsWith("//")) {
                url = "http:" + url;
            }
            holder.hotIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadImageSimple(activityListener, holder.hotIcon, url);
        } else {
            holder.hotIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView categoryName;
        ImageView hotIcon;
    }
}
