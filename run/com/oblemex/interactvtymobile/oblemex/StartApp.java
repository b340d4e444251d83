/*
 * Runs the app end to end inside one JUnit test. It starts the local BackendServer and points the
 * saved backend URL at it. It then creates SplashActivity and pumps the main looper until the
 * splash starts another activity. That activity is rebuilt from the captured Intent and given
 * three seconds to settle, and its visible texts are printed to standard output. The server is
 * stopped in the finally block whether the run passes or fails.
 */
package com.oblemex.interactvtymobile.oblemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

/**
 * The README's start command: starts the backend stand-in and runs the app under Robolectric from its launcher
 * (SplashActivity) to its first screen, then prints that screen's title and texts.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Registered before any activity is built, so Picasso already has its context when a
        // screen loads images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // not installed by Robolectric
        BackendServer backend = BackendServer.start(0);
        try {
            // Written under the key getApiUrlBase reads first, so API calls go to this server
            // instead of R.string.api_url_base; it must happen before SplashActivity is created.
            PreferencesManager.Companion.putString("api_url_base", backend.baseUrl());
            // setup() drives the activity through create, start and resume, as a launch would.
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            // Polls for up to 20 seconds. Each pass runs the tasks posted to the main looper, such
            // as callbacks of network replies, and checks whether the splash started an activity;
            // the 20 ms sleep gives background threads time.
            for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (next == null) throw new AssertionError("SplashActivity opened no screen");
            // Builds the target from the Intent's component class so its extras reach it;
            // asSubclass throws ClassCastException if the class is not an Activity.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A fixed three-second settle with no early exit, so late asynchronous loads can fill
            // the screen before it is printed.
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
            printTexts(screen.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks the view tree depth-first; an invisible or gone view is skipped with its whole
     * subtree. A TextView with text prints it, followed by any hint in brackets, so text "ana"
     * with hint "Email" gives "   ana  [Email]". An empty one prints only its hint, and one with
     * neither prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            System.out.println("   " + text.getText() + (text.getHint() != null ? "  [" + text.getHint() + "]" : ""));
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("   [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
