/*
 * Lists saved delivery addresses and marks the one whose id equals selectedAddressId. setAddresses
 * swaps the data and setSelectedAddressId moves the mark. Both store the new value and call
 * notifyDataSetChanged, so every row is rebuilt by getView. getView joins each address's text
 * parts and chooses the icon and text color by comparing ids.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.List;

public class AddressSelectAdapter extends BaseAdapter{
    private Context context;
    private List<AddressInfoBean> addresses;

    /**
     * Id of the address to highlight. 0 means no highlight, and getView then leaves the icon and
     * text color as the layout inflates them.
     */
    private int selectedAddressId;

    public AddressSelectAdapter(Context ctx, List<AddressInfoBean> data, int  selectedAddressId) {
        this.context = ctx;
        this.addresses = data;
        this.selectedAddressId=selectedAddressId;
    }

    public void setAddresses(List<AddressInfoBean> addresses) {
        this.addresses=addresses;
        notifyDataSetChanged();
    }

    public void setSelectedAddressId(int selectedAddressId) {
        this.selectedAddressId=selectedAddressId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter built with null data shows no rows until
        // setAddresses supplies a list.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        AddressViewHolder holder = null;
        // 每次都重新创建条目视图，不复用 convertView
        if(view==null) {
            view = View.inflate(context, R.layout.product_detail_address_select, null);
            holder = new AddressViewHolder();
            holder.selectedIcon =  (ImageView) view.findViewById(R.id.iv_shop_car_address_selected);
            holder.addressIcon = (ImageView) view.findViewById(R.id.iv_shop_car_address);
            holder.addressText = (TextView) view.findViewById(R.id.tv_shop_car_address_selected);
            holder.itemLayout =  (RelativeLayout) view.findViewById(R.id.rl_product_detail_item);

            view.setTag(holder);
        }else {
            holder= (AddressViewHolder) convertView.getTag();
        }
        // A null entry yields the freshly inflated row with no text or styling set.
        AddressInfoBean address = addresses.get(position);
        if (null != address) {
            // Parts are joined with no separator, and null or empty parts are skipped; e.g.
            // summary "A", an empty ext and where "B" give "AB".
            StringBuilder addressStr = new StringBuilder();
            if (!StringUtils.isNullOrEmpty(address.getAddressSummary())) {
                addressStr.append(address.getAddressSummary());
            }
            if (!StringUtils.isNullOrEmpty(address.getAddressExt())) {
                addressStr.append(address.getAddressExt());
            }
            if (!StringUtils.isNullOrEmpty(address.getWhere())) {
                addressStr.append(address.getWhere());
            }
            holder.addressText.setText(addressStr);
            // Each branch sets the check mark, the icon and the text color together, so a row
            // never mixes selected and unselected styling.
            if(selectedAddressId!=0){
                if (selectedAddressId == address.getAddressId()) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    holder.addressIcon.setBackgroundResource(R.drawable.icon_address_choose);
                    holder.addressText.setTextColor(context.getResources().getColor(R.color.fresh_delivery_text_color));
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                    holder.addressIcon.setBackgroundResource(R.drawable.icon_address_no_choose);
                    holder.addressText.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                }
            }
        }

        return view;
    }

    static class AddressViewHolder {
        RelativeLayout itemLayout;
        ImageView addressIcon;
        ImageView  selectedIcon;
        TextView addressText;
    }
}
