package com.valderia.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valderia.ui.listener.UIListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.AccountRoutes;
import sdkserver.SdkServer;

/**
 * Plays the player on the SDK's screens over an Activity: waits for a view to show, types, taps;
 * records what the screens tell the game. With -Dshots=DIR, shot(name) writes the screen as
 * DIR/name.png (the test class needs native graphics for that).
 */
public class ScreenDriver implements UIListener {
    private static BaseUIProvider screens;
    private final Activity activity;
    public final List<String> told = new ArrayList<>();

    public ScreenDriver(Activity activity) {
        this.activity = activity;
    }

    /**
     * What Android does as the app's process starts: it creates the providers the manifest
     * declares, BaseUIProvider among them, which joins the screens to the SDK's event bus.
     * Robolectric creates a provider only when asked. Once a process: the event bus lives on
     * across the tests that share a Robolectric sandbox.
     */
    public static void appStarts() {
        if (screens == null) {
            screens = Robolectric.setupContentProvider(BaseUIProvider.class);
        }
    }

    /** Records what the screens tell the game (in the game's place). */
    public ScreenDriver listen() {
        BranelinSDKUIManager.getInstance().setUIListener(this);
        return this;
    }

    @Override
    public void onCallBack(CallBackType type, String data) {
        told.add(type + " " + data);
    }

    /** Idles the main looper until the condition holds (30 s at most). */
    public void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("waited in vain for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shown view of that id, once it shows. */
    public <V extends View> V view(int id) {
        await("view " + activity.getResources().getResourceEntryName(id), () -> {
            View v = activity.findViewById(id);
            return v != null && v.isShown();
        });
        return activity.findViewById(id);
    }

    public boolean shows(int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    /** Taps the view, which must take taps (enabled and clickable). */
    public void tap(int id) {
        View v = view(id);
        if (!v.isEnabled() || !v.isClickable()) {
            fail(activity.getResources().getResourceEntryName(id) + " takes no tap");
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the send button; the new code the stand-in server "sent" to the target (its log). */
    public String tapForCode(int send, SdkServer server, String target) {
        String before = AccountRoutes.lastCode(server, target);
        tap(send);
        return code(server, target, before);
    }

    /** The code the server sent to the target after the one given (null: any). */
    public String code(SdkServer server, String target, String before) {
        await("a new code for " + target, () -> AccountRoutes.lastCode(server, target) != null
                && !AccountRoutes.lastCode(server, target).equals(before));
        return AccountRoutes.lastCode(server, target);
    }

    /** Lets that much time pass on the main looper (timers, countdowns). */
    public void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the Activity the screens started for a result (a sign-in page) and hands its result back. */
    public void finishStartedForResult() {
        await("an Activity started for a result", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity page = Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public void type(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    /** What the game was told last, once it was told something of that type. */
    public String awaitTold(CallBackType type) {
        await("the game told " + type, () -> told.stream().anyMatch(t -> t.startsWith(type + " ")));
        String last = null;
        for (String t : told) {
            if (t.startsWith(type + " ")) {
                last = t.substring(type.name().length() + 1);
            }
        }
        return last;
    }

    public void shot(String name) {
        shot(name, activity.getWindow().getDecorView());
    }

    /** The given view (a dialog's window, say) laid out within the screen, as DIR/name.png. */
    public void shot(String name, View root) {
        String dir = System.getProperty("shots");
        if (dir == null) {
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        int width = activity.getWindow().getDecorView().getWidth();
        int height = activity.getWindow().getDecorView().getHeight();
        int mode = root == activity.getWindow().getDecorView() ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
