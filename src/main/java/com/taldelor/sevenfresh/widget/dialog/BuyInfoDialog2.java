/*
 * A dialog that lists refund note strings under a fixed title and docks to the bottom edge of the
 * screen. onCreate sets the layout, looks up the views, binds clicks, fills the text and then
 * resizes the window. The view lookup must run before binding and filling, because both read the
 * fields it sets. Tapping the close icon, the left content area or anywhere outside the dialog
 * dismisses it.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.OrderDetailActivity;

import java.util.List;

public class BuyInfoDialog2 extends Dialog implements View.OnClickListener {

    /**关闭*/
    private ImageView closeButton;
    /**购买说明详情*/
    private TextView buyHintText;
    /**说明标题*/
    private TextView refundTitle;

    private LinearLayout leftContent;
    /**
     * This list is kept exactly as passed in. It may be null, in which case the text is left
     * empty.
     */
    private List<String> notes = null;

    public BuyInfoDialog2(OrderDetailActivity activity,List<String> content) {
        super(activity, R.style.ActionSheetDialogStyle);
        notes = content;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_buy_infor);
        initViews();
        bindListeners();
        //处理退款说明
        fillRefundNotes();

        // Runs after the layout is set. The window spans the full width, wraps its height and sits
        // against the bottom edge.
        adjustDialogWindow();
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_pop_close);
        buyHintText = (TextView) findViewById(R.id.tv_product_pop_buy_hint);
        refundTitle = (TextView) findViewById(R.id.tv_pop_weight_title);
        leftContent = (LinearLayout) findViewById(R.id.ll_product_detail_buyer_left_content);
    }


    /**
     * 绑定点击事件处理监听器
     */
    private void bindListeners() {
        closeButton.setOnClickListener(this);
        leftContent.setOnClickListener(this);
    }

    private void fillRefundNotes() {
        refundTitle.setText("退款说明");
        StringBuilder buidler = new StringBuilder();
        String line = "";
        if(notes != null) {
            for (int i = 0; i < notes.size(); i++) {
                line = notes.get(i);
                buidler.append(line);
                // Each note, including the last one, is followed by the platform line separator.
                // For example, ["a", "b"] becomes "a\nb\n" on Android. A null or empty list gives
                // an empty string.
                buidler.append(System.getProperty("line.separator"));
            }
        }
        buyHintText.setText(buidler.toString());
    }

    /**
     * 将弹窗放到屏幕底部并横向铺满
     */
    private void adjustDialogWindow(){
        // This is the window's own attributes object, edited in place and then handed back through
        // onWindowAttributesChanged.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(params);
    }



    @Override
    public void onClick(View v) {
        // The close icon and the left content area both dismiss the dialog; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.iv_pop_close:
            case R.id.ll_product_detail_buyer_left_content:
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
