/*
 * Reaches optional UI and event-logging classes by looking them up by name at runtime, so these
 * calls need no compile-time reference to them. Each method resolves a manager class, gets its
 * singleton through a static getInstance, then looks up and invokes one method by name and
 * parameter types. Any failure, including a missing class or method or an exception thrown by the
 * target, is caught and printed, so callers never see an exception.
 */
package com.valderia.core.utils.io;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.config.ApplicationContextHolder;

import java.lang.reflect.Method;
import java.util.Map;

public class ReflectUtil {
    /**
     * 反射调用BaseView   显示传入的layoutName对应的view
     * @param activity
     * @param layoutName
     */
    @Deprecated
    public static int getBaseViewLayoutId(Activity activity,String layoutName) {
        // Stays 0 unless every reflective step succeeds; for example a null result from
        // showLayoutId fails the int unboxing on assignment, that exception is caught, and 0 is
        // returned.
        int showedLayoutId = 0;
        try {
            Class manager = Class.forName("com.valderia.ui.BranelinSDKUIManager");
            // getInstance is static, so invoke ignores the receiver and the class object passed
            // here only fills that slot.
            Object o = manager.getMethod("getInstance").invoke(manager);
            Method baseView = manager.getMethod("getBaseView", Activity.class);
            if (null != baseView) {
                // The base view is requested for this activity; the methods below are then called
                // on that result.
                Object result = baseView.invoke(manager.cast(o), activity);

                // The result is only an Object, so BaseView is loaded by name to resolve
                // showLayoutId before invoking it on result.
                Class baseViewClass = Class.forName("com.valderia.ui.BaseView");
                Method showLayoutId = baseViewClass.getMethod("showLayoutId", String.class);
                showedLayoutId = (Integer) showLayoutId.invoke(result,layoutName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showedLayoutId;
    }

    /**
     * 反射加载loadingDialog   显示loading view
     * @param activity
     */
    @Deprecated
    public static void getBaseViewAddLoadingView(Activity activity) {
        try {
            Class manager = Class.forName("com.valderia.ui.BranelinSDKUIManager");
            Object o = manager.getMethod("getInstance").invoke(manager);
            Method baseView = manager.getMethod("getBaseView", Activity.class);
            if (null != baseView) {
                Object result = baseView.invoke(manager.cast(o), activity);

                Class baseViewClass = Class.forName("com.valderia.ui.BaseView");
                // The same activity is passed both to getBaseView and again to addLoadingView.
                Method addLoadingView = baseViewClass.getMethod("addLoadingView", Activity.class);
                addLoadingView.invoke(result, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 反射加载loadingDialog   移除loading view
     * @param activity
     */
    @Deprecated
    public static void getBaseViewRemoveLoadingView(Activity activity) {
        try {
            Class manager = Class.forName("com.valderia.ui.BranelinSDKUIManager");
            Object o = manager.getMethod("getInstance").invoke(manager);
            Method baseView = manager.getMethod("getBaseView", Activity.class);
            if (null != baseView) {
                Object result = baseView.invoke(manager.cast(o), activity);

                Class baseViewClass = Class.forName("com.valderia.ui.BaseView");
                // The lookup chain matches the add call; only the method name invoked differs.
                Method removeLoadingView = baseViewClass.getMethod("removeLoadingView", Activity.class);
                removeLoadingView.invoke(result, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反射调用BaseView   显示toast
     * @param activity
     * @param content
     */
    public static void getBaseViewShowToast(Activity activity,String content) {
        try {
            Class manager = Class.forName("com.valderia.ui.BranelinSDKUIManager");
            Object o = manager.getMethod("getInstance").invoke(manager);
            Method baseView = manager.getMethod("getBaseView", Activity.class);
            if (null != baseView) {
                Object result = baseView.invoke(manager.cast(o), activity);

                Class baseViewClass = Class.forName("com.valderia.ui.BaseView");
                // Resolves showToastViewWithView, which takes only the text; the activity serves
                // only to pick the base view.
                Method removeLoadingView = baseViewClass.getMethod("showToastViewWithView", String.class);
                removeLoadingView.invoke(result, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反射通知UI管理器   activity已销毁
     * @param activity
     */
    public static void getBaseViewActivityDestroyed(Activity activity) {
        try {
            Class manager = Class.forName("com.valderia.ui.BranelinSDKUIManager");
            Object o = manager.getMethod("getInstance").invoke(manager);
            // Unlike the methods above, this calls the manager directly with no base-view lookup.
            Method onActivityDestroyed = manager.getMethod("onActivityDestroyed", Activity.class);
            if (null != onActivityDestroyed) {
                onActivityDestroyed.invoke(manager.cast(o), activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 反射调用OnEventManager   记录事件
     * @param eventType
     * @param attrMap
     */
    public static void invokeOnEventManagerLogEvent(String eventType, Map attrMap) {
        String className ="com.branelin.addition_event.OnEventManager";
        try {
            Class manager = Class.forName(className);
            Object o = manager.getMethod("getInstance").invoke(manager);
            // The lookup needs the exact parameter list, including primitive boolean.class;
            // Boolean.class would not match and the call would be skipped with a printed stack
            // trace.
            Method logEvent = manager.getMethod("logEvent", Context.class, String.class, Map.class, boolean.class);
            // The context comes from ApplicationContextHolder rather than the caller, and the
            // boolean argument is always false here.
            logEvent.invoke(manager.cast(o), ApplicationContextHolder.get(),eventType,attrMap,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
