/*
 * Gives each floor a vertical full-width layout, the host references an owner sets (activity,
 * handler, cart count view), and the floor data it is bound to. bindFloor calls bindData, which
 * subclasses override, so the floor is stored only if an override calls super. The part line is
 * not a separate view: the background has the line colour, and it shows through the bottom padding
 * below the content.
 */
package com.taldelor.sevenfresh.widget.mainview;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;

/**
 * Base of the home page floor views. A floor is a full-width vertical container; subclasses add
 * their inflated content with addView and fill it in bindData. Floors are separated by a gray
 * part line below the content, which setShowPartLine(false) removes.
 */
public class BaseFloorView extends LinearLayout {

    private BaseActivity activity;
    private Handler mHandle;
    private TextView titleNum;
    private BaseEntityFloorItem.FloorsBean floor;
    private boolean showPartLine = true;

    public BaseFloorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The activity is taken from the context only when the context is a BaseActivity;
        // otherwise it stays null until setActivity is called.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
        setBackgroundResource(R.color.fresh_floor_part_line);
        // Sets the default bottom padding in the constructor, so every floor starts with its part
        // line.
        setShowPartLine(true);
    }

    /**
     * Entry point used by the owners: keeps the floor and lets the subclass bind it.
     */
    public void bindFloor(BaseEntityFloorItem.FloorsBean floor) {
        // Stores nothing itself; the floor is kept only through bindData.
        bindData(floor);
    }

    /**
     * Subclasses bind their views here and call super first.
     */
    public void bindData(BaseEntityFloorItem.FloorsBean floor) {
        this.floor = floor;
    }

    public BaseEntityFloorItem.FloorsBean getFloor() {
        return floor;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public Handler getmHandle() {
        return mHandle;
    }

    public void setmHandle(Handler handle) {
        this.mHandle = handle;
    }

    /**
     * The cart count view of the host page.
     */
    public TextView getTitleNum() {
        return titleNum;
    }

    public void setTitleNum(TextView titleNum) {
        this.titleNum = titleNum;
    }

    public boolean isShowPartLine() {
        return showPartLine;
    }

    /**
     * The part line is the bottom padding through which the gray background shows.
     */
    public void setShowPartLine(boolean showPartLine) {
        this.showPartLine = showPartLine;
        // Turning the line off sets the bottom padding to 0. Every call also sets left, top and
        // right padding to 0, replacing any padding set elsewhere.
        int height = showPartLine ? getResources().getDimensionPixelSize(R.dimen.fresh_floor_part_line_height) : 0;
        setPadding(0, 0, 0, height);
    }
}
