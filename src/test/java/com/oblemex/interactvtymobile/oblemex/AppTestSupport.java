package com.oblemex.interactvtymobile.oblemex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the backend stand-in on a free port, the app pointed at it, and waits for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected stubs.backend.BackendServer backend;
    protected String token;

    @Before
    public void startBackend() {
        // Robolectric does not install the manifest's providers: Picasso needs its own
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Port 0 picks a free port.
        backend = stubs.backend.BackendServer.start(0);
        // The app must point at the backend before any activity is launched.
        PreferencesManager.Companion.putString("api_url_base", backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Idles the main looper until the condition holds (answers of Ion arrive from another thread). */
    protected static void idleUntil(BooleanSupplier condition) {
        // Fails after 15 s instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idle first, so callbacks already posted from other threads run before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Gives network threads time to post their answers.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one that ended the wait is
        // kept here.
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Calls the backend stand-in directly, as the test's own client. */
    protected JsonElement call(String method, String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // token is set by loginAs(), so direct calls act as that user.
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) { out.write(json.getBytes(StandardCharsets.UTF_8)); }
            }
            // Statuses of 300 and above are read from the error stream. A null stream, meaning no
            // body, gives "".
            InputStream in = c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream();
            // The "\A" delimiter reads the whole stream as one token.
            String body = in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return body.isEmpty() ? null : JsonParser.parseString(body);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The platform as SplashActivity saves it. */
    protected Platform loadPlatform() {
        Platform platform = new Gson().fromJson(call("GET", "v1/platforms/inmocanal", null), Platform.class);
        // Saved as the app does, so activities that read it from Utils find it.
        Utils.setPlatformData(platform);
        assertNotNull(platform);
        return platform;
    }

    /** Logs a seeded user in as the app does after registering: tokens saved through Utils. */
    protected Platform loginAs(String username, String password) {
        Platform platform = loadPlatform();
        JsonElement answer = call("POST", "v1/oauth/token", "{\"client_id\":\"" + platform.getClient_id()
                + "\",\"grant_type\":\"password\",\"username\":\"" + username + "\",\"password\":\"" + password + "\"}");
        // The token is saved for the app and also kept, so call() authenticates as the same user.
        token = Utils.saveTokens(new Gson().fromJson(answer, LoginResponse.class), true);
        return platform;
    }
}
