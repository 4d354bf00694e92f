/*
 * Marks chosen child views inside RecyclerView items and repaints those marks each time a
 * registered list stops scrolling. Each registered list gets a record holding marks keyed by
 * adapter position and by view id. addElementMark and removeElementMark edit those maps, and the
 * scroll listener added at registration reads them on every idle event. clearAll empties the
 * position maps and then forces an idle dispatch by reflection, so every visible item takes the
 * unmarked path before the records are dropped. currentRecord caches the record used by the last
 * idle event.
 */
package com.weltetia.jdma.analytics.codeless.chooseelement;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 列表中元素选择工具
 */
public class RecyclerElementChooser {
    private final String tag= RecyclerElementChooser.class.getSimpleName();
    /**
     * One record per registration, scanned in order by findRecord, addElementMark,
     * removeElementMark and hasRecyclerView.
     */
    private Vector<RecyclerRecord> records;
    private RecyclerRecord currentRecord;

    /**
     * Starts with capacity 1, since usually one list is registered at a time.
     */
    public RecyclerElementChooser(){
        records = new Vector<>(1);
    }

    /**
     * 注册列表
     * @param recyclerView
     */
    public void registerRecyclerView(RecyclerView recyclerView){
        // Registering the same view twice adds a second record and a second listener, and every
        // lookup by view then finds the earliest record.
        RecyclerRecord record= new RecyclerRecord();
        record.view=recyclerView;
        record.marksByPosition =new HashMap<>();
        record.marksById = new HashMap<>();
        records.add(record);
        // Dropping the cached record makes the next idle event look its record up again through
        // findRecord.
        if(currentRecord!=null){
            currentRecord=null;
        }
        addScrollListener(recyclerView);
    }

