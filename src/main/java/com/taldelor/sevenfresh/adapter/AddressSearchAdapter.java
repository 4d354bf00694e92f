/*
 * Backs a list of address search results, where each row shows a place name above its address
 * line. Results come in through setData, which replaces the list, or appendAddresses, which adds a
 * further page. getView reuses rows through a view holder, and bindViewHolder chooses each row's
 * style. When hasCurrentLocation is set, row 0 is drawn as the current-location entry in bold and
 * a fixed colour. Otherwise, rows that support delivery get the search keyword highlighted
 * whenever the keyword is non-empty. clearData resets the paging and keyword state and empties the
 * list in place.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.MatchAddressInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressSearchAdapter extends BaseAdapter {

    private List<MatchAddressInfoBean.AddressInfosBean> addressList;
    private Context context;

    private LayoutInflater inflater;
    /**
     * An empty keyword turns highlighting off in bindViewHolder. setData replaces the keyword only
     * when there is no current-location row and the new keyword is not null.
     */
    private String keyword = "";
    /**
     * clearData puts latitude and longitude back to -1, the same value they start with.
     */
    private double latitude = -1;
    private double longitude = -1;
    private int totalCount;
    /**
     * Set by setData and appendAddresses; clearData resets it to 0.
     */
    private int pageIndex = 0;
    private String lastQuery = "";
    /**
     * When true, position 0 is rendered as the current-location row, and no row in the list gets
     * keyword highlighting.
     */
    private boolean hasCurrentLocation = false;

    /**
     * The list reference is kept as given, so appendAddresses and clearData later change the
     * caller's list object as well.
     */
    public AddressSearchAdapter(Context context, List<MatchAddressInfoBean.AddressInfosBean> addressList, String keyword){
        this.addressList = addressList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.keyword = keyword;
    }

    public int getCount() {
        return addressList == null ? 0 : addressList.size();
    }

    public Object getItem(int i) {
        return getAddressInfo(i);
    }

    /**
     * Returns null instead of throwing when the list is null or pos falls outside 0..size-1. For
     * example, pos equal to size returns null.
     */
    public MatchAddressInfoBean.AddressInfosBean getAddressInfo(int pos){

        MatchAddressInfoBean.AddressInfosBean info = null;
        if(addressList != null && pos <= addressList.size() - 1 && pos >= 0){
            info = addressList.get(pos);
        }
        return info;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View itemView, ViewGroup viewGroup) {
        AddressViewHolder holder;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.search_address_item, null);
            holder = new AddressViewHolder();
            holder.nameView = (TextView) itemView.findViewById(R.id.tv_name);

            holder.addressView = (TextView) itemView.findViewById(R.id.tv_address);

            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            itemView.setTag(holder);
        } else {
            holder = (AddressViewHolder) itemView.getTag();
        }

        bindViewHolder(position, holder);

        return itemView;
    }

    private void bindViewHolder(int position, AddressViewHolder holder){

        // Concatenating with a string literal always yields a String; a null address is rendered
        // by Java as the text "null".
        String addressStr = "" + getAddressInfo(position).getLocationBean().getAddress();
        if(hasCurrentLocation){
            if(position == 0){
                // The current-location row ignores delivery support: it is bold, and both lines
                // use the same fixed colour.
                holder.nameView.setText(context.getString(R.string.address_current_address, getAddressInfo(position).getLocationBean().getPoiName()));
                holder.nameView.getPaint().setFakeBoldText(true);

                holder.addressView.setText(addressStr);

                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_16598b));
                holder.addressView.setTextColor(context.getResources().getColor(R.color.color_16598b));
            }else{
                // Bold is cleared explicitly because a recycled view that last showed row 0 would
                // otherwise keep its bold paint.
                holder.nameView.getPaint().setFakeBoldText(false);
                holder.nameView.setText(getAddressInfo(position).getLocationBean().getPoiName());

                holder.addressView.setText(addressStr);

                setTextColors(holder, getAddressInfo(position).isSupportDelivery());
            }

        }else{
            boolean hasDelivery = getAddressInfo(position).isSupportDelivery();

            // Only rows that support delivery are highlighted. Rows without delivery take the
            // plain branch and are greyed by setTextColors.
            if(!keyword.equals("") && hasDelivery){
                holder.nameView.getPaint().setFakeBoldText(false);
                setTextColors(holder, true);

                SpannableString nameHighLightKeyword = highlightKeyword(getAddressInfo(position).getLocationBean().getPoiName());
                holder.nameView.setText(nameHighLightKeyword);

                SpannableString addressHighLightKeyword = highlightKeyword(addressStr);
                holder.addressView.setText(addressHighLightKeyword);

            }else{
                holder.nameView.getPaint().setFakeBoldText(false);

                holder.nameView.setText(getAddressInfo(position).getLocationBean().getPoiName());

                holder.addressView.setText(addressStr);

                setTextColors(holder, hasDelivery);
            }
        }
    }

    /**
     * Matches the keyword case-insensitively and literally: (?i) ignores case and Pattern.quote
     * escapes any regex characters. Each match gets its own colour span. For example, keyword "ab"
     * on text "xAByab" produces spans over 1–3 and 4–6. If an exception occurs, it is printed and
     * the text is returned with whatever spans were already set.
     */
    private SpannableString highlightKeyword(String text){
        SpannableString highLightText = new SpannableString(text);
        try {
            Pattern pattern = Pattern.compile("(?i)" + Pattern.quote(keyword));
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                if (text.contains(matcher.group())) {
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.fresh_keyword_highlight));
                    highLightText.setSpan(colorSpan2, matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return highLightText;
    }

    /**
     * Rows with delivery get a black name and grey address. Rows without it show both lines in the
     * unavailable colour.
     */
    private void setTextColors(AddressViewHolder holder, boolean hasDelivery){
        if(hasDelivery){
            holder.nameView.setTextColor(context.getResources().getColor(R.color.bg_black));
            holder.addressView.setTextColor(context.getResources().getColor(R.color.bg_gray));
        }else{
            holder.nameView.setTextColor(context.getResources().getColor(R.color.fresh_unavailable_text));
            holder.addressView.setTextColor(context.getResources().getColor(R.color.fresh_unavailable_text));
        }
    }

    public class AddressViewHolder{
        TextView nameView;
        TextView addressView;
    }

    /**
     * Does nothing, and leaves pageIndex unchanged, when either list is null. Otherwise new items
     * go after the existing ones.
     */
    public void appendAddresses(List<MatchAddressInfoBean.AddressInfosBean> addrs, int pageIndex){
        if(addressList != null && addrs != null){
            addressList.addAll(addrs);
            this.pageIndex = pageIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * A null list is replaced with a new empty list, so getView never sees a null list after this
     * call. A null keyword, or any keyword passed while a current-location row exists, leaves the
     * previous keyword in place.
     */
    public void setData(List<MatchAddressInfoBean.AddressInfosBean> list, String keyword, boolean hasCurrentLocation, int pageIndex, int totalCount){
        addressList = list == null ? new ArrayList<MatchAddressInfoBean.AddressInfosBean>() : list;
        this.pageIndex = pageIndex;
        this.totalCount = totalCount;

        this.hasCurrentLocation = hasCurrentLocation;

        if(!hasCurrentLocation && keyword != null) {
            this.keyword = keyword;
        }

        notifyDataSetChanged();
    }

    /**
     * Clears the list in place, so the list passed in earlier is emptied too. A redraw is
     * requested only when a list exists.
     */
    public void clearData(){
        pageIndex = 0;
        totalCount = 0;
        latitude = -1;
        longitude = -1;
        keyword = "";
        lastQuery = "";

        if(addressList != null){
            addressList.clear();
            notifyDataSetChanged();
        }

    }

    public String getKeyword(){
        return keyword;
    }

}
