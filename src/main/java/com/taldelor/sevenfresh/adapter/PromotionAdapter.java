/*
 * Renders a product's promotion types as list rows. Each row shows the promotion name as a styled
 * tag, an arrow icon when isForward is set, and the promotion's messages inside a container. For
 * sub-types 200 and 302, each message gets its own stacked TextView. All other sub-types join
 * their messages with ';' into one TextView. For sub-type 200 with isForward, lines that carry a
 * skuId are clickable, and onClick opens that product's detail page.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.List;

/**
 * The adapter itself is the click listener for every clickable message line, and it tells the
 * lines apart by the skuId stored in each view's tag.
 */
public class PromotionAdapter extends BaseAdapter implements View.OnClickListener {
    private List<ProductDetailBean.WareInfoBean.PromotionTypesBean> items;
    private Context context;
    private ProductDetailBean.WareInfoBean wareInfo;

    public PromotionAdapter(Context context, List<ProductDetailBean.WareInfoBean.PromotionTypesBean> items,
                            ProductDetailBean.WareInfoBean wareInfo){
        this.context = context;
        this.items = items;
        this.wareInfo = wareInfo;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PromotionViewHolder viewHolder = null;
        // 条目视图每次都重新创建，避免容器中重复追加文案
        if (true) {

            // Inflated with no parent, so a fresh layout is built for every call.
            convertView = View.inflate(context, R.layout.product_detail_sale_pop_item, null);

            viewHolder = new PromotionViewHolder();
            viewHolder.statusText = (TextView)convertView.findViewById(R.id.iv_full_cut_status);
            viewHolder.contentText = (TextView)convertView.findViewById(R.id.tv_full_cut_content);
            viewHolder.popIcon = (ImageView)convertView.findViewById(R.id.iv_full_cut_pop);
            viewHolder.container = (LinearLayout)convertView.findViewById(R.id.ll_full_cut_content);

            convertView.setTag(viewHolder);

        }else{
            viewHolder = (PromotionViewHolder) convertView.getTag();
        }


        ProductDetailBean.WareInfoBean.PromotionTypesBean promotionTypesBean = items.get(position);
        // A null promotion entry leaves the freshly inflated row with its layout defaults.
        if(promotionTypesBean != null){
            viewHolder.statusText.setText(promotionTypesBean.getPromotionName());

            // Every row uses the same tag colour and background, whatever its sub-type.
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.tv_price_color));
            viewHolder.statusText.setBackgroundResource(R.drawable.round_rect_promotion_bg);

            if(promotionTypesBean.isForward()){
                viewHolder.popIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.popIcon.setVisibility(View.GONE);
            }

            if(promotionTypesBean.getShowTexts() != null && promotionTypesBean.getShowTexts().size() > 0){

                //促销子类型200、302：每条文案单独一行
                if(promotionTypesBean.getPromotionSubType() == 200 || promotionTypesBean.getPromotionSubType() == 302){
                    // i counts skipped entries too, so the 5dp top margin depends on list index.
                    // If entry 0 is null or empty, the first visible line still gets the margin.
                    for(int i=0; i < promotionTypesBean.getShowTexts().size(); i++){

                        ProductDetailBean.WareInfoBean.PromotionTypesBean.ShowTextsBean textsBean =
                                promotionTypesBean.getShowTexts().get(i);

                        if(textsBean != null && !StringUtils.isNullOrEmpty(textsBean.getShowMsg())){
                            TextView textView = new TextView(context);;
                            textView.setText(textsBean.getShowMsg());
                            textView.setTextColor(context.getResources().getColor(R.color.fresh_common_text_dark_gray));

                            // Each line is as wide as its text and fills the container's height.
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            if(i != 0){
                                params.topMargin = DeviceUtils.dpToPx(context, 5.0F);
                            }

                            // Only sub-type 200 with isForward and a non-empty skuId becomes
                            // clickable. The tag holds the skuId that onClick reads.
                            if(promotionTypesBean.getPromotionSubType() == 200 && promotionTypesBean.isForward()){
                                if(!StringUtils.isNullOrEmpty(textsBean.getSkuId())){
                                    textView.setTag(textsBean.getSkuId());
                                    textView.setOnClickListener(this);
                                }
                            }

                            viewHolder.container.addView(textView, params);
                        }
                    }
                }else{

                    TextView textView = new TextView(context);;

                    // Each non-empty message is followed by ';', and the trailing ';' is then
                    // removed. For example, messages "A", "", "B" build "A;B;", which becomes
                    // "A;B".
                    StringBuilder sb = new StringBuilder();
                    for(int j=0; j < promotionTypesBean.getShowTexts().size(); j++){
                        if(!StringUtils.isNullOrEmpty(promotionTypesBean.getShowTexts().get(j).getShowMsg())){
                            sb.append(promotionTypesBean.getShowTexts().get(j).getShowMsg());
                            sb.append(";");
                        }
                    }

                    // Any appended message makes the text at least two characters long and ending
                    // in ';'. When nothing was appended, the TextView is still added but has no
                    // text.
                    if(!StringUtils.isNullOrEmpty(sb.toString()) && sb.toString().length() > 1
                            && sb.toString().contains(";")) {
                        sb.deleteCharAt(sb.length() - 1);
                        textView.setText(sb.toString());
                        textView.setTextColor(context.getResources().getColor(R.color.fresh_common_text_dark_gray));
                    }

                    viewHolder.container.addView(textView);
                }
            }
        }

        return convertView;
    }

    static class PromotionViewHolder {
        TextView statusText;
        TextView contentText;
        ImageView popIcon;
        LinearLayout container;
    }

    @Override
    public void onClick(View v) {
        // The tag is the skuId string set when the line was made clickable. The adapter's wareInfo
        // is passed along with it.
        String skuid = (String)v.getTag();
        ProductDetailActivity.startDetail(context, skuid , wareInfo);
    }
}
