/*
 * Backs an address ListView that draws each AddressInfoBean as one of three row kinds: a receiver
 * row (every row when useReceiverLayout is set), a divider row at dividerPosition, or a selectable
 * home row. The selection is kept as an address id. syncSelectedPosition turns that id into a list
 * index by scanning the non-divider rows, and getSelectedAddress reads the bean back through that
 * index. setAddresses and setSelectedAddressId resync the index before redrawing, and getView also
 * writes selectedPosition when it draws the matching home row. Tapping a row's edit icon opens
 * NewAddressActivity with the bean stored in the icon's tag and the current requestCode.
 */
package com.taldelor.sevenfresh.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.NewAddressActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.List;

/**
 * 地址列表适配器，条目分为收货地址、分界线和普通地址三种
 */
public class AddressListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Holds the view type of the row most recently passed to getView; each call overwrites it.
     */
    private BaseActivity context;
    private int itemType;
    private List<AddressInfoBean> addresses;
    /**
     * Positions start at 0, so -2 matches no row; with it, every row is a home row unless the
     * receiver layout is used.
     */
    private int dividerPosition = -2; // 默认无有效值

    /**
     * The selection is keyed by address id rather than by row, so it can be found again after
     * setAddresses swaps the list; selectedPosition is the derived index and is -1 when no row
     * matches.
     */
    private int selectedAddressId = -1;
    private int selectedPosition = -1;
    private boolean useReceiverLayout; // 收货界面使用的样式
    /**
     * Passed unchanged to NewAddressActivity.start from onClick; it stays -1 until setRequestCode
     * is called.
     */
    private int requestCode = -1;

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    public AddressListAdapter(BaseActivity context, List<AddressInfoBean> addresses, boolean useReceiverLayout) {
        this.context = context;
        this.addresses = addresses;
        this.useReceiverLayout = useReceiverLayout;
    }

    /**
     * Resyncs right away so getSelectedAddress works before any row has been drawn.
     */
    public AddressListAdapter(BaseActivity context, List<AddressInfoBean> addresses,
                              boolean useReceiverLayout, int dividerPosition, int selectedAddressId) {
        this(context, addresses, useReceiverLayout);
        this.dividerPosition = dividerPosition;
        this.selectedAddressId = selectedAddressId;
        syncSelectedPosition();
    }

    public void setAddresses(List<AddressInfoBean> addresses) {
        this.addresses = addresses;
        syncSelectedPosition();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses != null ? addresses.size() : 0;
    }

    /**
     * Returns null for any index outside the list, including the -1 that marks no selection, which
     * is how getSelectedAddress yields null.
     */
    public AddressInfoBean getAddress(int position) {
        return (position)
                >= 0 && position < addresses.size() ? addresses.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        //收货地址列表，不需要区分home和select
        if (useReceiverLayout) {
            return 0;
        } else if (position == dividerPosition) { // 分界线
            return 1;
        }
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay at 3 because getItemViewType returns 0, 1 or 2 and the ListView recycles views
        // per type.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        itemType = getItemViewType(position);
        ReceiverAddressHolder receiverViewHolder;
        HomeAddressHolder homeAddressHolder;
        DividerHolder dividerHolder;
        // The bean is read for divider rows too, but only the address row kinds draw it.
        AddressInfoBean infoBean = addresses.get(position);
        switch (itemType) {
            // 适配收货地址列表
            case 0:
                // The tag type check makes a recycled view of another holder kind get inflated
                // afresh instead of being cast wrongly.
                if (convertView != null && convertView.getTag() instanceof ReceiverAddressHolder) {
                    receiverViewHolder = (ReceiverAddressHolder) convertView.getTag();
                } else {
                    receiverViewHolder = new ReceiverAddressHolder();
                    convertView = View.inflate(context, R.layout.item_address_receiver, null);
                    receiverViewHolder.nameText = convertView.findViewById(R.id.tv_address_receiver_user_name);
                    receiverViewHolder.phoneText = convertView.findViewById(R.id.tv_address_receiver_phone);
                    receiverViewHolder.addressText = convertView.findViewById(R.id.tv_address_receiver_user_address);
                    receiverViewHolder.editIcon = convertView.findViewById(R.id.iv_address_receiver_edit);
                    receiverViewHolder.selectIcon = convertView.findViewById(R.id.iv_address_receiver_select);
                    receiverViewHolder.topDivider = convertView.findViewById(R.id.view_address_top);
                    convertView.setTag(receiverViewHolder);
                }
                // The tag is set before the null check; onClick ignores a null tag, so a null
                // bean's edit icon does nothing.
                receiverViewHolder.editIcon.setTag(infoBean);
                receiverViewHolder.editIcon.setOnClickListener(this);
                if (infoBean != null) {
                    // The first row hides its top line so the list does not begin with a divider.
                    if (position == 0) {
                        receiverViewHolder.topDivider.setVisibility(View.GONE);
                    } else {
                        receiverViewHolder.topDivider.setVisibility(View.VISIBLE);
                    }
                    // Receiver rows never show a selection, so the icon and the colors are reset
                    // on each bind, because a recycled row keeps its earlier state.
                    receiverViewHolder.selectIcon.setVisibility(View.GONE);
                    receiverViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.fresh_common_text_dark_gray));
                    receiverViewHolder.addressText.setTextColor(context.getResources().getColor(R.color.bg_gray));
                    receiverViewHolder.phoneText.setTextColor(context.getResources().getColor(R.color.fresh_common_text_dark_gray));
                    //姓名
                    if (!StringUtils.isNullOrEmpty(infoBean.getUserName())) {
                        receiverViewHolder.nameText.setText(infoBean.getUserName());
                    }
                    //电话
                    receiverViewHolder.phoneText.setText(infoBean.getMobile());
                    //地址
                    StringBuilder addrBuffer = new StringBuilder();
                    if (!StringUtils.isNullOrEmpty(infoBean.getAddressSummary())) {
                        addrBuffer.append(infoBean.getAddressSummary());
                    }
                    if (!StringUtils.isNullOrEmpty(infoBean.getAddressExt())) {
                        addrBuffer.append(infoBean.getAddressExt());
                    }
                    if (!StringUtils.isNullOrEmpty(infoBean.getWhere())) {
                        addrBuffer.append(infoBean.getWhere());
                    }
                    receiverViewHolder.addressText.setText(addrBuffer);
                }
                break;
            case 1:
                if (convertView != null && convertView.getTag() instanceof DividerHolder) {
                    dividerHolder = (DividerHolder) convertView.getTag();
                } else {
                    dividerHolder = new DividerHolder();
                    convertView = View.inflate(context, R.layout.item_address_receiver_type, null);
                    dividerHolder.divider = convertView.findViewById(R.id.top_divider_view);
                    convertView.setTag(dividerHolder);
                }
                // A divider at position 0 hides its own top line, like the first receiver row.
                if (position == 0) {
                    dividerHolder.divider.setVisibility(View.GONE);
                } else {
                    dividerHolder.divider.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (convertView != null && convertView.getTag() instanceof HomeAddressHolder) {
                    homeAddressHolder = (HomeAddressHolder) convertView.getTag();
                } else {
                    homeAddressHolder = new HomeAddressHolder();
                    convertView = View.inflate(context, R.layout.item_address_receiver_home, null);
                    homeAddressHolder.nameText = convertView.findViewById(R.id.tv_address_receiver_user_name);
                    homeAddressHolder.phoneText = convertView.findViewById(R.id.tv_address_receiver_phone);
                    homeAddressHolder.addressText = convertView.findViewById(R.id.tv_address_receiver_user_address);
                    homeAddressHolder.editIcon = convertView.findViewById(R.id.iv_address_receiver_edit);
                    homeAddressHolder.selectIcon = convertView.findViewById(R.id.iv_address_receiver_select);
                    homeAddressHolder.bottomDivider = convertView.findViewById(R.id.address_bottom_divider_line);
                    convertView.setTag(homeAddressHolder);
                }
                homeAddressHolder.editIcon.setTag(infoBean);
                homeAddressHolder.editIcon.setOnClickListener(this);
                if (infoBean != null) {
                    //姓名
                    if (!StringUtils.isNullOrEmpty(infoBean.getUserName())) {
                        homeAddressHolder.nameText.setText(infoBean.getUserName());
                    }
                    //电话
                    homeAddressHolder.phoneText.setText(infoBean.getMobile());
                    //地址
                    StringBuilder addrBuffer = new StringBuilder();
                    if (!StringUtils.isNullOrEmpty(infoBean.getAddressSummary())) {
                        addrBuffer.append(infoBean.getAddressSummary());
                    }
                    if (!StringUtils.isNullOrEmpty(infoBean.getAddressExt())) {
                        addrBuffer.append(infoBean.getAddressExt());
                    }
                    if (!StringUtils.isNullOrEmpty(infoBean.getWhere())) {
                        addrBuffer.append(infoBean.getWhere());
                    }
                    homeAddressHolder.addressText.setText(addrBuffer);
                }
                //选中状态
                if (selectedAddressId == addresses.get(position).getAddressId()) {
                    selectedPosition = position;
                    homeAddressHolder.selectIcon.setVisibility(View.VISIBLE);
                    homeAddressHolder.nameText.setTextColor(context.getResources().getColor(R.color.bg_blue_B_light_blue));
                    homeAddressHolder.addressText.setTextColor(context.getResources().getColor(R.color.bg_blue_B_light_blue));
                    homeAddressHolder.phoneText.setTextColor(context.getResources().getColor(R.color.bg_blue_B_light_blue));
                } else {
                    homeAddressHolder.selectIcon.setVisibility(View.GONE);
                    homeAddressHolder.nameText.setTextColor(context.getResources().getColor(R.color.fresh_common_text_dark_gray));
                    homeAddressHolder.addressText.setTextColor(context.getResources().getColor(R.color.bg_gray));
                    homeAddressHolder.phoneText.setTextColor(context.getResources().getColor(R.color.fresh_common_text_dark_gray));
                }
                // Home rows followed by another home row get a 10dp side inset. The last row and
                // the row just before the divider span the full width. With 5 rows and
                // dividerPosition 3, rows 2 and 4 span the full width and rows 0 and 1 are inset.
                // The dividerPosition > 0 test keeps the -2 default from matching.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) homeAddressHolder.bottomDivider.getLayoutParams();
                if (position != getCount() - 1 && !(dividerPosition > 0 && position == dividerPosition - 1)) {
                    int margin = context.getResources().getDimensionPixelSize(R.dimen.fresh_10dp);
                    layoutParams.setMargins(margin, 0, margin, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
                break;
        }

        return convertView;
    }

    class ReceiverAddressHolder {
        TextView nameText, phoneText, addressText;
        ImageView editIcon, selectIcon;
        View topDivider;
    }

    class HomeAddressHolder {
        TextView nameText, phoneText, addressText;
        ImageView editIcon, selectIcon;
        View bottomDivider;
    }

    class DividerHolder {
        View divider;
    }

    /**
     * Accepts -1 up to size - 1, and a negative position clears the selection to id -1.
     * selectedPosition is always stored, but a redraw happens only when the id actually changes.
     * Indices past the end are ignored.
     */
    public void setSelectedPosition(int position) {
        if (addresses != null && position <= addresses.size() - 1) {
            selectedPosition = position;
            int addressId = position < 0 ? -1 : addresses.get(position).getAddressId();
            if (addressId != selectedAddressId) {
                selectedAddressId = addressId;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Always redraws; selectedPosition is updated from the id at once.
     */
    public void setSelectedAddressId(int addrId) {
        this.selectedAddressId = addrId;
        syncSelectedPosition();
        notifyDataSetChanged();
    }

    /**
     * Scans linearly for the first non-divider row whose bean id equals selectedAddressId and
     * leaves -1 when there is none. If ids repeat, the first one wins.
     */
    private void syncSelectedPosition() {
        selectedPosition = -1;
        for (int i = 0; i < getCount(); i++) {
            AddressInfoBean bean = addresses.get(i);
            if (getItemViewType(i) != 1 && bean != null && bean.getAddressId() == selectedAddressId) {
                selectedPosition = i;
                break;
            }
        }
    }

    /**
     * Only the edit icon is handled. It passes the fixed value 1 along with the bean taken from
     * the icon's tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_address_receiver_edit:
                AddressInfoBean infoBean = (AddressInfoBean) v.getTag();
                if (infoBean != null) {
                    NewAddressActivity.start(context, 1, infoBean, requestCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the index; it neither redraws nor resyncs selectedPosition, so the new divider
     * shows on the next notifyDataSetChanged.
     */
    public void setDividerPosition(int dividerPosition) {
        this.dividerPosition = dividerPosition;
    }

    /**
     * Resolves through selectedPosition, so it returns null when nothing is selected or the index
     * is out of range.
     */
    public AddressInfoBean getSelectedAddress() {
        return getAddress(selectedPosition);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
