/*
 * Feeds a RecyclerView with address candidates, each row showing a place name and a street
 * address. setAddressList replaces the list wholesale and redraws every row. Until it is called
 * the count is zero, so no rows exist. Binding styles row 0 apart from the rest, with a bold
 * title, a visible marker image and a highlight color, while later rows get plain black title and
 * gray detail text. Rows that do not support delivery are dimmed with the unavailable color at any
 * position. Taps are routed from each holder to the registered OnAddressClickListener along with
 * that row's item.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.MatchAddressInfoBean.AddressInfosBean;

import java.util.List;

/**
 * 地图选址点适配器
 */
public class AddressMapAdapter extends RecyclerView.Adapter<AddressMapAdapter.AddressViewHolder> {
  private Context context;
  private List<AddressInfosBean> addressList;
  private OnAddressClickListener listener;
  private LayoutInflater inflater;

  public AddressMapAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  public void setOnAddressClickListener(OnAddressClickListener listener) {
    this.listener = listener;
  }

  /**
   * The given list itself is stored and a full redraw is triggered. Later changes made to that
   * list show up only after another notify.
   */
  public void setAddressList(List<AddressInfosBean> addressList) {
    this.addressList = addressList;
    this.notifyDataSetChanged();
  }

  @Override
  public AddressMapAdapter.AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return this.createItemHolder(parent,viewType);
  }

  @Override
  public void onBindViewHolder(AddressMapAdapter.AddressViewHolder holder, int position) {
    this.bindItem(holder,position);
  }

  public AddressMapAdapter.AddressViewHolder createItemHolder(ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false so that RecyclerView can attach the row itself while still
    // applying the parent's layout params.
    return new AddressViewHolder(inflater.inflate(R.layout.activity_address_map_item, parent, false));
  }

  public void bindItem(AddressMapAdapter.AddressViewHolder holder, final int position) {
    if (addressList != null) {
      AddressInfosBean addressInfo = addressList.get(position);
      boolean isSupportDelivery=addressInfo.isSupportDelivery();
      // Bold, image visibility and colors are set in both branches because holders are recycled. A
      // holder last bound to row 0 would otherwise keep its bold title and marker when reused for
      // a lower row.
      if (position == 0) {
        holder.titleText.getPaint().setFakeBoldText(true);
        if (isSupportDelivery) {
          holder.titleText.setTextColor(context.getResources().getColor(R.color.color_16598b));
          holder.detailText.setTextColor(context.getResources().getColor(R.color.color_16598b));
        } else {
          holder.titleText.setTextColor(context.getResources().getColor(R.color.fresh_unavailable_text));
          holder.detailText.setTextColor(context.getResources().getColor(R.color.fresh_unavailable_text));
        }
        holder.imageView.setVisibility(View.VISIBLE);
      } else {
        holder.titleText.getPaint().setFakeBoldText(false);
        holder.imageView.setVisibility(View.GONE);
        if (isSupportDelivery) {
          holder.titleText.setTextColor(context.getResources().getColor(R.color.bg_black));
          holder.detailText.setTextColor(context.getResources().getColor(R.color.bg_gray));
        } else {
          holder.titleText.setTextColor(context.getResources().getColor(R.color.fresh_unavailable_text));
          holder.detailText.setTextColor(context.getResources().getColor(R.color.fresh_unavailable_text));
        }
      }
      // Reads the nested location bean directly, so every item needs a non-null location bean.
      holder.titleText.setText(addressInfo.getLocationBean().getPoiName());
      holder.detailText.setText(addressInfo.getLocationBean().getAddress());
    }
  }

  @Override
  public int getItemCount() {
    return addressList == null ? 0 : addressList.size();
  }

  class AddressViewHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView detailText;
    private ImageView imageView;

    private AddressViewHolder(View view) {
      super(view);
      imageView = (ImageView) view.findViewById(R.id.address_map_item_img);
      titleText = (TextView) view.findViewById(R.id.address_map_item_title);
      detailText = (TextView) view.findViewById(R.id.address_map_item_detail);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The position is read at click time rather than captured at bind time, so the item
          // passed matches the current list. NO_POSITION is returned while an update is pending
          // layout, and such clicks are dropped.
          int position = getAdapterPosition();
          if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(v, position, addressList.get(position));
          }
        }
      });
    }
  }

  public interface OnAddressClickListener {
    void onItemClick(View v, int position, AddressInfosBean obj);
  }
}
