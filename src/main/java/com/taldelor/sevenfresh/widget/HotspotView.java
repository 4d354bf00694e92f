/*
 * Image view that maps taps onto rectangular hotspots, given as percentages of a container size,
 * and reports a hit to a listener. setData supplies the container dimensions and the action
 * points. onTouchEvent treats an up event within 100ms of its down as a tap and passes it to
 * handleClick. handleClick scans the points in order and calls the listener for the first match.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.taldelor.sevenfresh.bean.DynamicHomeObj;

import java.util.List;

public class HotspotView extends android.support.v7.widget.AppCompatImageView {
    private DynamicHomeObj.DynamicCMS cms;
    private int containerWidth;
    private int containerHeight;
    /**
     * Time of the latest down event in milliseconds, compared against the clock on the up event.
     */
    Long pressTime;
    List<DynamicHomeObj.ActionPoint> actionPoints;
    private OnRangeClickListener listener;
    private boolean blockTouch;
    public void setOnRangeClickListener(OnRangeClickListener listener) {
        this.listener = listener;
    }

    /**
     * When blockTouch is true the down event is declined, so Android delivers no later events of
     * that gesture and no hotspot ever fires.
     */
    public HotspotView(Context context, boolean blockTouch) {
        super(context);
        this.blockTouch = blockTouch;
    }

    public void setData(int containerWidth, int containerHeight, DynamicHomeObj.DynamicCMS cms) {
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.actionPoints = cms.getActionPoints();
        this.cms = cms;
    }

    /**
     * Turns a string such as "25%" into 0.25; null or any string not ending in % yields 0.
     */
    private float parsePercent(String data){
        float result = 0.0f;
        if(data != null && data.endsWith("%")){
            result = Float.parseFloat(data.substring(0, data.indexOf("%")));
            result = result / 100.0f;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            pressTime = System.currentTimeMillis();
            result = !blockTouch;
            return result ;
        }else if(event.getAction() == MotionEvent.ACTION_UP && (System.currentTimeMillis() - pressTime) < 100) {
            // Only a press released within 100ms counts as a tap, and the up event still goes on
            // to the superclass below.
            handleClick(event);
        }
        result = super.onTouchEvent(event);
        return result;
    }

    private void handleClick(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (actionPoints != null) {
            for (DynamicHomeObj.ActionPoint actionPoint : actionPoints) {
                String startX = actionPoint.getStartX();
                String startY = actionPoint.getStartY();
                String endX = actionPoint.getEndX();
                String endY = actionPoint.getEndY();
                // Bounds scale by the stored container size, not the view's measured size. With
                // containerWidth 1000, startX "10%" and endX "50%", x must lie strictly between
                // 100 and 500.
                int StartXValue = (int) (containerWidth * parsePercent(startX));
                int StartYValue = (int) (containerHeight * parsePercent(startY));
                int EndXValue = (int) (containerWidth * parsePercent(endX));
                int EndYValue = (int) (containerHeight * parsePercent(endY));
                // Bounds that sum to zero match any tap, so such a point covers the whole view and
                // ends the scan.
                if (StartXValue + StartYValue + EndXValue + EndYValue == 0) {
                    listener.onRangeClick(this, actionPoint, cms);
                    return;
                }
                // Edges are excluded, and the first matching point wins over any later overlapping
                // ones.
                if (x > StartXValue && x < EndXValue && y > StartYValue && y < EndYValue) {
                    listener.onRangeClick(this, actionPoint, cms);
                    return;
                }
            }
        }
    }

    public interface OnRangeClickListener {
        void onRangeClick(View view, DynamicHomeObj.ActionPoint rangedAction, DynamicHomeObj.DynamicCMS cms);
    }
}
