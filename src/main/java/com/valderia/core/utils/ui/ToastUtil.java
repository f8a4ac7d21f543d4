/*
 * Shows toasts with a fixed position and duration from any thread by posting each request to a
 * handler on the main looper. A static block creates that shared handler once; if it cannot be
 * created, runOnMainThread drops every request silently. Each public method captures its arguments
 * in a Runnable that builds a toast from the application context, sets its duration and gravity,
 * and shows it, printing rather than throwing any exception. The view variants instead replace the
 * toast's content with a caller-supplied view.
 */
package com.valderia.core.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public final class ToastUtil {

    /**
     * Shared by every method; while null, no toast is ever shown.
     */
    private static Handler handler;
    static {
        try {
            // This runs during class initialization, where an uncaught exception would make every
            // later use of the class fail; catching it leaves handler null instead.
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                handler = new Handler(mainLooper);
            }
        } catch (Exception e) {
            //初始化失败时handler保持为null
        }
    }

    private static Toast makeToast(Context ctx,String text,int duration) {
        // Always builds from the application context, never from the passed context directly; a
        // null ctx throws inside the Runnable and only its stack trace is printed.
        return Toast.makeText(ctx.getApplicationContext(),text,duration);
    }

    public static void bottom(final String msg,final Context ctx){
        // Posting even from the main thread defers the toast to a later pass of the message loop
        // instead of showing it within the caller's frame.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = makeToast(ctx.getApplicationContext(),msg,Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The L suffix marks the Toast.LENGTH_LONG counterpart of the method above it; position
     * handling is otherwise the same.
     */
    public static void bottomL(final String msg,final Context ctx) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = makeToast(ctx.getApplicationContext(),msg,Toast.LENGTH_LONG);
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void center(final String msg,final Context ctx) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = makeToast(ctx.getApplicationContext(),msg,Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    // Gravity.CENTER with zero offsets places the toast in the middle of the
                    // screen.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void centerL(final String msg,final Context ctx) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = makeToast(ctx.getApplicationContext(),msg,Toast.LENGTH_LONG);
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void top(final String msg,final Context ctx) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = makeToast(ctx.getApplicationContext(),msg,Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void topL(final String msg,final Context ctx) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = makeToast(ctx.getApplicationContext(),msg,Toast.LENGTH_LONG);
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void view(final View view,final String msg,final Context ctx) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = makeToast(ctx.getApplicationContext(),msg,Toast.LENGTH_SHORT);
                    // TOP combined with RIGHT anchors the toast to the top-right corner, then
                    // moves it 12 pixels in from the right edge and 40 pixels down.
                    toast.setGravity(Gravity.TOP|Gravity.RIGHT,12,40);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    // The supplied view becomes the toast's whole content, so msg, though passed
                    // to makeText, shows only if the view itself displays it.
                    toast.setView(view);
                toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void viewL(final View view,final String msg,final Context ctx) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Created with LENGTH_SHORT, but the setDuration call below makes it
                    // LENGTH_LONG before it is shown.
                    Toast toast = makeToast(ctx.getApplicationContext(),msg,Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP|Gravity.RIGHT,12,40);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(view);
                toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void viewCenter(final View view,final String msg,final Context ctx) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = makeToast(ctx.getApplicationContext(),msg,Toast.LENGTH_SHORT);
                    // Unlike view and viewL, this centers the custom view with no offsets.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(view);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void runOnMainThread(final Runnable runnable) {
        // With no handler the runnable is discarded, so the caller gets neither a toast nor an
        // error.
        if (handler != null) {
            handler.post(runnable);
        }
    }
}
