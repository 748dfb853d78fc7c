package com.zalsatix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.zalsatix.activity.MainActivity;
import com.zalsatix.activity.SplashActivity;
import com.zalsatix.base.MyApp;
import com.zalsatix.utils.ButtonUtils;
import com.zalsatix.utils.SharedPreferencedUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app as the launcher does and drives it as a user would. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Clears the app's static state that outlives one test in Robolectric's sandbox. */
    public static void reset() {
        // Nulled so the preferences are fetched again against this test's application.
        ReflectionHelpers.setStaticField(SharedPreferencedUtils.class, "mPreference", null);
        ReflectionHelpers.setStaticField(ButtonUtils.class, "lastClickTime", 0L);
        // PictureSelector ignores a second forResult within 800 ms, and an earlier test may have just called it.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        MyApp.passwordShow = false;
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.zalsatix", SplashActivity.class.getName());
    }

    /** Launches SplashActivity as the launcher would. */
    public static ActivityController<SplashActivity> launch() {
        reset();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        // Runs what the splash posted to the main looper before callers inspect it.
        idle();
        return splash;
    }

    /** The agreement dialog of a first run. */
    public static DialogFragment welcome(SplashActivity splash) {
        // Null when no fragment was added under this tag.
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("userAgreementDialog");
    }

    /** First run: launch, agree, and follow the splash to MainActivity. */
    public static MainActivity firstRun() {
        SplashActivity splash = launch().get();
        welcome(splash).getDialog().findViewById(R.id.tv_agree).performClick();
        return followToMain(splash);
    }

    /** A later run: launch and let the splash stand-in pass to MainActivity. */
    public static MainActivity laterRun() {
        return followToMain(launch().get());
    }

    public static MainActivity followToMain(SplashActivity splash) {
        // Advances the looper 400 ms. The splash must have started its next activity by then, or
        // this throws.
        idleFor(400);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the splash started nothing");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /**
     * Launches the app (agreeing on a first run) and follows the splash to MainActivity, keeping
     * its controller; the finished splash then stops, as on a device.
     */
    public static ActivityController<MainActivity> mainController(boolean agree) {
        ActivityController<SplashActivity> splash = launch();
        if (agree) {
            welcome(splash.get()).getDialog().findViewById(R.id.tv_agree).performClick();
        }
        idleFor(400);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // Pause, then create MainActivity, then stop and destroy the splash: the order an activity
        // switch runs on a device.
        splash.pause();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        splash.stop().destroy();
        idle();
        return main;
    }

    /** The shown PopupWindow of the popup object in {@code owner}'s field (its field mPopupWindow). */
    public static PopupWindow popup(Object owner, String field) {
        PopupWindow window = ReflectionHelpers.getField(ReflectionHelpers.getField(owner, field), "mPopupWindow");
        // Throws rather than returning a hidden window. The idle lets its posted layout run.
        if (!window.isShowing()) {
            throw new AssertionError(field + " is not shown");
        }
        idle();
        return window;
    }

    /** Builds and shows the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A null next is reported as "got null".
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + next);
        }
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits (bounded) for work on real threads, idling the main looper meanwhile. */
    public static void waitUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            // The condition is checked before the deadline, so an already-true condition returns
            // at once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Idles each pass so callbacks that real threads post to the main looper are
            // delivered.
            idle();
        }
    }

    /** Starts the stand-in server on stubs/ (its data); its fixed ports may be held a while by another test JVM. */
    public static StandInServer server(File stubs) throws Exception {
        // Retries every 500 ms and rethrows after attempt 601, so it waits about 5 minutes for the
        // ports.
        for (int i = 0; ; i++) {
            try {
                return StandInServer.start(stubs, 443, 80);
            } catch (BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Hands the open PictureSelector a new 8 x 8 PNG in the activity's cache, as if picked; returns it. */
    public static File pickPhoto(android.app.Activity activity) throws Exception {
        File photo = new File(activity.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // PNG ignores the quality of 100; 8 x 8 is just a valid image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // PictureSelectionConfig.listener is set only while a PictureSelector is open, so one must
        // be.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        return photo;
    }

    /** Writes a PNG of a window's view tree under target/screens/. */
    public static File screenshot(View root, String name) throws Exception {
        // The root must already be laid out; createBitmap rejects a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory; mkdirs returning false for an existing
        // directory is harmless.
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