    private void addScrollListener(RecyclerView recyclerView){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only LinearLayoutManager (including its subclasses) is handled, because the
                // first and last visible positions come from it; other layout managers leave marks
                // unpainted.
                if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                    LinearLayoutManager layoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
                    if(newState== RecyclerView.SCROLL_STATE_IDLE) {//滚动停止时
                        int firstVisibleItemPosition=layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemPosition=layoutManager.findLastVisibleItemPosition();
                        // The cache is refreshed only when it is empty or belongs to another list,
                        // so repeated idle events on one list skip the search.
                        if(currentRecord==null || !currentRecord.view.equals(recyclerView)) {//如果当前记录为空或当前的RecyclerView不匹配
                            currentRecord=findRecord(recyclerView);//找到当前记录
                        }
                        if(currentRecord!=null && currentRecord.view!=null){
                            // The k-th child is paired with adapter position first+k; for example,
                            // with first 5 and last 7, children 0, 1 and 2 are checked against
                            // positions 5, 6 and 7.
                            int currentPosition=0;//当前可显示item在列表子视图中的下标
                            for(int i=firstVisibleItemPosition;i<=lastVisibleItemPosition;i++) {//遍历所有可显示的item
                                View itemView=currentRecord.view.getChildAt(currentPosition);//获取第currentPosition个item
                                // A missing child still advances the child index, so the next
                                // child stays paired with the next position.
                                if(itemView==null){
                                    currentPosition++;
                                    continue;
                                }
                                if(currentRecord.marksByPosition !=null && currentRecord.marksByPosition.containsKey(i)){//如果该position包含着标记的元素
                                    Vector<ElementMark> marks= currentRecord.marksByPosition.get(i);
                                    for (int j = 0; j < marks.size(); j++) {
                                        ElementMark elementMark = marks.get(j);//取出标记
                                        View markedView = itemView.findViewById(elementMark.viewId);//找到用id标记的元素
                                        // If the found view carries a markViewKey tag, the child
                                        // tagged "codeLess_mark_view_tag" inside it is painted
                                        // instead.
                                        if(markedView!=null && markedView.getTag(CodelessKeys.markViewKey)!=null) {//如果已有标记视图
                                            markedView = markedView.findViewWithTag("codeLess_mark_view_tag");
                                        }
                                        if (markedView != null) {//如果找到了元素
                                            // Type 0 sets the mark's drawable as background and a
                                            // text label; any other type wraps the view with a
                                            // label.
                                            if (elementMark.type == 0) {
                                                ViewHelper.setViewBackground(markedView, elementMark.drawable);
                                                ViewHelper.setLabel(markedView, elementMark.tag);
                                            } else {
                                                ViewHelper.wrapWithLabel(markedView.getContext(), markedView, elementMark.tag);
                                            }
                                        }
                                    }
                                }else{//如果该position不包含标记的元素
                                    // Items without position marks are reused rows, so each
                                    // id-marked view found in them gets the mark's drawable (type
                                    // 0) or loses its label wrapper (other types).
                                    for(Map.Entry<Integer, ElementMark> entry: currentRecord.marksById.entrySet()){//遍历id标记的元素
                                        int viewId=entry.getKey();
                                        View markView= itemView.findViewById(viewId);//找出元素
                                        if(markView==null){
                                            continue;
                                        }
                                        if(markView.getTag(CodelessKeys.markViewKey)!=null){
                                            markView= markView.findViewWithTag("codeLess_mark_view_tag");
                                        }
                                        if(markView==null){
                                            continue;
                                        }
                                        ElementMark elementMark=entry.getValue();
                                        if(elementMark.type==0){
                                            ViewHelper.setViewBackground(markView,elementMark.drawable);
                                        }else{
                                            ViewHelper.unwrapLabel(markView);
                                        }
                                    }
                                }
                                currentPosition++;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 给列表标记某个位置上的元素
     * @param recyclerView
     * @param markPosition
     * @param tag
     * @param viewId
     * @param type
     * @param drawable
     */
    public void addElementMark(RecyclerView recyclerView,int markPosition,String tag,int viewId,int type,Drawable drawable){
        // With no records yet, the given list is registered first; if other lists exist and this
        // one is not among them, the loop finds no match and the mark is dropped.
        if(records.size()==0){
            registerRecyclerView(recyclerView);
        }
        for (RecyclerRecord record : records) {
            if (!record.view.equals(recyclerView)) {
                continue;
            }
            ElementMark elementMark = new ElementMark();
            elementMark.viewId=viewId;
            elementMark.tag=tag;
            elementMark.type=type;
            elementMark.drawable=drawable;
            // Several marks can share one position; they are kept in the order they were added.
            if(!record.marksByPosition.containsKey(markPosition)) {
                Vector<ElementMark> list = new Vector<>();
                list.add(elementMark);
                record.marksByPosition.put(markPosition, list);
            }else{
                Vector<ElementMark> marks= record.marksByPosition.get(markPosition);
                marks.add(elementMark);
            }
            // Only the first mark for a view id is kept in marksById, and later marks with that id
            // are stored by position only.
            if(!record.marksById.containsKey(viewId)) {
                record.marksById.put(viewId, elementMark);
            }
            break;
        }
    }

    /**
     * 移除position位置上的标注
     * @param recyclerView
     * @param viewId
     * @param position
     */
    public void removeElementMark(RecyclerView recyclerView,int viewId,int position){
        for (RecyclerRecord record : records) {
            if (!record.view.equals(recyclerView)) {
                continue;
            }
            // Only the first mark with a matching view id is removed, and the position entry is
            // dropped once its list is empty.
            if(record.marksByPosition.containsKey(position)){
                Vector<ElementMark> marks=record.marksByPosition.get(position);
                for(int i=0;i<marks.size();i++){
                    ElementMark elementMark=marks.get(i);
                    if(elementMark.viewId.equals(viewId)){
                        marks.remove(i);
                        break;
                    }
                }
                if(marks.size()==0){
                    record.marksByPosition.remove(position);
                }
            }
            break;
        }
    }

    /**
     * Calls RecyclerView's dispatchOnScrollStateChanged by reflection with SCROLL_STATE_IDLE, so
     * the scroll listeners run as if scrolling had just stopped; any failure is printed and
     * ignored.
     */
    private void forceScrollStateDispatch(RecyclerView view){
        try {
            Class<?> recyclerView = Class.forName("android.support.v7.widget.RecyclerView");
            Method method = recyclerView.getDeclaredMethod("dispatchOnScrollStateChanged",int.class);
            method.setAccessible(true);
            method.invoke(view,RecyclerView. SCROLL_STATE_IDLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有标注
     */
    public void clearAll(){
        // The position maps are emptied before dispatching, so every visible item goes through the
        // id-based branch of the listener; records must still exist during dispatch, because
        // dispatchAllScrollStates iterates them.
        for (RecyclerRecord record : records) {
            record.marksByPosition.clear();
        }
        dispatchAllScrollStates();
        records.clear();
    }

    /**
     * 触发所有列表的滚动状态
     */
    private void dispatchAllScrollStates(){
        for (RecyclerRecord record : records) {
            forceScrollStateDispatch(record.view);
        }
    }
    /**
     * 找到相应的记录
     * @param recyclerView
     * @return
     */
    private RecyclerRecord findRecord(RecyclerView recyclerView){
        // Returns the first record whose view equals the argument, or null when none does.
        for (RecyclerRecord record : records) {
            if (record.view.equals(recyclerView)) {
                return record;
            }
        }
        return null;
    }

    /**
     * A single mark: viewId finds the view inside an item, tag is the label text, type selects how
     * it is painted, and drawable is the background used for type 0.
     */
    class ElementMark{
        public Integer viewId;
        public String tag;
        public int type;
        public Drawable drawable;
    }

    /**
     * Per-list state: marksByPosition maps an adapter position to its marks, and marksById maps a
     * view id to the first mark added for it.
     */
    public class RecyclerRecord{
        public RecyclerView view;
        public HashMap<Integer,Vector<ElementMark>> marksByPosition;
        public HashMap<Integer,ElementMark> marksById;
    }

    public boolean hasRecyclerView(RecyclerView recyclerView){
        for (RecyclerRecord record : records) {
            if(record.view.equals(recyclerView)){
                return true;
            }
        }
        return false;
    }
}
