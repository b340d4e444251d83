/*
 * Checks where SplashActivity leads on start: with no session it starts LoginActivity with the
 * inmocanal Platform and finishes itself, and after loginAs it starts MainActivity instead. Each
 * test then launches the captured Intent to confirm the next screen builds: the register button
 * and user name field for a new user, ListenFragment in content_frame for a logged-in one.
 */
package com.oblemex.interactvtymobile.oblemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;

import org.junit.Test;

/** The start, from the launcher to the first screen. */
public class StartTest extends AppTestSupport {

    @Test
    public void withoutSessionSplashEndsOnTheRegisterForm() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("inmocanal", ((Platform) next.getSerializableExtra("oblemex")).getName());
        assertTrue(splash.isFinishing());

        LoginActivity login = launch(LoginActivity.class, next);
        // The login form's views appear after launch, so the test waits for the register button
        // before checking visibility.
        idleUntil(() -> login.findViewById(R.id.btn_register) != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_register).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.regUserName).getVisibility());
    }

    @Test
    public void withSessionSplashEndsOnMainActivity() {
        // Only the login made here differs from the first test, and it turns the splash target
        // from LoginActivity into MainActivity.
        loginAs("inmocanal_demo", "demo1234");
        Intent next = nextStarted(launch(SplashActivity.class, new Intent()));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = launch(MainActivity.class, next);
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListenFragment);
    }
}
