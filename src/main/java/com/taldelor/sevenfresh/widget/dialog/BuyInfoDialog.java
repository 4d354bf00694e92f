/*
 * Bottom-sheet dialog that shows a list of purchase hints as one block of text. onCreate inflates
 * the layout, finds the views, binds the dismiss clicks, fills the text from the hints passed to
 * the constructor and then docks the window at the bottom. The views must be found before the
 * later steps use them.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;

import java.util.List;

/**
 * 商详 购买须知弹出层
 */

public class BuyInfoDialog extends Dialog implements View.OnClickListener {
    private LinearLayout leftContent;
    private ImageView closeButton;
    private TextView hintText;
    private List<String> hints = null;

    /**
     * The list reference is stored and read only when onCreate runs, so changes made to it before
     * the dialog is first shown appear in the text.
     */
    public BuyInfoDialog(BaseActivity activity, List<String> hints) {
        super(activity, R.style.ActionSheetDialogStyle);
        this.hints = hints;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_buy_infor);
        initViews();
        bindClicks();
        showHints();
        adjustWindow();
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_pop_close);
        hintText = (TextView) findViewById(R.id.tv_product_pop_buy_hint);
        leftContent = (LinearLayout) findViewById(R.id.ll_product_detail_buyer_left_content);
    }

    private void bindClicks() {
        closeButton.setOnClickListener(this);
        leftContent.setOnClickListener(this);
    }

    private void showHints() {
        StringBuilder buffer = new StringBuilder();
        // Each hint is followed by the platform line separator, so hints "a" and "b" give "a",
        // newline, "b", newline, with a trailing break; null hints leave the text empty.
        if(hints != null) {
            for (int i = 0; i < hints.size(); i++) {
                buffer.append(hints.get(i)).append(System.getProperty("line.separator"));
            }

        }
        hintText.setText(buffer.toString());
    }

    /**
     * Full width with content height, against the bottom edge.
     */
    private void adjustWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the edited attributes to the window.
        onWindowAttributesChanged(wl);
    }

    @Override
    public void onClick(View v) {
        // The close icon and the left content area both dismiss the dialog, and other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.iv_pop_close:
            case R.id.ll_product_detail_buyer_left_content:
                dismiss();
                break;
        }
    }

}
