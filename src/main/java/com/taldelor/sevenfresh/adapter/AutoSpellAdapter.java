/*
 * Lists suggestion strings and tints the first occurrence of a keyword in each one with a fixed
 * blue. The items and the keyword are given once at construction, and positions double as item
 * ids. Views are recycled through a tag-held holder.
 */
package com.taldelor.sevenfresh.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;

import java.util.List;

public class AutoSpellAdapter extends BaseAdapter {
  private Activity activity;
  private List<String> items;
  private LayoutInflater inflater;
  /**
   * 值，用于高亮显示
   */
  private String keyword;
  public AutoSpellAdapter(Activity activity, List<String> items ,String keyword) {
    inflater = LayoutInflater.from(activity);
    this.items = items;
    this.activity = activity;
    this.keyword = keyword;
  }

  @Override
  public int getCount() {
    return items.size();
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
    AutoSpellViewHolder holder;
    String title  =items.get(position);
    if (convertView == null) {
      holder = new AutoSpellViewHolder();
      // Inflated with a null parent, so the item root's own layout params are not resolved against
      // the list.
      convertView = inflater.inflate(R.layout.autospell_item, null);
      holder.textView = (TextView) convertView.findViewById(R.id.active1);
      convertView.setTag(holder);
    } else {
      holder = (AutoSpellViewHolder) convertView.getTag();
    }

    // A fresh builder and span are made on every call, so a recycled view never keeps an earlier
    // item's highlight.
    SpannableStringBuilder style=new SpannableStringBuilder(title);
    ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.parseColor("#00698c"));

    // Only the first match is colored. For the title "apple pie apple" and the keyword "apple",
    // the span covers 0 to 5. The end is clamped to the title length before setSpan.
    int keyStrPos=title.indexOf(keyword);
    if (keyStrPos>-1){
      int keyEndPos=keyword.length()+keyStrPos;
      keyEndPos = (keyEndPos > title.length())? title.length():keyEndPos;
      style.setSpan(foregroundColorSpan,keyStrPos , keyEndPos ,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    holder.textView.setText(style);
    return convertView;
  }

  private class AutoSpellViewHolder {
    private TextView textView;
  }

}
