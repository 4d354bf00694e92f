/*
 * Feeds a RecyclerView with a list of home-screen floor entries followed by one loading footer
 * row. Each floor's type becomes its view type, with two cases remapped to 700 and 800, and
 * FloorViewFactory builds the matching BaseFloorView for it. Any position past the floors yields
 * type 0 and the footer holder. setFloors replaces the list and appendFloors grows it in place,
 * while the span lookup lets type 700 rows share a grid row that every other type fills alone. The
 * most recently created footer holder is exposed so callers can switch it between loading and
 * finished states.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.widget.mainview.BaseFloorView;
import com.taldelor.sevenfresh.widget.mainview.FloorViewFactory;
import com.taldelor.sevenfresh.widget.mainview.LoadingFooter;

import java.util.List;

public class FloorAdapter extends RecyclerView.Adapter {

    /**
     * The footer holder most recently created, which callers use to drive its state through
     * showState. It is null until the footer row is first created.
     */
    public FooterViewHolder footerHolder;
    /**
     * Not copied, and appendFloors adds to this same list, so it must be a mutable list.
     */
    private List<BaseEntityFloorItem.FloorsBean> floors;
    private BaseActivity activity;
    /**
     * Given only to floor views of type 5.
     */
    private Handler handler;

    public FloorAdapter(BaseActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        // One slot beyond the floors holds the footer, and a null or empty list shows nothing, not
        // even the footer. For 3 floors this returns 4, with position 3 as the footer.
        return floors == null || floors.isEmpty() ? 0 : floors.size() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Span sizes apply only with a grid; other layout managers keep their own arrangement.
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    int type = getItemViewType(position);
                    // Type 700 takes one span, and every other type, including the footer's 0,
                    // takes three; on a three-span grid that puts three 700 rows side by side.
                    switch (type) {
                        case 700:
                            return 1;
                        default:
                            return 3;
                    }
                }
            });
        }
    }

    public void setFloors(List<BaseEntityFloorItem.FloorsBean> floors) {
        this.floors = floors;
        notifyDataSetChanged();
    }

    public void appendFloors(List<BaseEntityFloorItem.FloorsBean> list) {
        if (list != null && list.size() > 0) {
            // setFloors must have set a list first, because size() is read on it here.
            int start = floors.size();
            floors.addAll(list);
            // When the list was empty, the count jumps from 0 to size + 1 because the footer
            // appears too, so that extra row is reported: appending 4 to an empty list reports 5
            // rows at position 0. Otherwise only the new rows are reported, inserted before the
            // footer: 3 floors plus 2 reports 2 rows at position 3, and the footer moves from 3 to
            // 5.
            notifyItemRangeInserted(start, start == 0 ? list.size() + 1 : list.size());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        RecyclerView.ViewHolder holder;

        // Type 0 is the footer. It is inflated without a parent, and its holder is kept in
        // footerHolder.
        if (viewType == 0) {
            View footerView = LayoutInflater.from(context).inflate(R.layout.main_loading_view, null, false);
            footerHolder = new FooterViewHolder(footerView);
            holder = footerHolder;
        } else {
            BaseFloorView floorView = FloorViewFactory.getInstance().createFloorView(activity, viewType);
            // Type 5 floors receive the adapter's Handler, and type 800 floors are built without
            // the part line.
            if (viewType == 5) {
                floorView.setmHandle(handler);
            } else if (viewType == 800) {
                floorView.setShowPartLine(false);
            }
            holder = new FloorViewHolder(context, floorView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Footer holders have no floor to bind; they change only through showState.
        if (!(holder instanceof FloorViewHolder) || floors == null || floors.isEmpty()) {
            return;
        }
        BaseEntityFloorItem.FloorsBean floor = floors.get(position);
        if (floor != null) {
            BaseFloorView baseFloorView = ((FloorViewHolder) holder).floorView;
            baseFloorView.bindFloor(floor);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return 0;
        }
        if (floors != null && !floors.isEmpty() && position < floors.size()) {
            BaseEntityFloorItem.FloorsBean floor = floors.get(position);
            if (floor != null) {
                int type = floor.getFloorType();
                // The 800 check below reads getFloorType again, so it never sees a type 7 floor. A
                // type 8 floor at the second-to-last floor index becomes 800; with 5 floors, that
                // is position 3.
                if (floor.getFloorType() == 7 && floor.getHorizontalScrollIndicator() == 0) {
                    // floor type 7 without scroll indicator gets its own view type
                    type = 700;
                }
                if (floor.getFloorType() == 8 && position == floors.size() - 2) {
                    Log.d("onCreateViewHolder", floor.getFloorType() + "getItemViewType==" + position);
                    // floor type 8 in the second-to-last position gets its own view type
                    type = 800;
                }
                return type;
            }
        }
        // Reached for the footer slot and for null floors, which therefore get a footer holder and
        // are never bound.
        return 0;
    }

    // Always false; the footer position falls outside the floor range and gets type 0 anyway.
    private boolean isFooterPosition(int position) {
        if (position == getItemCount() - 1) {
        }
        return false;
    }

    public class FloorViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private BaseFloorView floorView;

        public FloorViewHolder(Context context, BaseFloorView itemView) {
            super(itemView);
            this.context = context;
            this.floorView = itemView;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each lookup is null if the layout lacks that id. Every state except Loading checks for
         * this.
         */
        View loadingView;
        View endView;
        View networkErrorView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loading_viewstub);
            endView = itemView.findViewById(R.id.end_viewstub);
            networkErrorView = itemView.findViewById(R.id.network_error_viewstub);
        }


        public void showState(LoadingFooter.FooterState state) {
            Log.d("TAG", "reduAdapter" + state);
            switch (state) {
                // Normal makes the loading view invisible but keeps its space, and leaves the
                // other two views as they were.
                case Normal:
                    if (loadingView != null)
                        loadingView.setVisibility(View.INVISIBLE);
                    break;
                case Loading:
                    // Hiding all three first leaves only the loading view shown. loadingView is
                    // not null-checked here.
                    hideAllViews();
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                // TheEnd and NetWorkError both just hide all three views and make none visible.
                case TheEnd:
                    hideAllViews();
                    break;
                case NetWorkError:
                    hideAllViews();
                    break;
                default:
                    break;
            }
        }

        void hideAllViews() {
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
            if (endView != null)
                endView.setVisibility(View.GONE);
            if (networkErrorView != null)
                networkErrorView.setVisibility(View.GONE);
        }
    }

}
