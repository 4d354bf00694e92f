/*
 * Lays out children left to right in rows, starting a new row when the next child no longer fits,
 * with at most maxLines rows. onMeasure measures every visible child, groups them into Line
 * objects through commitLine and stores the rows in lines, which onLayout then reads, so a measure
 * pass must come before layout. Each Line records its children, their summed width and its tallest
 * child; layoutLine places a row's children and centres each one vertically within the row. The
 * spacing and max-line setters only request a new layout when the value actually changes.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * The spacing fields copy this value during field initialisation, which runs before the
     * constructor body, so the constructor setting it to 2 leaves both spacings at 0 until a
     * setter is called.
     */
    public int initialSpacing = 0;

    private int horizontalSpacing = initialSpacing;
    private int verticalSpacing = initialSpacing;
    /**
     * Starts true; onLayout skips a pass while this is true and changed is false, and clears it on
     * the first pass that gets past that check.
     */
    boolean needsLayout = true;

    /**
     * Running width of the row being filled: each placed child adds its measured width plus
     * horizontalSpacing, and the value drops back to 0 whenever a row is committed or reset.
     */
    private int currentLineWidth = 0;
    /**
     * Rows built by the latest onMeasure and read by onLayout; resetLines clears it at the start
     * of every measure.
     */
    private final List<Line> lines = new ArrayList<Line>();
    private Line currentLine = null;

    /**
     * Defaults to no practical limit; once lines reaches this count, commitLine stops the
     * measuring loop.
     */
    private int maxLines = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        super(context);
        this.initialSpacing = 2;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        if (this.horizontalSpacing != horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            requestLayout();
        }
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (this.verticalSpacing != verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            requestLayout();
        }
    }

    public void setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("createView===", "onMeasure");

        // Content area size, i.e. the spec size minus padding. Rows are filled against this width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        resetLines();
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // Children are measured directly against the content size rather than through their
            // own LayoutParams. EXACTLY is relaxed to AT_MOST, so a child may come out smaller
            // than the full area; other modes pass through unchanged.
            int cWidthSpec = widthMode == MeasureSpec.EXACTLY ?
                    MeasureSpec.AT_MOST :
                    widthMode;
            int cheightSpec = heightMode == MeasureSpec.EXACTLY ?
                    MeasureSpec.AT_MOST :
                    heightMode;

            child.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, cWidthSpec),
                    MeasureSpec.makeMeasureSpec(heightSize, cheightSpec));
            int childWidth = child.getMeasuredWidth();

            // The child's width is added before the fit test. Example with widthSize 300, spacing
            // 10 and children 100 wide: the first child makes it 100 and then 110, the second 210
            // and then 220, and the third reaches 320, which is over 300, so the else branch
            // commits the row and starts a new one.
            currentLineWidth += childWidth;

            if (currentLine == null) {
                currentLine = new Line();
            }

            if (currentLineWidth <= widthSize) {
                currentLine.addView(child);
                currentLineWidth += horizontalSpacing;
                //超过当前屏一行可以放下的 就要换行
                if (currentLineWidth >= widthSize) {
                    // commitLine returns false once maxLines rows exist; the loop stops, and the
                    // remaining children are never added to a Line, so onLayout does not position
                    // them.
                    if (!commitLine()) {
                        break;
                    }
                }
            } else {//一行装不下
                // If the currentChild is the only child of the Line, the layoutChild contains line
                if (currentLine.getCount() == 0) {
                    currentLine.addView(child);
                    //当前只装了一个，然后把这一行计算完
                    if (!commitLine()) {
                        break;
                    }
                } else {
                    //已经装了好几个，重新布局
                    if (!commitLine()) {
                        break;
                    }

                    // The row was committed just above and currentLineWidth reset to 0, so the new
                    // row starts with this child plus one spacing.
                    currentLine.addView(child);
                    currentLineWidth += (childWidth + horizontalSpacing);
                }
            }

        }

        // Adds the last, unfinished row. The contains check matters because, when commitLine stops
        // at maxLines, currentLine still refers to the row it has already added.
        if (currentLine != null) {
            if (currentLine.getCount() > 0) {
                if (!this.lines.contains(currentLine)) {
                    this.lines.add(currentLine);
                }
            }
        }


        // The reported width is the full spec size including padding, whatever the width mode.
        widthSize = MeasureSpec.getSize(widthMeasureSpec);


        int totalh = 0;
        int n = this.lines.size();
        for (int i = 0; i < n; i++) {
            Line line = this.lines.get(i);
            totalh += line.maxHeight;
        }
        // Spacing is counted only between rows. For example, two rows 40 and 30 tall with spacing
        // 8 give 40 + 30 + 8 = 78, plus top and bottom padding.
        totalh += this.verticalSpacing * (n - 1);
        totalh += getPaddingTop() + getPaddingBottom();


        // resolveSize fits the computed height to the parent's height spec.
        this.setMeasuredDimension(widthSize, resolveSize(totalh, heightMeasureSpec));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (needsLayout && !changed) {
            return;
        }
        needsLayout = false;

        // Rows are stacked from the top padding down. Each row begins at the left padding, and the
        // next row starts below the tallest child of the previous row plus verticalSpacing.
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop();

        final int count = this.lines.size();
        for (int i = 0; i < count; i++) {
            Line line = this.lines.get(i);
            Log.e("createView===", "top===" + top);
            line.layoutLine(left, top, i);
            top += line.maxHeight + this.verticalSpacing;
        }
    }

    private void resetLines() {
        this.lines.clear();
        currentLine = new Line();
        currentLineWidth = 0;
    }

    /**
     * Stores the current row and starts a fresh one. When the row count has reached maxLines it
     * returns false and does not create a new row. For example, with maxLines 2 the second commit
     * returns false.
     */
    private boolean commitLine() {
        this.lines.add(currentLine);

        //当前行数达到设置的最大值
        if (this.lines.size() >= maxLines) {
            return false;
        }
        currentLine = new Line();
        currentLineWidth = 0;
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    class Line {
        /**
         * Sum of the children's measured widths, without the spacing between them.
         */
        int usedWidth = 0;
        /**
         * Tallest measured child height; it sets the height of the row.
         */
        int maxHeight = 0;
        List<View> children;

        Line() {
            this.children = new ArrayList<View>();
        }

        public void addView(View v) {
            this.children.add(v);
            this.usedWidth += v.getMeasuredWidth();
            int h = v.getMeasuredHeight();
            maxHeight = maxHeight >= h ? maxHeight : h;
        }

        public int getCount() {
            return this.children.size();
        }

        /**
         * restWidth is the content width minus the children's widths and the count − 1 gaps
         * between them. For example, 300 − 200 − 10 = 90 for two children with spacing 10.
         * Children keep their measured widths and are placed left to right with horizontalSpacing
         * between them.
         */
        public void layoutLine(int l, int t, int lineNumber) {
            final int count = this.getCount();
            final int restWidth = FlowLayout.this.getMeasuredWidth() - FlowLayout.this.getPaddingLeft() - FlowLayout.this.getPaddingRight() -
                    this.usedWidth - FlowLayout.this.horizontalSpacing * (count - 1);
            if (restWidth >= 0) {
                //中间空余的空间
                final int gap = (int) (restWidth / count + 0.5);
                boolean paramsChanged = false;
                for (int i = 0; i < count; i++) {
                    View v = this.children.get(i);
                    int w = v.getMeasuredWidth();
                    int h = v.getMeasuredHeight();
                    // Vertical offset that centres a shorter child in the row. For example,
                    // maxHeight 40 and h 25 give 15 / 2 + 0.5 = 8, so the child spans t + 8 to t +
                    // 33.
                    int dch = (int) ((double) (this.maxHeight - h) / 2 + 0.5);
                    if (dch < 0) {
                        dch = 0;
                    }
                    if (v.getLayoutParams().width != w) {
                        paramsChanged = true;
                    }
                    // The child's LayoutParams width is pinned to its measured width;
                    // paramsChanged records whether any child's width differed before this.
                    v.getLayoutParams().width = w;
                    //如果要平分空余的空间
                    if (gap > 0) {
                        // With free space left over, the child is re-measured with EXACTLY specs
                        // at its current size.
                        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                    }
                    v.layout(l, t + dch, l + w, t + dch + h);
                    l = l + w + FlowLayout.this.horizontalSpacing;
                }
                // When the row fills the width exactly and some child's LayoutParams width was
                // just rewritten, a new layout is requested after this pass, since a layout cannot
                // be requested while it is running.
                if (restWidth == 0 && paramsChanged) {
                    FlowLayout.this.post(new Runnable() {
                        @Override
                        public void run() {
                            FlowLayout.this.requestLayout();
                        }
                    });
                }
            } else {
                // Only 1 child
                if (count == 1) {
                    View v = this.children.get(0);
                    v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
                }
            }

        }
    }
}
