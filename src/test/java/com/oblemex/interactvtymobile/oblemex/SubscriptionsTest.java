/*
 * Exercises SubscriptionCheckoutActivity against the backend: showing and cancelling a held plan,
 * keeping a cancel whose reply arrives after its fragment is gone, listing plans for a user
 * without one and passing the choice to SelectCreditCardActivity, cancelling on the epochtv
 * platform through a WebView, and a cancel the server refuses. Besides checking the screen, each
 * test reads the server's stored status through status, which looks up a user in _control/state.
 * confirmCancel and has are shared by the cancel tests: one confirms the dialog, the other
 * searches the whole window for the result message.
 */
package com.oblemex.interactvtymobile.oblemex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The subscription screen, for a user with a plan and one without. */
public class SubscriptionsTest extends AppTestSupport {

    /**
     * Passes the platform as the "oblemex" extra and waits until the plan name view exists before
     * returning.
     */
    private Activity open(Platform platform) {
        Activity a = launch(SubscriptionCheckoutActivity.class, new Intent().putExtra("oblemex", platform));
        idleUntil(() -> a.findViewById(R.id.tv_susc_name) != null);
        return a;
    }

    /**
     * Unlike ShopTest's text, this version throws when the view is missing.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Fails early if the cancel container is hidden, then confirms the dialog; callers wait for
     * their own outcome afterwards.
     */
    private static void confirmCancel(Activity a) {
        assertEquals(View.VISIBLE, shown(a, R.id.cancel_suscription_container));
        a.findViewById(R.id.cancel_suscription).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
    }

    /**
     * Walks the view tree depth first for a TextView whose text matches exactly, since the result
     * messages are sought across the whole window and not by id.
     */
    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Returns the status of the first subscription of the user with that id, null if no user
     * matches; a user with no subscriptions makes get(0) throw.
     */
    private String status(int user) {
        for (JsonElement u : call("GET", "_control/state", null).getAsJsonObject().getAsJsonArray("users"))
            if (u.getAsJsonObject().get("id").getAsInt() == user)
                return u.getAsJsonObject().getAsJsonArray("subscriptions").get(0).getAsJsonObject().get("status").getAsString();
        return null;
    }

    @Test
    public void subscribedUserSeesHisPlanAndCancelsIt() {
        Platform platform = loginAs("inmocanal_demo", "demo1234");
        Activity a = open(platform);
        // These texts are the demo user's plan as the server holds it.
        assertEquals("Plan Mensual", text(a, R.id.tv_susc_name));
        assertEquals("€9.99/mes", text(a, R.id.tv_susc_price));
        assertEquals("7 días gratis", text(a, R.id.tv_subsc_days));
        assertEquals("Hasta 2 dispositivos", text(a, R.id.tv_subsc_devices));
        assertEquals("Caduca el 2030-12-31", text(a, R.id.tv_susc_time));

        // After cancelling, the message appears, the cancel container hides and the server stores
        // "CAN"; a freshly opened screen also hides the container, so the hidden state comes from
        // the server.
        confirmCancel(a);
        idleUntil(() -> has(a.getWindow().getDecorView(), "Suscripción cancelada"));
        assertEquals(View.GONE, shown(a, R.id.cancel_suscription_container));
        assertEquals("CAN", status(1));

        assertEquals(View.GONE, shown(open(platform), R.id.cancel_suscription_container));
    }

    @Test
    public void cancelAnsweredAfterLeavingTheScreenIsKept() {
        AppCompatActivity a = (AppCompatActivity) open(loginAs("inmocanal_demo", "demo1234"));
        // The dialog is answered and the fragment removed at once with commitNow, before the reply
        // is handled; the User held in the fragment's USUARIO argument still changes to "CAN", and
        // so does the server.
        a.findViewById(R.id.cancel_suscription).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fragment shown = a.getSupportFragmentManager().getFragments().get(0);
        a.getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        User user = (User) shown.getArguments().getSerializable("USUARIO");
        idleUntil(() -> "CAN".equals(user.getSubscriptions().get(0).getStatus()));
        assertEquals("CAN", status(1));
    }

    @Test
    public void userWithoutPlanPicksOneForHisCountryAndGoesToPay() {
        Platform platform = loginAs("inmocanal_nosub", "nosub1234");
        // The user fetched from v1/users/me goes in as USUARIO, so the screen lists plans instead
        // of showing a held one.
        User user = new Gson().fromJson(call("GET", "v1/users/me", null), User.class);
        Activity a = launch(SubscriptionCheckoutActivity.class,
                new Intent().putExtra("oblemex", platform).putExtra("USUARIO", user));
        RecyclerView list = a.findViewById(R.id.subs_list);
        // Three plans are offered; the third is the Portugal plan and the second is priced per
        // year at €99.00.
        idleUntil(() -> list.getChildCount() == 3);
        View last = list.getChildAt(2);
        assertEquals("Plano Mensal Portugal", ((TextView) last.findViewById(R.id.subs_plan_name)).getText().toString());
        assertEquals("€99.00/año", ((TextView) list.getChildAt(1).findViewById(R.id.subs_plan_price)).getText().toString());

        // Choosing the first plan starts SelectCreditCardActivity with subscription "1", total
        // "9.99", user id 2 and the same platform.
        list.getChildAt(0).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectCreditCardActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("SUSBCRIPCION_ID"));
        assertEquals("9.99", pay.getStringExtra("totalsubscription"));
        assertEquals(2, pay.getIntExtra("id", 0));
        assertEquals("inmocanal", ((Platform) pay.getSerializableExtra("oblemex")).getName());
    }

    @Test
    public void epochPlatformCancelsOnTheEpochPage() {
        loginAs("epochtv_demo", "demo1234");
        // The epochtv platform is fetched from the backend; its plan is priced in dollars and the
        // free-days text is hidden.
        Activity a = open(new Gson().fromJson(call("GET", "v1/platforms/epochtv", null), Platform.class));
        assertEquals("$12.99/mes", text(a, R.id.tv_susc_price));
        assertEquals(View.GONE, shown(a, R.id.tv_subsc_days));

        // Cancelling here loads the epoch page in the WebView and hides the subscription card,
        // while user 3's stored status stays "ACT", so the cancel is left to that page.
        confirmCancel(a);
        WebView web = a.findViewById(R.id.unsuscribeEpochWebview);
        assertEquals("https://epoch.com", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, shown(a, R.id.card_subscription));
        assertEquals("ACT", status(3));
    }

    @Test
    public void cancelOfAPlanNoLongerHeldIsRefused() {
        Activity a = open(loginAs("inmocanal_demo", "demo1234"));
        // Before cancelling, plan 2 is paid for user 1 from another device, so the plan the screen
        // shows is no longer held; the server refuses, the error message shows, the container
        // stays and the status remains "ACT".
        call("POST", "_control/billing", "{\"approve\":true}");
        call("POST", "v1/subscriptions/pay", "{\"subscription_id\":2,\"total\":\"99.00\",\"card_id\":\"card_1\",\"device_uid\":\"otro\"}");

        confirmCancel(a);
        idleUntil(() -> has(a.getWindow().getDecorView(), "No se pudo cancelar la suscripción"));
        assertEquals(View.VISIBLE, shown(a, R.id.cancel_suscription_container));
        assertEquals("ACT", status(1));
    }
}
