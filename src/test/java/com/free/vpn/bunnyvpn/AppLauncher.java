/*
 * Walks through the app screen by screen under Robolectric. start() follows each started-activity
 * intent for a fixed number of ticks, builds every new screen and prints the one it replaces.
 * print() and describe() turn a window's visible view tree into indented text lines.
 */
package com.free.vpn.bunnyvpn;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would: the server stand-in, then the manifest's launcher activity,
 * with the main looper running in step with the clock for a few seconds. It prints each screen it
 * reaches. Surefire skips it unless asked: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        HttpServer server = AppFlow.serve();
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity, so the first screen follows the manifest
        // rather than a class named here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = null;
        // 100 ticks of 50 ms give about five seconds of both real and looper time. The real sleep
        // lets Retrofit's background request finish, and the looper time runs posted callbacks and
        // delayed starts.
        for (int tick = 0; tick < 100; tick++) {
            if (intent != null) {
                // A screen is printed only when a new one replaces it, so each screen appears in
                // its final state; the last screen is printed after the loop.
                if (screen != null) print(screen);
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // built once; null means the current screen stayed.
            intent = shadowOf(screen).getNextStartedActivity();
        }
        print(screen);
        server.stop(0);
    }

    private static void print(Activity screen) {
        StringBuilder out = new StringBuilder("== " + screen.getClass().getSimpleName() + "\n");
        describe(screen.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void describe(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Names an image by its resource entry name, for example "[image iv_main_country]", so
            // this relies on the view carrying a resource id.
            out.append("   [image ").append(view.getResources().getResourceEntryName(view.getId())).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
