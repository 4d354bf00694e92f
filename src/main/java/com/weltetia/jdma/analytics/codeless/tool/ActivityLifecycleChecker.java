/*
 * Checks by reflection whether an Application already holds a CodelessLifecycleCallback among its
 * registered activity lifecycle callbacks. It calls Application's
 * collectActivityLifecycleCallbacks, then tests each returned object's class with
 * isAssignableFrom, so subclasses of CodelessLifecycleCallback also count. A null application, a
 * null array or any exception yields false; the three expected reflection failures are logged
 * through CommonUtil, and other exceptions are printed.
 */
package com.weltetia.jdma.analytics.codeless.tool;

import android.app.Application;

import com.weltetia.jdma.analytics.codeless.hook.CodelessLifecycleCallback;
import com.weltetia.jdma.common.utils.CommonUtil;

import java.lang.reflect.Method;

public class ActivityLifecycleChecker {
    /**
     * 反射获取Application是否注册了CodelessLifecycleCallback
     *
     * @param application
     * @return
     */
    public static boolean isLifecycleCallbackRegistered(Application application) {
        if (application != null) {
            try {
                Class<?> applicationClass = Class.forName("android.app.Application");
                Method method = applicationClass.getDeclaredMethod("collectActivityLifecycleCallbacks");
                if (method != null) {
                    // setAccessible is needed to invoke the method even if it is not public.
                    method.setAccessible(true);
                    Object[] callbacks = (Object[]) method.invoke(application);
                    if (callbacks != null) {
                        int len = callbacks.length;
                        for (int i = 0; i < len; i++) {
                            Class<?> loaded = callbacks[i].getClass();
                            Class<?> wantLoad = CodelessLifecycleCallback.class;
                            boolean isAssignable = wantLoad.isAssignableFrom(loaded);
                            if (isAssignable) {
                                return true;
                            }
                        }
                    }
                }
            } catch (NoSuchMethodException noSuchMethodException) {
                CommonUtil.commonUtilLog("Reflection", "No Such Method.");
            } catch (IllegalAccessException illegalAccessException) {
                CommonUtil.commonUtilLog("Reflection", "Illegal Access.");
            } catch (ClassNotFoundException classNotFoundException) {
                CommonUtil.commonUtilLog("Reflection", "Class Not Found.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
