/*
 * Shows order SKU thumbnails in a RecyclerView, one recyclerview_pic_item per SKU with a gift
 * badge. The adapter itself is the click listener of every item view: bindSkuHolder stores the SKU
 * in the view tag, and onClick reads it back and hands it to the OnItemClickListener registered
 * through setOnItemClickListener.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.SubmitOrderResultBean;

import java.util.List;

public class SkuImageAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	private LayoutInflater inflater;
	private List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> skus;
	private OnItemClickListener itemClickListener=null;
	private Context context;
	public SkuImageAdapter(Context context, List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> skus) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.skus = skus;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		itemClickListener=listener;
	}
	
	public interface OnItemClickListener{
		void onItemClick(View view, SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean skuListItemBean);
	}
	
	@Override
	public void onClick(View v) {
		if(itemClickListener!=null){
			// The tag cast relies on bindSkuHolder having set the SKU on this item view; clicks
			// with no listener set are dropped.
			itemClickListener.onItemClick(v,(SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean)v.getTag());
		}
	}
	
	@Override
	public int getItemCount() {
	    return skus == null ? 0 : skus.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	    bindSkuHolder((SkuViewHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    return createSkuHolder(parent, viewType);
	}
	
	public SkuViewHolder createSkuHolder(ViewGroup parent, int viewType){
	    // viewType is not used; every item gets the same layout.
	    View v=inflater.inflate(R.layout.recyclerview_pic_item, parent, false);
	    SkuViewHolder holder=new SkuViewHolder(v);
	    holder.iconView = (ImageView)v.findViewById(R.id.iv_mine_buy_goods_icon);
	    holder.giftView = (ImageView)v.findViewById(R.id.iv_gift);
	    v.setOnClickListener(this);
	    return holder;
	}
	
	public void bindSkuHolder(SkuViewHolder holder, int pos) {
	    RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.iconView.getLayoutParams();
	    // The first item has no left margin and each later one gets fresh_10dp, spacing the icons
	    // apart; the same LayoutParams object is edited and set back so the change is applied.
	    if(pos==0){
	    	lp.setMargins(0, 0, 0, 0);
	    }else{
	    	lp.setMargins(context.getResources().getDimensionPixelSize(R.dimen.fresh_10dp), 0, 0, 0);
	    }
	    holder.iconView.setLayoutParams(lp);
	    SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean s=skus.get(pos);
	    ImageLoader.loadImageWithPlaceholder(context,holder.iconView,s.getImageUrl(),R.drawable.bg_settlement_img, 0);
	    holder.itemView.setTag(s);
	    // Either gift flag shows the badge; INVISIBLE instead of GONE keeps its space in the
	    // layout.
	    if(s.isGift() || s.isIsGift()){
	        holder.giftView.setVisibility(View.VISIBLE);
	    }else{
	        holder.giftView.setVisibility(View.INVISIBLE);
	    }
	}
	
	public static class SkuViewHolder extends RecyclerView.ViewHolder{
	    ImageView iconView;
	    ImageView giftView;
		public SkuViewHolder(View itemView) {
			super(itemView);
		}
	}
}
