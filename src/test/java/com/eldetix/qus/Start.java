/*
 * Drives the app from a launcher intent inside Robolectric. run creates every manifest service for
 * binding, starts the activity, then keeps idling the main looper and follows each activity the
 * current one starts, until three seconds pass with no new one or twenty seconds pass in all; it
 * returns the last activity reached. await is the polling helper that the other test classes share
 * to wait on a condition while the looper runs. The start test resolves the first launcher
 * activity, prints its visible texts and writes a PNG of its decor view.
 */
package com.eldetix.qus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host here: fires the manifest's launcher intent in Robolectric, lets the
 * app run until it settles, prints the screen it reached and saves it as target/start.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The stub servers must be up before the first activity starts, so that the app's first
        // requests reach them.
        stubs.StubServers.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
        // If the manifest matches no launcher, the test returns without failing.
        if (launchers.isEmpty()) {
            System.out.println("Start: the manifest declares no launcher activity yet");
            return;
        }
        // Only the first match is used, and setting the class name makes the intent explicit,
        // because start loads the activity class from the intent's component.
        intent.setClassName(context, launchers.get(0).activityInfo.name);
        Activity activity = run(intent);
        System.out.println("Start: reached " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        save(activity.getWindow().getDecorView(), new File("target/start.png"));
    }

    /** Starts the intent's activity and follows the activities it starts until the app settles. */
    public static Activity run(Intent intent) throws Exception {
        bindServices();
        Activity activity = start(intent);
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        // The deadline is fixed at the start and quietSince resets on each new activity. For
        // example, if the first activity starts a second one at 1 s, the loop ends at about 4 s.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            // This takes the intent off the current activity's queue. An intent without a
            // component is consumed but not followed, and it counts as quiet time.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
                quietSince = System.currentTimeMillis();
            } else {
                // The sleep lets background threads, such as network replies, post work for the
                // next idle.
                Thread.sleep(100);
            }
        }
        return activity;
    }

    /** Robolectric binds no service by itself: creates each service of the manifest for its binding. */
    @SuppressWarnings("unchecked")
    private static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo service : info.services) {
            Intent intent = new Intent().setClassName(app, service.name);
            Service created = Robolectric.buildService((Class<? extends Service>) Class.forName(service.name), intent).create().get();
            // The binder comes from the service's own onBind, so any later bindService with this
            // intent connects to this instance. Each run call creates new service instances.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), created.onBind(intent));
        }
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idle, so a condition that already holds returns at
        // once without running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The intent must name a component, or this line throws. setup drives the activity through
        // create, start and resume until it is visible.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that was never laid out has zero size, and createBitmap rejects a zero width or
        // height, so each side is at least 1.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: saved " + file);
    }
}
