package com.valderia.core.utils.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Looks resources up by name in the app's own package, so code can use resources merged into the
 * game without a compile-time R.
 */
public class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * The resource id of the given type ("id", "layout", "drawable", "string"...), or 0 when absent.
     */
    public static int getIdByReflection(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceViewID(Context context, String name) {
        return getIdByReflection(context, "id", name);
    }

    /**
     * Inflates the named layout into root (attached when root is not null); null when absent.
     */
    public static View getResourceView(Context context, String layoutName, ViewGroup root) {
        int id = getIdByReflection(context, "layout", layoutName);
        if (id == 0) {
            return null;
        }
        return LayoutInflater.from(context).inflate(id, root);
    }

    public static String getResourceString(Context context, String name) {
        return getResourceString(context, name, "");
    }

    /**
     * The named string, or defaultValue when there is no such string.
     */
    public static String getResourceString(Context context, String name, String defaultValue) {
        int id = getIdByReflection(context, "string", name);
        if (id == 0) {
            return defaultValue;
        }
        return context.getString(id);
    }
}
