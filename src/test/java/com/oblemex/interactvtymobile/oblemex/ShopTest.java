/*
 * Drives the shop screens end to end through Robolectric: each test logs in with loginAs, launches
 * activities, clicks views, and then reads the backend's cart, card and order lists over call to
 * check what the app sent. The helpers orders, cart and cards fetch that state again on every use,
 * so each assertion sees the server's latest data. An activity started by a click is captured with
 * nextStarted and then launched by hand, and idleUntil waits for asynchronous replies before each
 * check. A test that needs payments to succeed first turns approval on with a POST to
 * _control/billing.
 */
package com.oblemex.interactvtymobile.oblemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.*;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Year;

/** The cart, and cards and checkout, from their screens against the backend stand-in. */
public class ShopTest extends AppTestSupport {

    @Test
    public void cartTabListsOpensAddsChecksOutAndDeletes() {
        // MainActivity receives the Platform returned by loginAs as the "oblemex" extra, and the
        // test waits for ListenFragment in content_frame so the bottom navigation belongs to a
        // loaded screen before the tab is switched.
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("oblemex", loginAs("inmocanal_demo", "demo1234")));
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListenFragment);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_cart);
        // The cart list only exists once the tab switch has been processed, so the lookup waits
        // for the RecyclerView before reading it.
        idleUntil(() -> main.findViewById(R.id.recyclerCart) != null);
        RecyclerView rows = main.findViewById(R.id.recyclerCart);
        // This user's cart starts with one line whose total is 49.0, formatted with
        // Utils.convertCurrency so the check follows the app's own currency format.
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals("Lámpara de diseño", text(rows, R.id.row_cart_name));
        assertEquals(Utils.convertCurrency(49.0), text(main, R.id.textCartPrice));

        rows.getChildAt(0).performClick();
        // Clicking the row starts ProductDetailActivity; nextStarted takes that Intent and launch
        // runs it as its own activity.
        ProductDetailActivity detail = launch(ProductDetailActivity.class, nextStarted(main));
        assertEquals("Lámpara de diseño", text(detail, R.id.prodDetail_title));
        ((ViewGroup) detail.findViewById(R.id.number_button)).getChildAt(2).performClick();
        // After the third child of number_button is clicked and btn_action pressed, the server's
        // line holds quantity 3, which the later total of 147.0 (3 × 49.0) also reflects.
        detail.findViewById(R.id.btn_action).performClick();
        // The snackbar text marks the add as finished before the server cart is read.
        idleUntil(() -> "Producto añadido al carrito".equals(snack(detail)));
        assertEquals(3, cart().get(0).getAsJsonObject().get("quantity").getAsInt());

        main.findViewById(R.id.btn_checkout).performClick();
        // The checkout Intent still carries total 49.0, the amount MainActivity showed before the
        // detail screen changed the line, along with id 1.
        Intent checkout = nextStarted(main);
        assertEquals(SelectCreditCardActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(49.0, checkout.getDoubleExtra("total", 0), 0.001);
        assertEquals(1, checkout.getIntExtra("id", 0));
        // Once the cancelled result from checkout arrives, the cart screen is expected to show
        // 147.0 from the server's updated quantity.
        shadowOf(main).receiveResult(checkout, Activity.RESULT_CANCELED, null);
        idleUntil(() -> Utils.convertCurrency(147.0).equals(text(main, R.id.textCartPrice)));

        // The delete button asks for confirmation; yes presses the positive button, after which
        // the server cart is empty and the empty-cart message appears.
        rows.getChildAt(0).findViewById(R.id.row_cart_delete).performClick();
        yes();
        idleUntil(() -> cart().size() == 0);
        idleUntil(() -> main.findViewById(R.id.txt_no_products).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cardsAddedCheckedSwipeDeletedAndFailedDeleteReloads() {
        // The card screen is built with Robolectric.buildActivity rather than launch so the test
        // keeps the controller and can pause and resume it to make the list reload.
        loginAs("inmocanal_demo", "demo1234");
        ActivityController<SelectCreditCardActivity> c = Robolectric.buildActivity(SelectCreditCardActivity.class,
                new Intent().putExtra("id", 1)).setup();
        SelectCreditCardActivity cards = c.get();
        ListView list = cards.findViewById(R.id.list_credits_card);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Mis tarjetas", cards.getSupportActionBar().getTitle());
        assertEquals("********4242", text(list, R.id.txt_last4));

        shadowOf(cards).clickMenuItem(R.id.action_add_card);
        CreateCreditCardActivity add = launch(CreateCreditCardActivity.class, nextStarted(cards));
        // The expiry year is always next year, so the date never counts as past whenever the test
        // runs.
        String year = "" + (Year.now().getValue() + 1);
        // The first form pairs a refused number with month 13 and expects the number error, the
        // second expects an unsupported-card error, and the third, typed with spaces, is saved and
        // closes the form.
        fill(add, "4242424242424241", "13", year, "123");
        idleUntil(() -> "El número de tarjeta no es válido".equals(snack(add)));
        fill(add, "6011111111111117", "7", year, "123");
        idleUntil(() -> "Tarjeta no admitida".equals(snack(add)));
        fill(add, "5555 5555 5555 4444", "7", year, "123");
        idleUntil(add::isFinishing);
        // The saved card is second in the server's list and carries brand MasterCard.
        assertEquals("MasterCard", cards().get(1).getAsJsonObject().get("brand").getAsString());
        // Pausing and resuming the controller is what brings the new card into the list, giving
        // two rows.
        c.pause().resume();
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("********4444", text(list.getChildAt(1), R.id.txt_last4));
        // Tapping the second row goes through the window like a finger; after another reload the
        // first row's background is colorAccent.
        tap(list.getChildAt(1));
        c.pause().resume();
        idleUntil(() -> cards.findViewById(R.id.progressCards).getVisibility() != View.VISIBLE);
        assertEquals(cards.getResources().getColor(R.color.colorAccent), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());

        // Swiping row 1 deletes that card on the server, leaving one.
        swipe(list, 1);
        idleUntil(() -> cards().size() == 1);
        // The server is then changed behind the screen: card_1 is removed and a card ending 0005
        // added, so the row still shown at index 0 no longer exists; swiping it gives the failure
        // toast, and the list reloads to the single card ending 0005.
        call("DELETE", "v1/users/1/cards/card_1", null);
        call("POST", "v1/users/1/cards", "{\"number\":\"378282246310005\",\"exp_month\":1,\"exp_year\":" + year + ",\"cvc\":\"1234\"}");
        swipe(list, 0);
        idleUntil(() -> "No se pudo eliminar la tarjeta".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> list.getChildCount() == 1 && "********0005".equals(text(list, R.id.txt_last4)));
    }

    @Test
    public void cartPayShowsDeclineThenPaysSameOrderOnceApproved() {
        loginAs("inmocanal_demo", "demo1234");
        // The summary total shows 64.24 for the 49.0 passed in the Intent, so the screen derives
        // the amount it displays instead of echoing the extra.
        SelectCreditCardActivity pay = summary(new Intent().putExtra("id", 1).putExtra("total", 49.0));
        assertEquals(Utils.convertCurrency(64.24f), text(pay, R.id.summay_total));
        // Before billing approval is turned on, the payment is declined: the snackbar names the
        // decline and the card ending 4242, and the cart keeps its line.
        pay(pay);
        idleUntil(() -> snack(pay) != null);
        assertTrue(snack(pay).startsWith("Pago rechazado") && snack(pay).endsWith("terminada en 4242"));
        assertEquals(1, cart().size());

        // With approval on, the same screen pays again: the cart empties and exactly one order
        // exists with status paid, so the declined attempt left no order.
        call("POST", "_control/billing", "{\"approve\":true}");
        pay(pay);
        idleUntil(pay::isFinishing);
        assertEquals(0, cart().size());
        assertEquals(1, orders().size());
        assertEquals("paid", orders().get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void directPurchaseOfCartLineAndSubscriptionPayApproved() {
        loginAs("inmocanal_demo", "demo1234");
        // Adds product 101 with feature 1 set to 12 as a second cart line and turns approval on
        // before any payment.
        call("POST", "v1/shop/cart", "{\"product_id\":\"101\",\"features\":{\"1\":\"12\"},\"quantity\":1}");
        call("POST", "_control/billing", "{\"approve\":true}");
        // That line, read back at index 1, is passed as PRODUCT with buy set to true, which hides
        // btn_action.
        products_cart line = new Gson().fromJson(cart().get(1), products_cart.class);
        ProductDetailActivity detail = launch(ProductDetailActivity.class, new Intent().putExtra("PRODUCT", line).putExtra("buy", true));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_action).getVisibility());
        ((ViewGroup) detail.findViewById(R.id.number_button)).getChildAt(2).performClick();
        detail.findViewById(R.id.btn_directpurchase).performClick();
        SelectCreditCardActivity pay = summary(nextStarted(detail));
        // One press on the third child of number_button gives a subtotal of 79.9, two units at
        // 39.95, and the stored order keeps it as the string "79.90".
        assertEquals(Utils.convertCurrency(79.9f), text(pay, R.id.summay_subtotal));
        pay(pay);
        idleUntil(pay::isFinishing);
        JsonObject order = orders().get(0).getAsJsonObject();
        assertEquals("paid", order.get("status").getAsString());
        assertEquals("79.90", order.get("subtotal").getAsString());

        // A second card is added directly through the API before the subscription checkout opens
        // with SUSBCRIPCION_ID "2" and totalsubscription "99.00".
        call("POST", "v1/users/1/cards", "{\"number\":\"5555555555554444\",\"exp_month\":7,\"exp_year\":" + (Year.now().getValue() + 1) + ",\"cvc\":\"123\"}");
        SelectCreditCardActivity sub = launch(SelectCreditCardActivity.class, new Intent().putExtra("id", 1)
                .putExtra("SUSBCRIPCION_ID", "2").putExtra("totalsubscription", "99.00"));
        ListView list = sub.findViewById(R.id.list_credits_card);
        idleUntil(() -> sub.findViewById(R.id.btn_finish_checkout).getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        // The second card is selected by tap and the first swiped away, so the only card left is
        // the one the plan is charged to.
        tap(list.getChildAt(1));
        swipe(list, 0);
        idleUntil(() -> cards().size() == 1);
        pay(sub);
        // Paying the plan starts BottomNavActivity; the user's subscription becomes id 2, and the
        // second order records the remaining card's id and 99.00.
        assertEquals(BottomNavActivity.class.getName(), nextStarted(sub).getComponent().getClassName());
        assertEquals(2, call("GET", "v1/users/1/subscription", null).getAsJsonObject().get("id").getAsInt());
        JsonObject plan = orders().get(1).getAsJsonObject();
        assertEquals(cards().get(0).getAsJsonObject().get("id").getAsString() + " 99.00", plan.get("card_id").getAsString() + " " + plan.get("total").getAsString());
    }

    private JsonArray orders() {
        // Reads the whole order list from _control/state.
        return call("GET", "_control/state", null).getAsJsonObject().getAsJsonArray("orders");
    }

    private JsonArray cart() {
        // The cart's lines sit under "products" in the response object.
        return call("GET", "v1/shop/cart", null).getAsJsonObject().getAsJsonArray("products");
    }

    private JsonArray cards() {
        // The card list comes back as a bare JSON array.
        return call("GET", "v1/users/1/cards", null).getAsJsonArray();
    }

    private static String text(Object root, int id) {
        // Accepts an activity or a view as root; a missing view gives null, so polled conditions
        // compare a constant with equals and never throw.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static String snack(Activity a) {
        // Reads the Material snackbar's text view, which is null until a snackbar is shown.
        return text(a, com.google.android.material.R.id.snackbar_text);
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static SelectCreditCardActivity summary(Intent intent) {
        // Waits until the summary panel is visible, the point at which its amounts are filled in.
        SelectCreditCardActivity a = launch(SelectCreditCardActivity.class, intent);
        idleUntil(() -> a.findViewById(R.id.summary).getVisibility() == View.VISIBLE);
        return a;
    }

    private static void pay(Activity a) {
        // Every payment here goes through a confirmation dialog, so the click is always followed
        // by yes.
        a.findViewById(R.id.btn_finish_checkout).performClick();
        yes();
    }

    private static void fill(Activity a, String... values) {
        // Values must come in the order number, month, year, CVC; fewer than four throws an
        // ArrayIndexOutOfBoundsException before the save button is pressed.
        int[] ids = {R.id.edit_card_number, R.id.edit_card_month, R.id.edit_card_year, R.id.edit_card_cvc};
        for (int i = 0; i < 4; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
        a.findViewById(R.id.btn_save_card).performClick();
    }

    /** A finger's tap through the window, where an overlay on top would take it. */
    private static void tap(View v) {
        int[] at = new int[2];
        // The view's window position plus half its size gives the centre point at which DOWN and
        // UP are sent to the root view.
        v.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        // Idling 500 ms lets click handling posted by the touch run before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void swipe(ListView list, int row) {
        View v = list.getChildAt(row);
        // The gesture runs at the row's vertical centre and across the list's full width.
        float y = v.getTop() + v.getHeight() / 2f, w = list.getWidth();
        long t = 0;
        // The finger goes down at x 5, moves to 40 and then to w − 5 and lifts there, with event
        // times of 50, 100, 150 and 200 ms.
        float[][] moves = {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, w - 5}, {MotionEvent.ACTION_UP, w - 5}};
        for (float[] m : moves) list.dispatchTouchEvent(MotionEvent.obtain(0, t += 50, (int) m[0], m[1], y, 0));
        // Idling 2500 ms lets the work posted by the swipe run, including any delete request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }
}
