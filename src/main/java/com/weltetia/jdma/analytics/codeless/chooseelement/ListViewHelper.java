/*
 * Keeps one ListRecord per list, holding marks grouped by adapter position and the first mark
 * added for each view id. registerListView wraps the list's existing scroll listener, which it
 * reads by reflection, so that every idle scroll state repaints the visible rows through
 * applyMarks. For a row whose position has marks, applyMarks paints them. For any other row, it
 * resets each known view id to its first mark's background or removes the label wrapper.
 */
package com.weltetia.jdma.analytics.codeless.chooseelement;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.weltetia.jdma.analytics.codeless.tool.CodelessKeys;
import com.weltetia.jdma.analytics.codeless.tool.ViewHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the marks of elements chosen inside list items (AbsListView) and paints them again on
 * the rows that show their positions whenever the list stops scrolling, since rows are reused.
 * Counterpart of RecyclerElementChooser.
 */
public class ListViewHelper {

    private static class ElementMark {
        int viewId;
        String tag;
        int type;
        Drawable drawable;
    }

    private static class ListRecord {
        AbsListView view;
        /**
         * marksByPosition holds every mark of a row; marksById holds only the first mark for each
         * view id and is used only to reset rows that have no marks.
         */
        HashMap<Integer, Vector<ElementMark>> marksByPosition = new HashMap<>();
        HashMap<Integer, ElementMark> marksById = new HashMap<>();
    }

    private final Vector<ListRecord> records = new Vector<>(1);

    public boolean hasListView(AbsListView listView) {
        return findRecord(listView) != null;
    }

    /**
     * Starts repainting marks on listView; its own scroll listener keeps being called first.
     */
    public void registerListView(AbsListView listView) {
        // There is no check for an existing record, so each list is registered once;
        // addElementMark registers only after findRecord finds nothing.
        final ListRecord record = new ListRecord();
        record.view = listView;
        records.add(record);
        // The current listener is read before setOnScrollListener replaces it, so the wrapper can
        // keep calling it.
        final AbsListView.OnScrollListener original = getScrollListener(listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (original != null) {
                    original.onScrollStateChanged(view, scrollState);
                }
                // Repainting waits for the idle state, so rows shown during a scroll or fling keep
                // whatever paint their reused views carry until scrolling stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    applyMarks(record);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (original != null) {
                    original.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * Marks the view viewId in the row at markPosition: type 0 has drawable as background and a
     * label, other types are wrapped with a label.
     */
    public void addElementMark(AbsListView listView, int markPosition, String tag, int viewId, int type, Drawable drawable) {
        ListRecord record = findRecord(listView);
        if (record == null) {
            registerListView(listView);
            record = findRecord(listView);
        }
        ElementMark mark = new ElementMark();
        mark.viewId = viewId;
        mark.tag = tag;
        mark.type = type;
        mark.drawable = drawable;
        Vector<ElementMark> marks = record.marksByPosition.get(markPosition);
        if (marks == null) {
            marks = new Vector<>();
            record.marksByPosition.put(markPosition, marks);
        }
        marks.add(mark);
        // The first mark for a view id is kept; later marks with another drawable do not change
        // what rows are reset to.
        if (!record.marksById.containsKey(viewId)) {
            record.marksById.put(viewId, mark);
        }
    }

    public void removeElementMark(AbsListView listView, int viewId, int position) {
        ListRecord record = findRecord(listView);
        if (record == null) {
            return;
        }
        // Only the first mark with this view id at this position is removed, and marksById is left
        // as it is.
        Vector<ElementMark> marks = record.marksByPosition.get(position);
        if (marks != null) {
            Iterator<ElementMark> it = marks.iterator();
            while (it.hasNext()) {
                if (it.next().viewId == viewId) {
                    it.remove();
                    break;
                }
            }
            // Dropping an emptied position sends its row to the reset branch of applyMarks.
            if (marks.isEmpty()) {
                record.marksByPosition.remove(position);
            }
        }
    }

    /**
     * Drops all marks, repaints the visible rows without them and forgets the lists.
     */
    public void clear() {
        for (ListRecord record : records) {
            // Marks are cleared before applyMarks runs, so every visible row takes the reset
            // branch, with marksById still naming what to reset.
            record.marksByPosition.clear();
            applyMarks(record);
        }
        records.clear();
    }

    private void applyMarks(ListRecord record) {
        AbsListView listView = record.view;
        // Child i shows adapter position first + i; with first 12, the third child (i = 2) gets
        // the marks of position 14.
        int first = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View itemView = listView.getChildAt(i);
            Vector<ElementMark> marks = record.marksByPosition.get(first + i);
            if (marks != null) {
                for (ElementMark mark : marks) {
                    // A row whose layout lacks the view is skipped.
                    View marked = markedView(itemView, mark.viewId);
                    if (marked == null) {
                        continue;
                    }
                    if (mark.type == 0) {
                        ViewHelper.setViewBackground(marked, mark.drawable);
                        ViewHelper.setLabel(marked, mark.tag);
                    } else {
                        ViewHelper.wrapWithLabel(marked.getContext(), marked, mark.tag);
                    }
                }
            } else {
                // a reused row may still show the marks of another position
                for (Map.Entry<Integer, ElementMark> entry : record.marksById.entrySet()) {
                    View marked = markedView(itemView, entry.getKey());
                    if (marked == null) {
                        continue;
                    }
                    if (entry.getValue().type == 0) {
                        ViewHelper.setViewBackground(marked, entry.getValue().drawable);
                    } else {
                        ViewHelper.unwrapLabel(marked);
                    }
                }
            }
        }
    }

    private static View markedView(View itemView, int viewId) {
        // When the found view is flagged with CodelessKeys.markViewKey, the search moves to the
        // view or descendant tagged codeLess_mark_view_tag, which may be null.
        View view = itemView.findViewById(viewId);
        if (view != null && view.getTag(CodelessKeys.markViewKey) != null) {
            view = view.findViewWithTag("codeLess_mark_view_tag");
        }
        return view;
    }

    private ListRecord findRecord(AbsListView listView) {
        for (ListRecord record : records) {
            if (record.view.equals(listView)) {
                return record;
            }
        }
        return null;
    }

    private static AbsListView.OnScrollListener getScrollListener(AbsListView listView) {
        try {
            // Reads the listener AbsListView keeps in its private field; if reflection fails, null
            // is returned and the wrapper calls no earlier listener.
            Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
            field.setAccessible(true);
            return (AbsListView.OnScrollListener) field.get(listView);
        } catch (Exception e) {
            return null;
        }
    }
}
