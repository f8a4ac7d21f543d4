package com.valderia.core.config;

import android.content.Context;

/**
 * The application Context for code that is handed none. Nothing sets it, so each call takes the
 * running Application from ActivityThread.currentApplication() by reflection.
 */
public class ApplicationContextHolder {

    public static Context get() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
