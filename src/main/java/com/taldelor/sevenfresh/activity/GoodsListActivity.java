/*
 * Shows the goods of a settlement order in a list, with an optional summary header and a
 * dismissible tip. The order arrives as the serializable "datas" extra set by start(). initData
 * hands its ware infos to a SkuListAdapter, and onClick only handles closing the tip.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.SkuListAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.SettlementOrderListBean;
import com.taldelor.sevenfresh.bean.SubmitOrderResultBean;

import java.util.List;

public class GoodsListActivity extends BaseActivity {
	private ListView listView;
	private View tipLayout;
	private ImageView closeTipView;
	private TextView tipText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageId="0020";
		initViews();
		initData();
	}

	private void initViews() {
		setContentView(R.layout.activity_goods_list);
		listView = (ListView) findViewById(R.id.lv_goods_list);
		tipLayout = findViewById(R.id.rl_fresh_tip);
		closeTipView = (ImageView) findViewById(R.id.iv_close_tip);
		closeTipView.setOnClickListener(this);
		tipText = (TextView) findViewById(R.id.tv_tip_content);
	}

	private void initData(){
		setTitleRes(R.string.fresh_goods_list);
		Intent intent = getIntent();
		// The intent must carry "datas", because the result is dereferenced without a null check.
		SettlementOrderListBean info=(SettlementOrderListBean)intent.getSerializableExtra("datas");
		List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> skuList= info.getOrderBuyWareInfo().getWareInfos();
		LayoutInflater layoutInflater= LayoutInflater.from(this);
		// The header is added only when a summary text exists, and it is added before setAdapter.
		if(!TextUtils.isEmpty(info.getOrderBuyWareInfo().getBuyWareSumDesc())) {
			View header= layoutInflater.inflate(R.layout.goods_listview_header, null);
			((TextView)header.findViewById(R.id.tv_buywaresum)).setText(info.getOrderBuyWareInfo().getBuyWareSumDesc());
			listView.addHeaderView(header);
		}
		SkuListAdapter tempAdapter=new SkuListAdapter(this,skuList);
		listView.setAdapter(tempAdapter);
		tipText.setText(getString(R.string.fresh_tip_goods_list));
}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_close_tip:
				// The tip is hidden only for this screen instance; nothing records that it was
				// dismissed.
				tipLayout.setVisibility(View.GONE);
				break;
			default:break;
		}
	}

	public static void start(Context activity, SettlementOrderListBean infos){
		Intent intent=new Intent(activity, GoodsListActivity.class);
		intent.putExtra("datas",infos);
		activity.startActivity(intent);
	}
}
