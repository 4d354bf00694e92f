/*
 * Lists third-level category names and marks one as selected through the name view's selected
 * state, which the row layout can style. Position 0 starts selected. setSelectedPosition only
 * stores the index, so the caller must trigger a redraw, for example with notifyDataSetChanged,
 * before rows already on screen change. The category list is held by reference, not copied.
 */
package com.taldelor.sevenfresh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.Category;

import java.util.List;

public class ThirdCategoryAdapter extends BaseAdapter {
    private List<Category> categories;
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    private BaseActivity activityListener;

    /**
     * The activity must be a BaseActivity, or the cast throws ClassCastException.
     */
    public ThirdCategoryAdapter(Activity activityListener, List<Category> categories) {
        this.categories = categories;
        inflater = LayoutInflater.from(activityListener);
        this.activityListener = (BaseActivity) activityListener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.third_category_item, null);
            holder.nameText = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Category category = categories.get(position);
        // Both branches are needed because recycled rows keep their old selected state. An index
        // outside the list selects no row.
        if (position == selectedPosition) {
            holder.nameText.setSelected(true);
        } else {
            holder.nameText.setSelected(false);
        }

        holder.nameText.setText(category.getName());

        return convertView;
    }

    private class ViewHolder {
        TextView nameText;
    }

    /**
     * Any int is accepted. The new selection appears only when rows are bound again.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
