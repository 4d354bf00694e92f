/*
 * Holds the int keys under which the codeless code stores values on views with View.setTag(int,
 * Object) and reads them back with getTag, as RecyclerElementChooser does with markViewKey. Each
 * key is the String.hashCode of a fixed name, so it is computed once at class initialisation and
 * is identical on every run.
 */
package com.weltetia.jdma.analytics.codeless.tool;

/**
 * 方法所需Key集合
 */
public class CodelessKeys {
    public static final int viewXpathKey = "codeLess_view_xpath".hashCode();
    public static final int originalBackgroundColorKey = "codeLess_original_background_color".hashCode();
    public static final int viewTextKey = "codeLess_view_text".hashCode();
    public static final int applyRedCircleIdKey = "codeLess_apply_red_circle_id".hashCode();
    public static final int jdListenerKey = "codeLess_jd_listener".hashCode();
    public static final int listenerClassKey = "codeLess_listenter_class".hashCode();
    public static final int subviewListComponentKey = "codeLess_subview_list_component".hashCode();
    public static final int longClickKey = "codeLess_long_click".hashCode();
    public static final int markViewKey = "codeLess_mark_view".hashCode();
    public static final int subviewListComponentTypeKey = "codeless_subview_list_component_type".hashCode();
    public static final int bindEventKey = "codeLess_bind_event".hashCode();
    public static final int viewOriginalLongListenerKey = "codeLess_view_original_long_listener".hashCode();
}
