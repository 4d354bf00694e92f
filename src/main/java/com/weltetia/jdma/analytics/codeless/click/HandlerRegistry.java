/*
 * Maps each handler class to one shared handler instance and passes a view to the handler that the
 * caller picks by class. The constructor pre-fills twenty entries. On a lookup miss, dispatch
 * builds the handler through reflection with its no-argument constructor and caches it. It then
 * returns whatever that handler's handle method reports.
 */
package com.weltetia.jdma.analytics.codeless.click;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class HandlerRegistry {
    /**
     * Keyed by the handler class, not by the view class. As a WeakHashMap it holds its keys
     * weakly, so an entry can drop out once its class key is no longer strongly reachable.
     */
    private Map<Class, ViewHandler> handlers;
    public HandlerRegistry(){
        handlers = new WeakHashMap<Class, ViewHandler>();
        handlers.put(AutoCompleteHandler.class, new AutoCompleteHandler());
        handlers.put(CheckBoxHandler.class, new CheckBoxHandler());
        handlers.put(CheckedTextViewHandler.class, new CheckedTextViewHandler());
        handlers.put(ChronometerHandler.class, new ChronometerHandler());
        handlers.put(DatePickerHandler.class, new DatePickerHandler());
        handlers.put(EditTextHandler.class, new EditTextHandler());
        handlers.put(ExpandableListTracker.class, new ExpandableListTracker());
        handlers.put(GalleryTracker.class, new GalleryTracker());
        handlers.put(GridViewTracker.class, new GridViewTracker());
        handlers.put(ListViewTracker.class, new ListViewTracker());
        handlers.put(RadioButtonTracker.class, new RadioButtonTracker());
        handlers.put(RadioGroupTracker.class, new RadioGroupTracker());
        handlers.put(RatingBarHandler.class, new RatingBarHandler());
        handlers.put(SeekBarHandler.class, new SeekBarHandler());
        handlers.put(SpinnerHandler.class, new SpinnerHandler());
        handlers.put(TextViewHandler.class, new TextViewHandler());
        handlers.put(ViewClickPassHandler.class, new ViewClickPassHandler());
        handlers.put(ViewClickHandler.class, new ViewClickHandler());
        handlers.put(ViewPagerHandler.class, new ViewPagerHandler());
        handlers.put(ViewTagHandler.class, new ViewTagHandler());
    }

    // Looks up the handler for the given type, creating and caching it if missing
    public boolean dispatch(Class type, View view) {
        // Stays false whenever any step below throws, so callers cannot tell a failure from a view
        // that was not handled.
        boolean ret = false;
        try {
            ViewHandler handler = handlers.get(type);
            if (null == handler) {
                try {
                    // Needs a no-argument constructor that can be reached, and a type that
                    // implements ViewHandler. Any other class gives a ClassCastException, which
                    // the outer catch takes.
                    handler = (ViewHandler) type.newInstance();
                    handlers.put(type, handler);
                }catch (InstantiationException e) {
                    e.printStackTrace();
                }catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // If building the handler failed above, handler is still null here. The resulting
            // NullPointerException is caught below, and dispatch returns false.
            ret = handler.handle(view);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
