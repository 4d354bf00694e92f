/*
 * Lists invited users in a RecyclerView, each with an avatar and a masked name. setUsers swaps the
 * list and refreshes it. Binding loads the avatar with a default image, masks the pin, and pads
 * each item by its place in a group of four, so the first and last item of each group get a wider
 * outer edge. Each holder records the layout's original side paddings so a recycled item can be
 * restored.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.InvitationInfoBean;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.widget.CircleImageView;

import java.util.List;

public class InvitationUserAdapter extends RecyclerView.Adapter<InvitationUserAdapter.UserViewHolder> {

    private List<InvitationInfoBean.UsersBean> users;
    private Context context;

    /**
     * Used to inflate rows, load avatars and compute the edge padding.
     */
    public InvitationUserAdapter(Context context) {
        this.context = context;
    }

    public void setUsers(List<InvitationInfoBean.UsersBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_invition_user
                , parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        InvitationInfoBean.UsersBean bean = users.get(position);
        ImageLoader.loadImageWithPlaceholder(context, holder.avatarImage, bean.getImgPath(),
                R.drawable.icon_default_user, R.drawable.icon_default_user);
        String pin = bean.getPin();
        // Only pins longer than two characters are shown, as the first character, three asterisks
        // and the last character: "abcdef" becomes "a***f". Shorter or empty pins hide the name
        // but keep its space.
        if (!TextUtils.isEmpty(pin) && pin.length() > 2) {
            String preS = pin.substring(0, 1);
            int last = pin.length() - 1;
            String lastS = pin.substring(last);
            String text = preS + "***" + lastS;
            holder.nameText.setText(text);
            holder.nameText.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setVisibility(View.INVISIBLE);
        }
        // Positions 0, 4, 8 and so on get the outer padding on the left, and 3, 7, 11 and so on
        // get it on the right. The rest keep the original side paddings, and top and bottom
        // padding are never changed.
        if (position % 4 == 0) {
            //左侧
            holder.itemView.setPadding(DeviceUtils.pxToDp(context, 30.0F), holder.itemView.getPaddingTop(),
                    holder.baseRightPadding, holder.itemView.getPaddingBottom());
        } else if (position % 4 == 3) {
            //右侧
            holder.itemView.setPadding(holder.baseLeftPadding, holder.itemView.getPaddingTop(),
                    DeviceUtils.pxToDp(context, 30.0F), holder.itemView.getPaddingBottom());
        } else {
            // Both sides are reset because a recycled holder may still carry the outer padding
            // from its previous position.
            holder.itemView.setPadding(holder.baseLeftPadding, holder.itemView.getPaddingTop(),
                    holder.baseRightPadding, holder.itemView.getPaddingBottom());
        }
    }

    @Override
    public int getItemCount() {
        // Shows no rows until setUsers supplies a list.
        return users == null ? 0 : users.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarImage;
        TextView nameText;
        int baseLeftPadding;
        int baseRightPadding;

        public UserViewHolder(View view) {
            super(view);
            // Read before any binding changes them, so these are the inflated layout's own
            // paddings.
            baseLeftPadding = view.getPaddingLeft();
            baseRightPadding = view.getPaddingRight();
            avatarImage = (CircleImageView) view.findViewById(R.id.iv_user_icon);
            nameText = (TextView) view.findViewById(R.id.tv_user_name);
        }
    }
}
