/*
 * Shows the message list, where each MsgList carries a raw JSON extras string that decides the
 * row's layout. parseExtras turns that string into a MsgList.Extra once per message,
 * getItemViewType maps the extra's markType onto one of eight view types, and getView shows or
 * hides parts of the single message_item layout per type. Because ListView recycles views per view
 * type, a convertView handed to getView was last bound for an item of the same type. Time, title
 * and content are set on every row whatever the type.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.MessageResultBean;
import com.taldelor.sevenfresh.bean.MessageResultBean.MsgList;
import com.taldelor.sevenfresh.util.DateUtils2;
import com.taldelor.sevenfresh.util.PhoneLinkifier;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MessageResultBean.MsgList> messages;
    private Context context;
    public MessageAdapter(Context context, List<MessageResultBean.MsgList> messages) {
        this.context=context;
        this.messages=messages;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Fills the message's Extra from its extras string, only when that string is non-empty and no
     * Extra exists yet, so repeat calls from getView do no further parsing.
     */
    public static void parseExtras(MsgList msgList) {
        String extras = msgList.getExtras();
        if(!TextUtils.isEmpty(extras)&&msgList.getExtra()==null){
            MsgList.Extra extra = new MsgList.Extra();
            // Backslashes are stripped before parsing, so an extras string whose quotes arrive
            // escaped still parses as a JSON object; this also removes any backslash inside a
            // value.
            String replace = extras.replace("\\", "");
            try {
                JSONObject jsonObject = new JSONObject(replace);
                // The opt getters return 0 or an empty string for missing keys instead of
                // throwing, so a partial object still yields an Extra.
                int markType = jsonObject.optInt("markType");
                int messageType = jsonObject.optInt("messageType");
                long orderId = jsonObject.optLong("orderId");
                String pin = jsonObject.optString("pin");
                String skuId = jsonObject.optString("skuId");
                String buyUnit = jsonObject.optString("buyUnit");
                String jdPrice = jsonObject.optString("jdPrice");
                String skuName = jsonObject.optString("skuName");
                extra.setBuyUnit(buyUnit);
                extra.setSkuId(skuId);
                extra.setJdPrice(jdPrice);
                extra.setSkuName(skuName);
                extra.setMarkType(markType);
                extra.setMessageType(messageType);
                extra.setOrderId(orderId);
                extra.setPin(pin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Attached even when parsing failed, in which case none of the setters ran; since
            // getExtra is then non-null, the message is not parsed again.
            msgList.setExtra(extra);
        }
    }


    @Override
    public int getCount() {
        return messages==null? 0 :messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages==null?null:messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getViewTypeCount() {
        // Eight types cover the values 0 to 7 that getItemViewType can return; ListView requires
        // each returned type to be below this count.
        return 8;
    }
    @Override
    public int getItemViewType(int position) {
        // Type 0 is the fallback for a null list, a position past the end, a message with no Extra
        // yet, markType 6, and any markType not listed below.
        int result = 0;
        if (messages != null && messages.size() > position) {
            MsgList msgList = messages.get(position);
            if (msgList.getExtra() != null) {
                // Mark types 1 to 5 and 7 keep their number, 6 folds into 0 and 9 becomes 6; for
                // example markType 9 gives type 6, the text-with-details layout in getView.
                switch (msgList.getExtra().getMarkType()) {
                    case 1:
                        result = 1;
                        break;
                    case 2:
                        result = 2;
                        break;
                    case 3:
                        result = 3;
                        break;
                    case 4:
                        result = 4;
                        break;
                    case 5:
                        result = 5;
                        break;
                    case 6:
                        result = 0;
                        break;
                    case 9:
                        result = 6;
                        break;
                    case 7:
                        result = 7;
                        break;
                }
            }
        }
        return result;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder messageHolder;
        if(convertView==null){
            // Inflating with a null parent means the layout_ attributes on the root of
            // message_item are not resolved against the list.
            convertView=inflater.inflate(R.layout.message_item,null);
            messageHolder=new MessageHolder();
            messageHolder.productTitleView=(TextView)convertView.findViewById(R.id.product_title);
            messageHolder.priceView=(TextView)convertView.findViewById(R.id.price);
            messageHolder.unitView=(TextView)convertView.findViewById(R.id.unit);
            messageHolder.productImageView=(ImageView)convertView.findViewById(R.id.product_img);
            messageHolder.productLayout=(RelativeLayout)convertView.findViewById(R.id.product_layout);
            messageHolder.timeView=(TextView)convertView.findViewById(R.id.message_time);
            messageHolder.mainImageView=(ImageView)convertView.findViewById(R.id.message_main_img);
            messageHolder.smallIconView=(ImageView)convertView.findViewById(R.id.message_smallicon);
            messageHolder.titleView=(TextView)convertView.findViewById(R.id.message_title);
            messageHolder.contentView=(TextView)convertView.findViewById(R.id.message_content);
            messageHolder.moreView=(ImageView)convertView.findViewById(R.id.content_right_more);
            messageHolder.detailsLayout=(LinearLayout)convertView.findViewById(R.id.message_details_ll);
            convertView.setTag(messageHolder);
        }else{
            messageHolder =(MessageHolder)convertView.getTag();
        }
        MsgList msgList = messages.get(position);
        // Runs before getItemViewType below, because the type is read from the Extra that
        // parseExtras creates; getItemViewType gives 0 for a message whose Extra is still missing.
        parseExtras(msgList);
        
        switch (getItemViewType(position)) {
            case 1:
                // Type 1 shows the details row and a large rounded image, which is hidden again
                // when the message has no image URL.
                messageHolder.mainImageView.setVisibility(View.VISIBLE);
                messageHolder.smallIconView.setVisibility(View.GONE);
                messageHolder.moreView.setVisibility(View.GONE);
                messageHolder.detailsLayout.setVisibility(View.VISIBLE);
                messageHolder.productLayout.setVisibility(View.GONE);
                if(TextUtils.isEmpty(msgList.getImgUrl())){
                    messageHolder.mainImageView.setVisibility(View.GONE);
                }else {
                    messageHolder.mainImageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadCornerImage(context,msgList.getImgUrl(),messageHolder.mainImageView,5,5,0,0);
                }
                break;
            case 2:
                // Types 2 to 5 share one look with the small icon and the more arrow; only the
                // icon drawable differs.
                messageHolder.productLayout.setVisibility(View.GONE);
                messageHolder.mainImageView.setVisibility(View.GONE);
                messageHolder.smallIconView.setVisibility(View.VISIBLE);
                messageHolder.moreView.setVisibility(View.VISIBLE);
                messageHolder.detailsLayout.setVisibility(View.GONE);
                messageHolder.smallIconView.setImageResource(R.drawable.couponnewsmall);
                break;
            case 3:
                messageHolder.productLayout.setVisibility(View.GONE);
                messageHolder.mainImageView.setVisibility(View.GONE);
                messageHolder.smallIconView.setVisibility(View.VISIBLE);
                messageHolder.moreView.setVisibility(View.VISIBLE);
                messageHolder.detailsLayout.setVisibility(View.GONE);
                messageHolder.smallIconView.setImageResource(R.drawable.couponovertimesmall);
                break;
            case 4:
                messageHolder.mainImageView.setVisibility(View.GONE);
                messageHolder.smallIconView.setVisibility(View.VISIBLE);
                messageHolder.moreView.setVisibility(View.VISIBLE);
                messageHolder.detailsLayout.setVisibility(View.GONE);
                messageHolder.productLayout.setVisibility(View.GONE);
                messageHolder.smallIconView.setImageResource(R.drawable.couponordersmall);

                break;
            case 5:
                messageHolder.productLayout.setVisibility(View.GONE);
                messageHolder.mainImageView.setVisibility(View.GONE);
                messageHolder.smallIconView.setVisibility(View.VISIBLE);
                messageHolder.moreView.setVisibility(View.VISIBLE);
                messageHolder.detailsLayout.setVisibility(View.GONE);
                messageHolder.smallIconView.setImageResource(R.drawable.giftsmallicon);
                break;
            case 6:
                // Type 6 is text with the details row and no image or icon.
                messageHolder.productLayout.setVisibility(View.GONE);
                messageHolder.mainImageView.setVisibility(View.GONE);
                messageHolder.smallIconView.setVisibility(View.GONE);
                messageHolder.moreView.setVisibility(View.GONE);
                messageHolder.detailsLayout.setVisibility(View.VISIBLE);

                break;
            case 7:
                // Type 7 shows the product block filled from the Extra's SKU name, price and buy
                // unit, and hides the content text.
                messageHolder.mainImageView.setVisibility(View.GONE);
                messageHolder.smallIconView.setVisibility(View.VISIBLE);
                messageHolder.moreView.setVisibility(View.GONE);
                messageHolder.contentView.setVisibility(View.GONE);
                messageHolder.detailsLayout.setVisibility(View.GONE);
                messageHolder.productLayout.setVisibility(View.VISIBLE);
                messageHolder.smallIconView.setImageResource(R.drawable.concernedarrive);

                if (!TextUtils.isEmpty(msgList.getImgUrl())){
                    ImageLoader.loadImageSimple(context, messageHolder.productImageView, msgList.getImgUrl());
                }
                if (msgList.getExtra()!=null){
                    messageHolder.productTitleView.setText(msgList.getExtra().getSkuName());
                    messageHolder.priceView.setText("\u00a5"+msgList.getExtra().getJdPrice());
                    messageHolder.unitView.setText(msgList.getExtra().getBuyUnit());
                }
                break;
            default:
                // Type 0 hides the images, the arrow and the details row.
                messageHolder.mainImageView.setVisibility(View.GONE);
                messageHolder.smallIconView.setVisibility(View.GONE);
                messageHolder.moreView.setVisibility(View.GONE);
                messageHolder.detailsLayout.setVisibility(View.GONE);
                break;
        }
        // The details row needs a URL: it is hidden here whatever the case above set, so a type 1
        // or 6 message without a URL shows no details.
        if(TextUtils.isEmpty(msgList.getUrl())){
            messageHolder.detailsLayout.setVisibility(View.GONE);
        }
        messageHolder.timeView.setText(DateUtils2.formatDateTimeChinese(msgList.getSendTime()));
        messageHolder.titleView.setText(msgList.getTitle());
        // Content goes through PhoneLinkifier on every row, including type 7 where contentView has
        // been hidden.
        PhoneLinkifier.linkifyPhoneNumbers(context,messageHolder.contentView,msgList.getContent());
        return convertView;
    }
    /**
     * Holder for the views of message_item, kept as the row's tag; every type uses the same holder
     * since all types share one layout.
     */
    public class MessageHolder{
        TextView timeView,titleView,contentView,productTitleView,priceView,unitView;
        ImageView mainImageView,smallIconView,moreView,productImageView;
        LinearLayout detailsLayout;
        RelativeLayout productLayout;

    }
}
