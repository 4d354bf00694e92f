/*
 * Draws a vertical logistics timeline: each UmsInfosBean becomes an item_logictiscs row with a
 * description, a time, a point icon and connector lines above and below. getView takes the holder
 * from the view tag, then sets the row's look from its position: the first row is marked as the
 * newest point, and the last row drops its bottom line and divider. Content text goes through
 * PhoneLinkifier rather than a plain setText.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.LogictisBean;
import com.taldelor.sevenfresh.util.PhoneLinkifier;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<LogictisBean.UmsInfosBean> logisticsList;

    public LogisticsAdapter(Context context, List<LogictisBean.UmsInfosBean> logisticsList) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.logisticsList=logisticsList;
    }

    @Override
    public int getCount() {
        return logisticsList==null? 0 :logisticsList.size();
    }

    @Override
    public Object getItem(int position) {
        return logisticsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogisticsHolder holder;
        // Unlike the invoice adapters, any non-null convertView is taken to carry the
        // LogisticsHolder tag set in this branch.
        if(convertView==null){
            holder=new LogisticsHolder();
            convertView=inflater.inflate(R.layout.item_logictiscs,parent,false);
            holder.descView=(TextView)convertView.findViewById(R.id.tv_order_logictsic_desc);
            holder.timeView=(TextView)convertView.findViewById(R.id.tv_order_logictsic_time);
            holder.pointIconView=(ImageView)convertView.findViewById(R.id.iv_logictisc);
            holder.sendUserPhotoView=(ImageView)convertView.findViewById(R.id.iv_logictisc_send_user_photo);
            holder.topLine=convertView.findViewById(R.id.view_line_top);
            holder.bottomLine=convertView.findViewById(R.id.view_line_bottom);
            holder.divider=convertView.findViewById(R.id.line_logictisc);
            convertView.setTag(holder);
        }else{
            holder=(LogisticsHolder)convertView.getTag();
        }
        //只有最后一条不显示分隔线
        if(position==getCount()-1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        LogictisBean.UmsInfosBean logistic=logisticsList.get(position);
        // Each field is written only when its text is non-empty; a null bean skips both.
        if(logistic!=null){
            if(!StringUtils.isNullOrEmpty(logistic.getContent())){
                PhoneLinkifier.linkifyPhoneNumbers(this.context, holder.descView, logistic.getContent());
            }
            if(!StringUtils.isNullOrEmpty(logistic.getShowOperateTime())){
                holder.timeView.setText(logistic.getShowOperateTime());
            }
        }
        // Position 0 is the newest entry: its top connector is INVISIBLE, which keeps its layout
        // space, and the description gets the highlight colour.
        if(position==0){
            holder.pointIconView.setImageResource(R.drawable.ic_logistics_point_new);
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.topLine.setVisibility(View.INVISIBLE);
            holder.descView.setTextColor(context.getResources().getColor(R.color.bg_blue_B_light_blue));

        }else{
            holder.topLine.setVisibility(View.VISIBLE);
            holder.descView.setTextColor(context.getResources().getColor(R.color.logitics_text_hint));
            holder.timeView.setTextColor(context.getResources().getColor(R.color.logitics_text_hint));
            holder.pointIconView.setImageResource(R.drawable.ic_logistics_point_old);
            // With three entries, row 1 keeps both lines and row 2 loses its bottom line; a single
            // entry takes the position 0 branch, so its bottom line stays visible while its
            // divider is still hidden.
            if(position==logisticsList.size()-1){
                holder.bottomLine.setVisibility(View.GONE);
            }else{
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

        }
        return convertView;
    }
    /**
     * Holds the row's views so each recycled row skips the findViewById calls.
     */
    private class LogisticsHolder{
        TextView descView;
        TextView timeView;
        ImageView pointIconView,sendUserPhotoView;
        View bottomLine,topLine,divider;
    }
}
