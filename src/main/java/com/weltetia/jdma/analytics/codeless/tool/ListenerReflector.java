/*
 * Reads and replaces the listener objects that Android widgets keep in private fields, using
 * reflection instead of the public setters. Each getter resolves a platform class by name, finds
 * the declared field on that exact class, makes it accessible and reads it from the given view.
 * Each setter writes the field in the same way. Clicks and long clicks pick between two field
 * layouts based on the running SDK level. Every reflective method catches its own failures, logs
 * them through CommonUtil or prints a stack trace, and then returns null or leaves the view
 * unchanged, so callers never see a reflection exception.
 */
package com.weltetia.jdma.analytics.codeless.tool;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.weltetia.jdma.common.utils.CommonUtil;

import java.lang.reflect.Field;

/**
 * Stateless holder of static helpers plus three nested groups for View clicks, View long clicks
 * and AdapterView item events. A caller that wants to keep an existing listener must call a getter
 * before the matching setter, because each setter overwrites the field outright.
 */
public class ListenerReflector {

    //CompoundButton
    public static CompoundButton.OnCheckedChangeListener getCompoundButtonOnCheckedChangeListener(View view){
        // Returns the listener stored on a CompoundButton, or null. Null comes back when none is
        // set, when the field cannot be found or read, or when the view is not a CompoundButton at
        // all.
        try {
            Class compoundButtonClass = Class.forName("android.widget.CompoundButton");
            Field field;
            try {
                // getDeclaredField only sees fields declared on the class it is asked, not
                // inherited ones. So the lookup goes through CompoundButton itself rather than
                // view.getClass(); for a CheckBox, the subclass's own declared fields would not
                // include this one.
                field = compoundButtonClass.getDeclaredField("mOnCheckedChangeListener");
                CompoundButton.OnCheckedChangeListener retval;
                if (field != null) {
                    field.setAccessible(true);
                    // If the view is some other View type, or null, the get throws an unchecked
                    // exception. The catch-all below handles it, so for example passing a plain
                    // TextView yields null.
                    retval = (CompoundButton.OnCheckedChangeListener) field.get(view);
                    return retval;
                } else {
                    return null;
                }
            } catch (NoSuchFieldException noSuchFieldException) {
                CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                return null;
            } catch (IllegalAccessException illegalAccessException) {
                CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                return null;
            }
        } catch (ClassNotFoundException classNotFoundException) {
            CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            return null;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Sets the CompoundButton listener by writing the private field directly. Any listener already
     * there is dropped without being returned.
     */
    public static void setCompoundButtonOnCheckedChangeListener(CompoundButton compoundButton, CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
        try {
            Class cls = Class.forName("android.widget.CompoundButton");
            Field field;
            try {
                field = cls.getDeclaredField("mOnCheckedChangeListener");
                if(field != null){
                    field.setAccessible(true);
                    // This direct write goes around the public setter, so any side work that
                    // setter does is skipped. Passing null clears the field.
                    field.set(compoundButton, onCheckedChangeListener);
                }
            } catch (NoSuchFieldException noSuchFieldException) {
                CommonUtil.commonUtilLog("Reflection", "No Such Field.");
            }catch (IllegalAccessException illegalAccessException) {
                CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
            }
        } catch (ClassNotFoundException classNotFoundException) {
            CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //RadioGroup
    public static RadioGroup.OnCheckedChangeListener getRadioGroupOnCheckedChangeListener(View view){
        // Same pattern as the CompoundButton getter, aimed at the field declared on RadioGroup. It
        // yields null for non-RadioGroup views or on any reflection failure.
        try {
            Class RadioGroupClass = Class.forName("android.widget.RadioGroup");
            Field field;
            try {
                field = RadioGroupClass.getDeclaredField("mOnCheckedChangeListener");
                RadioGroup.OnCheckedChangeListener retval;
                if (field != null) {
                    field.setAccessible(true);
                    // The cast succeeds for null, so a group with no listener returns null without
                    // reaching a catch block.
                    retval = (RadioGroup.OnCheckedChangeListener) field.get(view);
                    return retval;
                } else {
                    return null;
                }
            } catch (NoSuchFieldException noSuchFieldException) {
                CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                return null;
            } catch (IllegalAccessException illegalAccessException) {
                CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                return null;
            }
        } catch (ClassNotFoundException classNotFoundException) {
            CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            return null;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * The target is typed as View, so a non-RadioGroup argument is only rejected at the field
     * write. The catch-all then handles it, and the view is left untouched.
     */
    public static void setRadioGroupOnCheckedChangeListener(View view, RadioGroup.OnCheckedChangeListener listener){
        try {
            Class RadioGroupClass = Class.forName("android.widget.RadioGroup");
            Field field;
            try {
                field = RadioGroupClass.getDeclaredField("mOnCheckedChangeListener");
                if (field != null) {
                    field.setAccessible(true);
                    // This replaces whatever listener the group held; read it first with the
                    // getter to chain to it.
                    field.set(view, listener);
                }
            } catch (NoSuchFieldException noSuchFieldException) {
                CommonUtil.commonUtilLog("Reflection", "No Such Field.");
            }catch (IllegalAccessException illegalAccessException) {
                CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
            }
        } catch (ClassNotFoundException classNotFoundException) {
            CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Tells whether the immediate parent is an AdapterView or a subclass of one. For example, a
     * row inside a ListView returns true. A view nested two levels down inside that row returns
     * false, because only one parent is checked.
     */
    public static boolean hasAdapterViewParent(View view) {
        ViewParent viewParent = view.getParent();
        // A detached view has a null parent, and a ViewRootImpl parent is not a ViewGroup. Both
        // map to null here, and so to false. A null view argument, however, throws from getParent
        // because nothing here catches it.
        ViewGroup viewGroup = viewParent instanceof ViewGroup ? (ViewGroup) viewParent : null;
        return viewGroup == null ? false : AdapterView.class.isAssignableFrom(viewGroup.getClass());
    }

    /**
     * Reads the page change listener field declared on the support-library ViewPager, returning
     * null if it is unset or on any reflection failure.
     */
    public static ViewPager.OnPageChangeListener getViewPagerOnPageChangeListener(ViewPager viewPager){
        try {
            // Resolving the name finds only the support-library ViewPager class, so a subclass
            // instance still works. The field is read from the declaring class that this name
            // resolves to.
            Class ViewPagerClass = Class.forName("android.support.v4.view.ViewPager");
            Field field;
            try {
                field = ViewPagerClass.getDeclaredField("mOnPageChangeListener");
                ViewPager.OnPageChangeListener retval;
                if (field != null) {
                    field.setAccessible(true);
                    retval = (ViewPager.OnPageChangeListener) field.get(viewPager);
                    return retval;
                } else {
                    return null;
                }
            } catch (NoSuchFieldException noSuchFieldException) {
                CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                return null;
            } catch (IllegalAccessException illegalAccessException) {
                CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                return null;
            }
        } catch (ClassNotFoundException classNotFoundException) {
            CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            return null;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites the ViewPager's stored page change listener with the given one, or clears it when
     * given null. Failures are logged and ignored.
     */
    public static void setViewPagerOnPageChangeListener(ViewPager viewPager, ViewPager.OnPageChangeListener listener){
        try {
            Class ViewPagerClass = Class.forName("android.support.v4.view.ViewPager");
            Field field;
            try {
                field = ViewPagerClass.getDeclaredField("mOnPageChangeListener");
                if (field != null) {
                    field.setAccessible(true);
                    field.set(viewPager, listener);
                }
            } catch (NoSuchFieldException noSuchFieldException) {
                CommonUtil.commonUtilLog("Reflection", "No Such Field.");
            }catch (IllegalAccessException illegalAccessException) {
                CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
            }
        } catch (ClassNotFoundException classNotFoundException) {
            CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Read and write access to a View's click listener. Two storage layouts are handled: a field
     * inside a ListenerInfo holder object, or a field directly on View.
     */
    public static class ViewClickListeners {
        // From API 15 on, View keeps its listeners inside mListenerInfo
        public static View.OnClickListener getOnClickListener(View view) {
            // The check compares against API 15. A device reporting SDK_INT 14 takes the
            // direct-field path, and 15 or higher takes the ListenerInfo path.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? getOnClickListenerV14(view) : getOnClickListenerV(view);
        }

        /**
         * Two-step read: first fetch the ListenerInfo object from the view, then read the click
         * listener out of that object. Any failure along the way leaves retval at null.
         */
        private static View.OnClickListener getOnClickListenerV14(View view) {
            View.OnClickListener retval = null;
            try {
                Class viewClass = Class.forName("android.view.View");
                Field listenerInfoField = null;

                try {
                    listenerInfoField = viewClass.getDeclaredField("mListenerInfo");
                    Object object;
                    if (listenerInfoField != null) {
                        listenerInfoField.setAccessible(true);
                        // The holder field may itself contain null. In that case the later check
                        // skips the second read and the method returns null.
                        object = listenerInfoField.get(view);
                    } else {
                        object = null;
                    }

                    // The dollar sign is the binary name of the nested class. If it cannot be
                    // resolved, the ClassNotFoundException skips the inner catches and lands in
                    // the outer one, and retval stays null.
                    Class listenerInfoClass = Class.forName("android.view.View$ListenerInfo");

                    Field clickListenerField;
                    try {
                        clickListenerField = listenerInfoClass.getDeclaredField("mOnClickListener");
                        // Both the field and the holder object must be present; reading an
                        // instance field from a null object would throw.
                        if (clickListenerField != null && object != null) {
                            clickListenerField.setAccessible(true);
                            retval = (View.OnClickListener) clickListenerField.get(object);
                        } else {
                            retval = null;
                        }
                    } catch (NoSuchFieldException noSuchFieldException) {
                        CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                    } catch (IllegalAccessException illegalAccessException) {
                        CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Every exception path falls through to here, so the result is the listener if both
            // reads succeeded, otherwise null.
            return retval;
        }

        /**
         * Reads the click listener from a field declared directly on View. This is used below API
         * 15, and the result is null when it is absent or unreadable.
         */
        private static View.OnClickListener getOnClickListenerV(View view) {
            View.OnClickListener retval = null;
            try {
                Class viewClass = Class.forName("android.view.View");
                Field field = null;

                try {
                    field = viewClass.getDeclaredField("mOnClickListener");
                    if (field != null) {
                        field.setAccessible(true);
                        retval = (View.OnClickListener) field.get(view);
                    } else {
                        retval = null;
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return retval;
        }

        /**
         * Mirrors the getter's version split, so a value written here is read back by
         * getOnClickListener on the same device.
         */
        public static void setOnClickListener(View view, View.OnClickListener listener) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                setOnClickListenerV14(view, listener);
            } else {
                setOnClickListenerV(view, listener);
            }

        }

        /**
         * Two-step write into the ListenerInfo holder. If the view's holder field is null, nothing
         * is written and no error is logged, so the view keeps having no click listener.
         */
        private static void setOnClickListenerV14(View view, View.OnClickListener listener) {
            try {
                Class viewClass = Class.forName("android.view.View");
                Field listenerInfoField = null;

                try {
                    listenerInfoField = viewClass.getDeclaredField("mListenerInfo");
                    Object object;
                    if (listenerInfoField != null) {
                        listenerInfoField.setAccessible(true);
                        object = listenerInfoField.get(view);
                    } else {
                        object = null;
                    }

                    Class listenerInfoClass = Class.forName("android.view.View$ListenerInfo");

                    Field clickListenerField;
                    try {
                        clickListenerField = listenerInfoClass.getDeclaredField("mOnClickListener");
                        if (clickListenerField != null && object != null) {
                            clickListenerField.setAccessible(true);
                            // This writes the field on the holder object only. Unlike the public
                            // setter, it does not mark the view clickable.
                            clickListenerField.set(object, listener);
                        }
                    } catch (NoSuchFieldException noSuchFieldException) {
                        CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                    } catch (IllegalAccessException illegalAccessException) {
                        CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

        /**
         * Writes the click listener field declared directly on View, on devices below API 15.
         */
        private static void setOnClickListenerV(View view, View.OnClickListener listener) {
            try {
                Class viewClass = Class.forName("android.view.View");
                Field field = null;

                try {
                    field = viewClass.getDeclaredField("mOnClickListener");
                    if (field != null) {
                        field.setAccessible(true);
                        field.set(view, listener);
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }
    }

    /**
     * Long-click counterpart of ViewClickListeners. Only reading is provided here.
     */
    public static class ViewLongClickListeners{
        // From API 15 on, View keeps its listeners inside mListenerInfo
        public static View.OnLongClickListener getOnLongClickListener(View view) {
            // Same API 15 split as for clicks: 15 or higher reads through ListenerInfo, lower
            // levels read the direct field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? getLongClickListenerFromListenerInfo(view) : getLongClickListenerFromField(view);
        }

        /**
         * Reads the long-click listener from a field declared directly on View, returning null if
         * it is absent or on any failure.
         */
        private static View.OnLongClickListener getLongClickListenerFromField(View view) {
            View.OnLongClickListener retval = null;
            try {
                Class viewClass = Class.forName("android.view.View");
                Field field = null;

                try {
                    field = viewClass.getDeclaredField("mOnLongClickListener");
                    if (field != null) {
                        field.setAccessible(true);
                        retval = (View.OnLongClickListener) field.get(view);
                    } else {
                        retval = null;
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return retval;
        }

        /**
         * Fetches the view's ListenerInfo, then reads the long-click listener from it. It returns
         * null when the holder is null or any lookup fails.
         */
        private static View.OnLongClickListener getLongClickListenerFromListenerInfo(View view) {
            View.OnLongClickListener retval = null;
            try {
                Class viewClass = Class.forName("android.view.View");
                Field listenerInfoField = null;

                try {
                    listenerInfoField = viewClass.getDeclaredField("mListenerInfo");
                    Object object;
                    if (listenerInfoField != null) {
                        listenerInfoField.setAccessible(true);
                        object = listenerInfoField.get(view);
                    } else {
                        object = null;
                    }

                    Class listenerInfoClass = Class.forName("android.view.View$ListenerInfo");

                    Field clickListenerField;
                    try {
                        // The holder class is the same one used for clicks; only the field name
                        // inside it differs.
                        clickListenerField = listenerInfoClass.getDeclaredField("mOnLongClickListener");
                        if (clickListenerField != null && object != null) {
                            clickListenerField.setAccessible(true);
                            retval = (View.OnLongClickListener) clickListenerField.get(object);
                        } else {
                            retval = null;
                        }
                    } catch (NoSuchFieldException noSuchFieldException) {
                        CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                    } catch (IllegalAccessException illegalAccessException) {
                        CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return retval;
        }
    }

    /**
     * Access to AdapterView item listeners: click, long click and selection. Each is read from or
     * written to its field declared on AdapterView, so subclasses such as ListView or Spinner work
     * through the base class lookup.
     */
    public static class AdapterViewListeners {
        /**
         * Returns the item click listener, or null when none is set or reflection fails.
         */
        public static AdapterView.OnItemClickListener getOnItemClickListener(AdapterView view) {
            AdapterView.OnItemClickListener retval = null;
            try {
                Class adapterViewClass = Class.forName("android.widget.AdapterView");
                Field field = null;
                try {
                    field = adapterViewClass.getDeclaredField("mOnItemClickListener");
                    if (field != null) {
                        field.setAccessible(true);
                        retval = (AdapterView.OnItemClickListener) field.get(view);
                    } else {
                        retval = null;
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return retval;
        }

        /**
         * Replaces the item click listener outright. Call getOnItemClickListener first to keep and
         * delegate to the existing one.
         */
        public static void setOnItemClickListener(AdapterView view, AdapterView.OnItemClickListener listener) {
            try {
                Class cls = Class.forName("android.widget.AdapterView");
                Field field;
                try {
                    field = cls.getDeclaredField("mOnItemClickListener");
                    if(field != null){
                        field.setAccessible(true);
                        field.set(view, listener);
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        /**
         * Returns the item long-click listener from its AdapterView field, or null on absence or
         * failure.
         */
        public static AdapterView.OnItemLongClickListener getOnItemLongClickListener(AdapterView view) {
            AdapterView.OnItemLongClickListener retval = null;
            try {
                Class adapterViewClass = Class.forName("android.widget.AdapterView");
                Field field = null;
                try {
                    field = adapterViewClass.getDeclaredField("mOnItemLongClickListener");
                    if (field != null) {
                        field.setAccessible(true);
                        retval = (AdapterView.OnItemLongClickListener) field.get(view);
                    } else {
                        retval = null;
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return retval;
        }

        /**
         * Overwrites the item long-click listener field. This skips the public setter, so any side
         * effects of that setter do not happen here.
         */
        public static void setOnItemLongClickListener(AdapterView view, AdapterView.OnItemLongClickListener listener) {
            try {
                Class cls = Class.forName("android.widget.AdapterView");
                Field field;
                try {
                    field = cls.getDeclaredField("mOnItemLongClickListener");
                    if(field != null){
                        field.setAccessible(true);
                        field.set(view, listener);
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }


        //OnItemSelectedListener
        public static AdapterView.OnItemSelectedListener getOnItemSelectedListener(AdapterView adapterView){
            // Returns the item selection listener, or null when unset or on any reflection
            // failure.
            AdapterView.OnItemSelectedListener retval = null;
            try {
                Class adapterViewClass = Class.forName("android.widget.AdapterView");
                try {
                    Field field = adapterViewClass.getDeclaredField("mOnItemSelectedListener");
                    if(field != null) {
                        field.setAccessible(true);
                        retval = (AdapterView.OnItemSelectedListener) field.get(adapterView);
                    } else {
                        retval = null;
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return retval;
        }

        /**
         * Writes the item selection listener field directly. Passing null clears it; failures are
         * logged and the view is left as it was.
         */
        public static void setOnItemSelectedListener(AdapterView adapterView, AdapterView.OnItemSelectedListener listener) {
            try {
                Class cls = Class.forName("android.widget.AdapterView");
                Field field;
                try {
                    field = cls.getDeclaredField("mOnItemSelectedListener");
                    if(field != null){
                        field.setAccessible(true);
                        field.set(adapterView, listener);
                    }
                } catch (NoSuchFieldException noSuchFieldException) {
                    CommonUtil.commonUtilLog("Reflection", "No Such Field.");
                } catch (IllegalAccessException illegalAccessException) {
                    CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
                }
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception exception) {
                // As in the other helpers, unexpected exceptions are printed here rather than
                // propagated.
                exception.printStackTrace();
            }
        }
    }
}
