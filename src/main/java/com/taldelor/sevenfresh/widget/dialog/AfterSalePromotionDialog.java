/*
 * Shows a full-width dialog along the bottom of the screen that lists strings, lets the user pick
 * one, and reports the index and the string to an OnPromotionSelectListener. onCreate sets the
 * layout, finds the views, binds clicks, builds the RadioCheckAdapter and sizes the window, in
 * that order, because each step uses views found before it. In direct-select mode a tap on a row
 * reports at once and closes the dialog, and the submit button is hidden. Otherwise a tap only
 * marks the row in the adapter and enables submit, and submit then reports the adapter's selected
 * position. The directSelect flag is shared by the row click handler, setDirectSelect and
 * updateItems.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.RadioCheckAdapter;

import java.util.List;

/**
 * 售后列表选择弹框
 */
public class AfterSalePromotionDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private ImageView closeIcon;
    private TextView contentText;
    private Button submitButton;
    private ListView saleListView;
    private LinearLayout saleLeftContent;
    private RadioCheckAdapter adapter;
    private String title;
    private List<String> items;
    /**
     * Defaults to false, so the three-argument constructor gives the two-step mode with a visible
     * submit button.
     */
    private boolean directSelect = false;


    public interface OnPromotionSelectListener{
        void onItemSelected(int position,String item);
    }

    private OnPromotionSelectListener listener;

    public AfterSalePromotionDialog(Activity context,String title,List<String> items , boolean directSelect) {
        super(context, R.style.ActionSheetDialogStyle);
        this.activity = context;
        this.title = title;
        this.items = items;
        this.directSelect = directSelect;
    }

    public AfterSalePromotionDialog(Activity context,String title,List<String> items) {
        super(context, R.style.ActionSheetDialogStyle);
        this.activity = context;
        this.title = title;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_after_sale_promotion);
        initViews();
        bindListeners();
        initContent();
        adjustWindow();
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * 更新列表数据
     */
    public void updateItems(List<String>data ){
        // Needs onCreate to have run first, because saleListView is only found there. The new
        // adapter drops any earlier selection. The row listener reads the adapter field, so it
        // keeps working with the new adapter, and the hide-check flag is copied onto it so its
        // rows match the current mode.
        items = data;
        adapter = new RadioCheckAdapter(activity,items);
        saleListView.setAdapter(adapter);
        adapter.setHideCheck(directSelect);
    }

    private void initViews(){
        closeIcon = findViewById(R.id.iv_pop_close);
        contentText = findViewById(R.id.tv_pop_content);
        saleListView = (ListView) findViewById(R.id.lv_sale_pop);
        saleLeftContent = findViewById(R.id.ll_product_detail_sale_left_content);
        submitButton = findViewById(R.id.btn_commit);
        submitButton.setOnClickListener(this);
        // Submit stays disabled until a row is tapped in non-direct mode, so commit cannot run
        // with nothing chosen.
        submitButton.setEnabled(false);
    }

    private void bindListeners(){
        closeIcon.setOnClickListener(this);
        saleLeftContent.setOnClickListener(this);
    }

    private void initContent(){
        // A null or empty title leaves the layout's own text in place.
        if(!TextUtils.isEmpty(title)){
            contentText.setText(title);
        }
        // The adapter and row listener are built only when no adapter exists yet, so an adapter
        // already set is kept.
        if(adapter==null){
            adapter = new RadioCheckAdapter(activity,items);
            saleListView.setAdapter(adapter);
            saleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //如果直接回调，不要按钮，数据就直接回调出去
                    if(directSelect){
                        // Without a listener the tap does nothing and the dialog stays open. A
                        // negative position is ignored the same way.
                        if(listener!=null&& position>-1){
                            listener.onItemSelected(position,items.get(position));
                            //直接选择就消失
                            dismiss();
                        }
                    }else{
                        //记录当前选择的索引值
                        adapter.setSelectedPosition(position);
                        submitButton.setEnabled(true);
                    }

                }
            });
        }
        // Applies the mode now that submitButton and adapter exist. A call to setDirectSelect
        // before onCreate only stored the flag.
        setDirectSelect(directSelect);
    }

    private void adjustWindow(){
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x=0;
        // Bottom gravity with MATCH_PARENT width places the dialog as a full-width sheet at the
        // bottom, and its height follows the content.
        wlp.gravity=Gravity.BOTTOM;
        wlp.width=WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wlp);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_pop_close:
            // The close icon and the left content area both dismiss the dialog without reporting
            // anything.
            case R.id.ll_product_detail_sale_left_content:
                dismiss();
                break;
            case R.id.btn_commit:
                int position = adapter.getSelectedPosition();
                // Nothing is reported or dismissed if no row is selected (position -1) or no
                // listener is set.
                if(listener!=null&&position>-1){
                    listener.onItemSelected(position,items.get(position));
                    dismiss();
                }
                break;
        }
    }

    public void setDirectSelect(boolean directSelect) {
        this.directSelect = directSelect;
        // Before onCreate the views are null, so only the flag is stored here and initContent
        // applies it later.
        if(submitButton!=null){
            if(directSelect){
                submitButton.setVisibility(View.GONE);
            }else{
                submitButton.setVisibility(View.VISIBLE);
            }

            if(adapter!=null){
                adapter.setHideCheck(directSelect);
            }
        }
    }

    public void setListener(OnPromotionSelectListener listener) {
        this.listener = listener;
    }
}
