/*
 * Lays out category tiles as a two-column grid. getView picks a rounded-corner or plain background
 * from each position, so the grid's outer corners come out rounded, and it sizes the icon, name
 * and tile from shared layout params. recalculateSizes derives the tile height and icon size from
 * gridWidth and the category count, and resets nameWidth to 0. On the next bind, applyNameLayout
 * measures a sample text on that row's name view and builds the params that every later row
 * reuses. If recalculateSizes has not run by then, itemHeight and iconSize are still 0 when those
 * params are built.
 */
package com.taldelor.sevenfresh.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.Category;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.widget.NoPaddingTextView;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<Category> categories;
    private LayoutInflater inflater;
    private BaseActivity activityListener;
    private int nameWidth;
    private int iconSize;
    private int nameMargin = 0;
    private int itemHeight;
    private RelativeLayout.LayoutParams nameLayoutParams;
    private RelativeLayout.LayoutParams iconLayoutParams;
    private AbsListView.LayoutParams itemLayoutParams;
    private int gridWidth;

    /**
     * The list is kept by reference, so the caller's later changes show on the next redraw.
     * gridWidth is the width that recalculateSizes divides to get the tile height.
     */
    public CategoryAdapter(Activity activityListener, List<Category> categories, int gridWidth) {
        this.categories = categories;
        inflater = LayoutInflater.from(activityListener);
        // The activity must be a BaseActivity, or this cast throws ClassCastException.
        this.activityListener = (BaseActivity) activityListener;
        this.gridWidth = gridWidth;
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
            convertView = inflater.inflate(R.layout.item_category, null);
            holder.icon = convertView.findViewById(R.id.category_icon);
            holder.nameText = convertView.findViewById(R.id.category_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 0 and 1 form the top row and get the top corners. The last one or two
        // positions get the bottom corners, depending on whether the count is odd. With 7 items,
        // position 5 gets a plain right edge and position 6, alone in the last row, gets the
        // left-bottom corner. With 6 items, positions 4 and 5 get the left-bottom and right-bottom
        // corners. All other odd positions are right-column tiles and even positions are
        // left-column tiles.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.conner_3_left_top_bg);
        } else if (position == 1) {
            convertView.setBackgroundResource(R.drawable.conner_3_right_top_bg);
        } else if (position == categories.size() - 2) {
            if (categories.size() % 2 == 1) {
                convertView.setBackgroundResource(R.drawable.rect_right_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.conner_3_left_bottom_bg);
            }
        } else if (position == categories.size() - 1) {
            if (categories.size() % 2 == 1) {
                convertView.setBackgroundResource(R.drawable.conner_3_left_bottom_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.conner_3_right_bottom_bg);
            }
        } else if (position % 2 == 1) {
            convertView.setBackgroundResource(R.drawable.rect_right_bg);
        } else if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.rect_left_bg);
        }
        Category category = categories.get(position);
        // layout sizes are measured once from the first bound name view
        if (nameWidth == 0) {
            applyNameLayout(holder.nameText);
        }
        // The same LayoutParams instance is applied to every row's name view, so all names share
        // one width and margin setting.
        if (nameLayoutParams != null) {
            holder.nameText.setLayoutParams(nameLayoutParams);
        }
        if (category.getName() != null) {
            holder.nameText.setText(category.getName());
        } else {
            holder.nameText.setText("");
        }

        if (iconLayoutParams != null) {
            holder.icon.setLayoutParams(iconLayoutParams);
        }
        // Only a null URL hides the icon, with GONE. An empty string is still passed to the
        // loader.
        if (category.getImgUrl() != null) {
            holder.icon.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithPlaceholder(activityListener, holder.icon, category.getImgUrl(), R.drawable.bg_product_detail_default_top, R.drawable.bg_product_detail_default_top);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // Tile height comes from itemHeight, which is fixed when applyNameLayout builds these
        // params.
        if (itemLayoutParams !=null){
            convertView.setLayoutParams(itemLayoutParams);
        }
        return convertView;
    }

    /**
     * A null list returns before nameWidth is reset, so no remeasure happens. An empty list resets
     * nameWidth but keeps the old sizes. Integer division happens first: with gridWidth 1085 and 8
     * items, (1085/10)*2 = 216; with 12 items, (1085/12)*2 = 180. The icon is then 28dp smaller
     * than the tile height.
     */
    public void recalculateSizes() {
        if (categories == null) {
            return;
        }

        nameWidth = 0;
        int itemsNums = categories.size();
        if (itemsNums <= 0) {
            return;
        }
        if (itemsNums < 11) {
            itemHeight = (gridWidth / 10) * 2;

        } else if (itemsNums >= 11) {
            itemHeight = (gridWidth / 12) * 2;


        }
        iconSize = itemHeight - DeviceUtils.dpToPx(activityListener, 28.0F);
    }


    /**
     * Takes the pixel width of a fixed sample string, plus 5px, as the name width. The leftover
     * screen width is split into six equal margins: before the icon, between the icon and the
     * name, and after the name, for each of the two columns. For example, screen 1080, icon 160,
     * name 150 and 10dp = 30px give (1080-320-300-60-3)/6 = 66.
     */
    private void applyNameLayout(TextView nameText) {
        Rect boundsRect = new Rect();
        String _textTest = "四字宽度";
        nameText.getPaint().getTextBounds(_textTest, 0, _textTest.length(), boundsRect);
        nameWidth = boundsRect.width() + 5;
        nameMargin = (XstoreApp.screenWidth -iconSize * 2 - nameWidth * 2 - DeviceUtils.dpToPx(activityListener, 10.0F) * 2-3)/6 ;
        // Reuses the first bound name view's own LayoutParams object and changes it. The cast
        // requires that view's parent in the item layout to be a RelativeLayout.
        nameLayoutParams = (RelativeLayout.LayoutParams) nameText.getLayoutParams();
        nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.category_icon);
        nameLayoutParams.setMargins(nameMargin, 0, nameMargin, 0);

        // A square icon of iconSize with only a left margin, so the name's left margin supplies
        // the gap between icon and name.
        iconLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconLayoutParams.setMargins(nameMargin, 0, 0, 0);

        // AbsListView.LayoutParams are used because the tile is a direct child of the grid.
        itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);

    }

    private class ViewHolder {
        ImageView icon;
        NoPaddingTextView nameText;
    }
}
