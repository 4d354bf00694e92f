/*
 * Bottom-sheet popup with a title that shows either a scrollable block of text or a clickable
 * list, one at a time. The constructor builds the window; callers then set the title and pick
 * showContent or showList. A touch above the panel or a tap on the close icon dismisses it.
 */
package com.taldelor.sevenfresh.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;

/**
 * 发票相关说明选择
 */

public class InvoiceNoticePopup extends PopupWindow {

    private final TextView contentText;
    private final ListView listView;
    private View root;
    private final TextView titleText;
    private final ImageView closeButton;

    public InvoiceNoticePopup(Context context) {
        //设定LayoutInflater
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.pop_invoice_notice, null);

        titleText = (TextView) root.findViewById(R.id.title);
        contentText = (TextView) root.findViewById(R.id.tv_content);
        // Lets the text scroll inside its own bounds when it is longer than the view.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        listView = root.findViewById(R.id.lv_list);
        closeButton = root.findViewById(R.id.iv_close_popwindow);

        setContentView(root);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        this.setClippingEnabled(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //root添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // An UP above the top of pop_layout dismisses; an UP inside returns false, and
                // other actions are consumed.
                int height = root.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    } else {
                        return false;
                    }
                }
                return true;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public void setTitle(String title) {
        // Guards against a layout without this view, since findViewById then returns null.
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Text mode shows the content and hides the list; showList does the reverse, so the last call
     * decides which one is visible.
     */
    public void showContent(String content) {
        if (contentText != null) {
            contentText.setText(content);
            contentText.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter and click listener are replaced on each call; an item click does not dismiss the
     * popup by itself.
     */
    public void showList(BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        if (contentText != null) {
            contentText.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(onItemClickListener);
        }
    }
}
