/*
 * Drives the registration, account tab, profile edit, password change and device screens through
 * Robolectric against the backend started by AppTestSupport, then checks both the UI and the
 * backend's stored data. Each test launches activities with the platform or user as intent extras,
 * types with fill, taps with click and waits with idleUntil, because backend answers arrive on
 * other threads. Intents read with nextStarted are often passed back to launch to follow the app's
 * navigation. Server-side effects are read through the _control/state endpoint via state and user,
 * and confirmation dialogs are accepted with yes.
 */
package com.oblemex.interactvtymobile.oblemex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.data.model.*;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.*;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.*;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** Register, account, edit account and devices. */
public class AccountTest extends AppTestSupport {

    /**
     * Runs before each test so the app reads a fixed device id; the registration test later
     * compares it with the uid the backend stored for the new device.
     */
    @Before
    public void deviceId() {
        // no ANDROID_ID under Robolectric: this device is the demo's "Pixel 7"
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "android-demo-0001");
    }

    @Test
    public void registerLogsInAndRegistersTheDevice() {
        // The platform goes in under the "oblemex" extra; loadPlatform also saves it through
        // Utils, as the splash screen would.
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("oblemex", loadPlatform()));
        // fill takes id and text pairs, so arguments must alternate an int view id and a String;
        // both password fields match here so validation passes.
        fill(login, R.id.regUserName, "lucia", R.id.regEmail, "lucia@example.com", R.id.regFirstName, "Lucía",
                R.id.regLastName, "Pérez", R.id.edit_pass, "clave123", R.id.edit_repit_pass, "clave123");
        click(login, R.id.btn_register);
        // Registering must both open MainActivity and finish the login screen with a logged-in
        // session.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing() && Utils.isLogin());
        // The device is registered after login on another thread, so the backend is polled until
        // it holds one device; the stored username carries a platform prefix ahead of the typed
        // name.
        idleUntil(() -> user("inmocanal_lucia").getAsJsonArray("devices").size() == 1);
        JsonObject d = user("inmocanal_lucia").getAsJsonArray("devices").get(0).getAsJsonObject();
        // Joining the three stored fields with spaces compares them in one assertion: the device
        // id set in deviceId, the device type and this process's Firebase token.
        assertEquals("android-demo-0001 AND " + FirebaseInstanceId.getInstance().getToken(),
                d.get("uid").getAsString() + " " + d.get("device_type").getAsString() + " " + d.get("push_token").getAsString());

        // Second case: the platform JSON has its countries field removed before Gson maps it, and
        // registration must still reach MainActivity.
        JsonObject noCountries = call("GET", "v1/platforms/inmocanal", null).getAsJsonObject();
        noCountries.remove("countries");
        LoginActivity other = launch(LoginActivity.class, new Intent().putExtra("oblemex", new Gson().fromJson(noCountries, Platform.class)));
        fill(other, R.id.regUserName, "pablo", R.id.regEmail, "pablo@example.com", R.id.regFirstName, "Pablo",
                R.id.regLastName, "Gil", R.id.edit_pass, "clave123", R.id.edit_repit_pass, "clave123");
        click(other, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), nextStarted(other).getComponent().getClassName());
    }

    @Test
    public void registerRefusesBadFieldsAndATakenUsername() {
        LoginActivity login = launch(LoginActivity.class, new Intent().putExtra("oblemex", loadPlatform()));
        fill(login, R.id.regUserName, "", R.id.regEmail, "no-es-mail", R.id.regFirstName, "", R.id.regLastName, "B",
                R.id.edit_pass, "clave123", R.id.edit_repit_pass, "otra1234");
        click(login, R.id.btn_register);
        // errors appends each field's error and a bar in the order of the ids passed, which here
        // differs from the order of the form.
        assertEquals("Campo obligatorio|Campo obligatorio|Correo electrónico no válido|Las contraseñas no coinciden|",
                errors(login, R.id.regUserName, R.id.regFirstName, R.id.regEmail, R.id.edit_repit_pass));
        // Every field is now valid but the username already exists on the backend, so the refusal
        // comes from the server as a Snackbar and is awaited by polling.
        fill(login, R.id.regUserName, "demo", R.id.regEmail, "otra@example.com", R.id.regFirstName, "A", R.id.edit_repit_pass, "clave123");
        click(login, R.id.btn_register);
        idleUntil(() -> text(login, com.google.android.material.R.id.snackbar_text).equals("El nombre de usuario ya existe"));
    }

    @Test
    public void accountShowsTheUserOpensItsScreensAndLogsOut() {
        MainActivity main = accountTab();
        // The version row shows the version label followed by the app's version name, which is 1.0
        // under test.
        assertEquals(main.getString(R.string.version) + " 1.0", text(main, R.id.version));
        click(main, R.id.btn_suscription);
        assertEquals(SubscriptionCheckoutActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.btn_my_pays);
        Intent cards = nextStarted(main);
        // Appending the id extra to the class name checks both in one assertion; the extra
        // defaults to 0, so a missing id fails.
        assertEquals(SelectCreditCardActivity.class.getName() + 1, cards.getComponent().getClassName() + cards.getIntExtra("id", 0));
        click(main, R.id.btn_logout);
        // Logout asks for confirmation first; yes accepts the latest AlertDialog.
        yes();
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // After logout the backend must have revoked the session token and dropped this device,
        // leaving the user's other seeded device first.
        assertFalse(state().getAsJsonObject("tokens").has(token));
        assertEquals("ios-demo-0002", user("inmocanal_demo").getAsJsonArray("devices").get(0).getAsJsonObject().get("uid").getAsString());
        // A fresh splash screen must now route to login, showing the saved session was also
        // cleared locally.
        assertEquals(LoginActivity.class.getName(), nextStarted(launch(SplashActivity.class, new Intent())).getComponent().getClassName());

        // Signed out, the account tab shows its message view instead of the profile, and the
        // payments button must start nothing.
        MainActivity signedOut = launch(MainActivity.class, new Intent().putExtra("oblemex", loadPlatform()));
        click(signedOut, R.id.nav_account);
        idleUntil(() -> signedOut.findViewById(R.id.message_account) != null && signedOut.findViewById(R.id.message_account).getVisibility() == View.VISIBLE);
        click(signedOut, R.id.btn_my_pays);
        // Reads the next started activity directly rather than through nextStarted, which would
        // wait until its timeout for an intent that never comes.
        assertNull(shadowOf(signedOut).getNextStartedActivity());
    }

    @Test
    public void editAccountSavesAndReturnsTheUser() {
        MainActivity main = accountTab();
        click(main, R.id.btn_edit);
        Intent request = nextStarted(main);
        // The intent the account tab sent is launched unchanged, so the edit screen gets exactly
        // the extras MainActivity passes.
        EditAccountActivity edit = launch(EditAccountActivity.class, request);
        Spinner zones = edit.findViewById(R.id.sp_zones);
        // Zones load from the backend, so the spinner has no adapter until that answer arrives.
        idleUntil(() -> zones.getAdapter() != null);
        assertEquals("PEN", ((Zone) zones.getSelectedItem()).getCod());
        assertEquals("España", ((Spinner) edit.findViewById(R.id.sp_country)).getSelectedItem());
        assertEquals("Laura", text(edit, R.id.edit_name));
        fill(edit, R.id.edit_name, "Lucía");
        click(edit, R.id.btn_saver_user);
        yes();
        idleUntil(edit::isFinishing);
        assertEquals("Lucía", user("inmocanal_demo").get("first_name").getAsString());
        // Robolectric does not route results between separately built activities, so the edit
        // screen's result is handed to MainActivity by hand; the next edit intent must then carry
        // the updated user.
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        click(main, R.id.btn_edit);
        assertEquals("Lucía", ((User) nextStarted(main).getSerializableExtra("USUARIO")).getFirst_name());
    }

    @Test
    public void editAccountRefusesBadFields() {
        EditAccountActivity edit = editAccount();
        // Empty name and tax-id fields, an email with nothing after the at sign and the first
        // country entry must all be refused.
        fill(edit, R.id.edit_name, "", R.id.edit_email, "malo@", R.id.edit_nif, "");
        ((Spinner) edit.findViewById(R.id.sp_country)).setSelection(0);
        // Idles the looper once so the spinner's selection callback runs before saving.
        idleUntil(() -> true);
        click(edit, R.id.btn_saver_user);
        assertEquals("Campo obligatorio|Campo obligatorio|El e-mail no es válido|", errors(edit, R.id.edit_name, R.id.edit_nif, R.id.edit_email));
        assertEquals("Selecciona un país", ShadowToast.getTextOfLatestToast());
        // No AlertDialog may appear: validation must stop the save before its confirmation step.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void changePassNeedsTheCurrentPassword() {
        EditAccountActivity edit = editAccount();
        click(edit, R.id.btn_change_pass);
        ChangePassActivity change = launch(ChangePassActivity.class, nextStarted(edit));
        fill(change, R.id.edit_current_pass, "mala1234", R.id.edit_new_pass, "nueva123", R.id.edit_repeat_pass, "nueva123");
        click(change, R.id.btn_save_pass);
        // The backend rejects the wrong current password with a toast; only that field is
        // refilled, and the new passwords typed before are reused on the retry.
        idleUntil(() -> "La contraseña actual no es correcta".equals(ShadowToast.getTextOfLatestToast()));
        fill(change, R.id.edit_current_pass, "demo1234");
        click(change, R.id.btn_save_pass);
        idleUntil(change::isFinishing);
        assertEquals("Contraseña cambiada correctamente", ShadowToast.getTextOfLatestToast());
        // The backend's state exposes the password field, so the change is checked where it is
        // stored.
        assertEquals("nueva123", user("inmocanal_demo").get("password").getAsString());
    }

    @Test
    public void devicesAreListedAndUnlinkedOnlyWhenTwoOrMore() {
        MainActivity main = accountTab();
        click(main, R.id.btn_my_devices);
        MyDevicesActivity devices = launch(MyDevicesActivity.class, nextStarted(main));
        ListView list = devices.findViewById(R.id.listView);
        // The seeded user starts with two devices, so the list shows two rows.
        assertEquals(2, list.getCount());
        // Asks the adapter for a row view directly, without layout, to read its texts.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Pixel 7", text(row, R.id.txt_title_device));
        // The last-connection time is shown as day-month-year, hour:minute in the default time
        // zone; formatting the same instant with the same zone keeps the assertion valid on any
        // machine, and the pattern drops the seconds and fraction.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd-MM-yyyy, HH:mm").withZone(ZoneId.systemDefault());
        assertEquals("Última conexión: " + shown.format(Instant.parse("2024-05-01T12:20:30.654321Z")), text(row, R.id.txt_last_connection));
        // With two or more devices the unlink button is enabled; confirming it unlinks every
        // device, leaving none.
        click(devices, R.id.disassociate);
        yes();
        idleUntil(devices::isFinishing);
        assertEquals("Dispositivos desvinculados correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user("inmocanal_demo").getAsJsonArray("devices").size());

        // Registers a device with the test's own token, leaving the user with exactly one.
        call("POST", "v1/devices", "{\"uid\":\"u1\",\"name\":\"Moto\",\"type\":\"AND\"}");
        MyDevicesActivity one = launch(MyDevicesActivity.class, new Intent().putExtra("USUARIO", me()));
        // With a single device the unlink button is disabled.
        assertFalse(one.findViewById(R.id.disassociate).isEnabled());
        ListView moto = one.findViewById(R.id.listView);
        // modified_at is set by the backend when the device is created, so the expected row text
        // is built from it instead of a fixed value.
        String at = user("inmocanal_demo").getAsJsonArray("devices").get(0).getAsJsonObject().get("modified_at").getAsString();
        assertEquals("Última conexión: " + shown.format(Instant.parse(at)),
                text(moto.getAdapter().getView(0, null, moto), R.id.txt_last_connection));
    }

    /**
     * Logs in the seeded demo user, opens the account tab and waits for the profile name, since
     * the tab fetches the user from the backend.
     */
    private MainActivity accountTab() {
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("oblemex", loginAs("inmocanal_demo", "demo1234")));
        click(main, R.id.nav_account);
        idleUntil(() -> text(main, R.id.user_name).equals("Laura Martín Gómez"));
        return main;
    }

    private EditAccountActivity editAccount() {
        // The edit screen reads the platform under "plataforma", not the key MainActivity uses,
        // and the current user under USUARIO.
        return launch(EditAccountActivity.class, new Intent().putExtra("plataforma", loginAs("inmocanal_demo", "demo1234")).putExtra("USUARIO", me()));
    }

    private User me() {
        // Fetches the signed-in user with the token loginAs saved.
        return new Gson().fromJson(call("GET", "v1/users/me", null), User.class);
    }

    private JsonObject state() {
        // The backend's control endpoint returns its whole store, letting tests assert on
        // server-side effects.
        return call("GET", "_control/state", null).getAsJsonObject();
    }

    /**
     * Linear search of the stored users by username; returns null when none matches, so chained
     * calls on the result then fail with a NullPointerException.
     */
    private JsonObject user(String username) {
        for (JsonElement u : state().getAsJsonArray("users"))
            if (username.equals(u.getAsJsonObject().get("username").getAsString())) return u.getAsJsonObject();
        return null;
    }

    /**
     * Clicks the positive button of the latest dialog; throws ClassCastException when that dialog
     * is not an AlertDialog.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void fill(Activity a, Object... idText) {
        // An odd argument count ends in ArrayIndexOutOfBoundsException, and an id of a view that
        // is not an EditText in ClassCastException.
        for (int i = 0; i < idText.length; i += 2) ((EditText) a.findViewById((int) idText[i])).setText((String) idText[i + 1]);
    }

    private static String text(Object a, int id) {
        // Accepts a view, such as a list row, or an activity; a missing view reads as empty text,
        // so idleUntil can poll views that are not inflated yet.
        TextView v = a instanceof View ? ((View) a).findViewById(id) : ((Activity) a).findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    private static String errors(Activity a, int... ids) {
        String s = "";
        // A field without an error is appended as the text null, so a field that passed validation
        // still shows up in the result.
        for (int id : ids) s += ((EditText) a.findViewById(id)).getError() + "|";
        return s;
    }
}
