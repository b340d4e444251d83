/*
 * Exercises category lists, content detail, local playback with ad breaks and casting with timed
 * interactivities against the test backend, either anonymously or as seeded users. Intents one
 * screen starts are checked with started and relaunched to follow the navigation, while the
 * backend's state text is polled to confirm server-side effects such as last seen content,
 * favourites, e-mails and cart lines. The Cast session belongs to a shared CastContext, so endCast
 * closes it after every test. Lists are RecyclerViews that need a manual layout before a row can
 * be tapped, and VideoView callbacks are fired by hand through Robolectric shadows.
 */
package com.oblemex.interactvtymobile.oblemex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.data.model.*;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.*;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

/** The content list and the content detail, with the Cast stand-in. */
public class ContentTest extends AppTestSupport {

    /**
     * CastContext has one shared instance per application, so an open session would carry into the
     * next test; idling lets the end-session callbacks run.
     */
    @After
    public void endCast() {
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().endCurrentSession(true);
        shadowOf(getMainLooper()).idle();
    }

    private Platform demo() {
        return loginAs("inmocanal_demo", "demo1234");
    }

    private static MediaContentActivity detail(Intent intent) {
        ActivityController<MediaContentActivity> c = Robolectric.buildActivity(MediaContentActivity.class, intent);
        // Set on the controller's activity before setup, so onCreate already runs in portrait.
        c.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // the manifest's: Robolectric ignores it
        return c.setup().get();
    }

    private MediaContentActivity detail(Platform p, int id) {
        // The content is fetched from the backend and passed under the category extra, the same
        // key lists use for categories.
        return detail(open(p, get("contents/" + id, Content.class)));
    }

    private ContentListActivity list(Platform p, int id) {
        return launch(ContentListActivity.class, open(p, get("categories/" + id, ContentCategory.class)));
    }

    /**
     * Both the list and detail screens read the platform under "oblemex" and their item, category
     * or content, under "category".
     */
    private static Intent open(Platform p, java.io.Serializable item) {
        return new Intent().putExtra("oblemex", p).putExtra("category", item);
    }

    private <T> T get(String path, Class<T> type) {
        return new Gson().fromJson(call("GET", "v1/" + path, null), type);
    }

    private String state() {
        // Returned as JSON text so tests can search for fragments; those checks depend on the
        // backend's field order and spacing.
        return call("GET", "_control/state", null).toString();
    }

    private static void tapRow(Activity a, int list, int row) {
        RecyclerView rv = a.findViewById(list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        // Without a layout the RecyclerView has no view holders, so it is laid out at 1080 by 5000
        // first; a row beyond that height would have no holder and fail with a
        // NullPointerException.
        rv.layout(0, 0, 1080, 5000);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static void menu(Activity a, int item) {
        Toolbar bar = a.findViewById(R.id.toolbar);
        // The toolbar menu is inflated after setup, so the item is awaited before it is triggered.
        idleUntil(() -> bar.getMenu().findItem(item) != null);
        bar.getMenu().performIdentifierAction(item, 0);
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Object in, int id) {
        // Unlike the helper in AccountTest, a missing view throws a NullPointerException here
        // instead of reading as empty.
        return ((TextView) (in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id))).getText().toString();
    }

    private static void ok(String message) {
        // Waits for an AlertDialog, checks its message text and accepts it.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(d.getWindow().getDecorView(), android.R.id.message));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void topCategoryToListToContentDetail() {
        Platform p = demo();
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("oblemex", p));
        // The first top category opens a list, whose second row is a subcategory opening another
        // list; the parent list must stay open beneath it.
        tapRow(main, R.id.listen_recycler, 0);
        ContentListActivity viviendas = launch(ContentListActivity.class, started(main, ContentListActivity.class));
        tapRow(viviendas, R.id.recyclerShopProducts, 1);
        ContentListActivity casas = launch(ContentListActivity.class, started(viviendas, ContentListActivity.class));
        assertFalse(viviendas.isFinishing());
        tapRow(casas, R.id.recyclerShopProducts, 0);
        MediaContentActivity media = detail(started(casas, MediaContentActivity.class));
        assertEquals("Casa con jardín en Pozuelo", text(media, R.id.titleTextView));
        // Opening the detail records it on the backend as the user's last seen content, sent
        // asynchronously, so the state is polled.
        idleUntil(() -> state().contains("\"last_seen\":{\"content\":102"));
        tapRow(media, R.id.recycler_related_content, 0);
        // A related row opens another detail, identified by the id in its category extra.
        assertEquals(100, ((Content) started(media, MediaContentActivity.class).getSerializableExtra("category")).getId());
    }

    @Test
    public void listRulesPurchaseBlockedAndFailedFetch() {
        // Only the platform is loaded here, so no token is saved and the session is anonymous.
        Platform p = loadPlatform();
        ContentListActivity premium = list(p, 20);
        // Category 20 has its purchase bar shown; without a session, buying asks to log in and
        // then opens LoginActivity.
        assertEquals(View.VISIBLE, premium.findViewById(R.id.llCompraCategoria).getVisibility());
        premium.findViewById(R.id.btn_buy).performClick();
        ok("Inicia sesión para comprar este contenido");
        started(premium, LoginActivity.class);

        // Logged in as the user without a subscription, the purchase request fails on the backend
        // and the failure is shown in a dialog.
        loginAs("inmocanal_nosub", "nosub1234");
        list(p, 20).findViewById(R.id.btn_buy).performClick();
        ok("No se pudo completar la compra");
        ContentListActivity cursos = list(p, 30);
        // In category 30 the first content is blocked and only shows a toast, while the second
        // opens its detail.
        tapRow(cursos, R.id.recyclerShopProducts, 0);
        assertEquals("Este contenido está bloqueado", ShadowToast.getTextOfLatestToast());
        tapRow(cursos, R.id.recyclerShopProducts, 1);
        assertEquals(105, ((Content) started(cursos, MediaContentActivity.class).getSerializableExtra("category")).getId());

        JsonObject pisos = call("GET", "v1/categories/11", null).getAsJsonObject();
        // The first content's id is replaced with one the backend does not know, so tapping it
        // fails its fetch; the progress overlay must hide again and the list must still open the
        // next row.
        pisos.getAsJsonArray("category_content").get(0).getAsJsonObject().addProperty("id", 999);
        ContentListActivity list = launch(ContentListActivity.class, open(p, new Gson().fromJson(pisos, ContentCategory.class)));
        tapRow(list, R.id.recyclerShopProducts, 0);
        idleUntil(() -> list.findViewById(R.id.rlProgress).getVisibility() == View.GONE);
        tapRow(list, R.id.recyclerShopProducts, 1);
        assertEquals(101, ((Content) started(list, MediaContentActivity.class).getSerializableExtra("category")).getId());
    }

    @Test
    public void detailFavouritesSharesAndPlays() {
        Platform p = demo();
        MediaContentActivity media = detail(p, 100);
        // The first tap adds a favourite, and the backend must then hold exactly one for content
        // 100; the second tap removes it.
        menu(media, R.id.action_favorite);
        idleUntil(() -> "Añadido a favoritos".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(state().contains("\"favorites\":[{\"id\":101,\"content\":100}]"));
        menu(media, R.id.action_favorite);
        idleUntil(() -> "Eliminado de favoritos".equals(ShadowToast.getTextOfLatestToast()));

        menu(media, R.id.action_share);
        // Sharing sends a text intent built from the platform's web address, the content path and
        // a share marker.
        assertEquals(p.getWeb_url() + "/#/content/content-view/100?share", nextStarted(media).getStringExtra(Intent.EXTRA_TEXT));
        PlayerActivity player = play(media);
        VideoView view = player.findViewById(R.id.player_video);
        ShadowVideoView video = shadowOf(view);
        String atico = backend.baseUrl() + "media/atico.mp4";
        // Playback starts with the pre-roll ad, and its completion switches to the content video.
        assertEquals(backend.baseUrl() + "media/anuncio_pre.mp4", video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(atico, video.getVideoURIString());
        // Gives the video a 12-second duration and fires onPrepared; seeking to 6000 ms then
        // crosses the mid-roll point, which the player notices within one second of looper time.
        video.setDuration(12000);
        video.getOnPreparedListener().onPrepared(null);
        view.seekTo(6000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(backend.baseUrl() + "media/anuncio_mid.mp4", video.getVideoURIString());
        view.seekTo(0);
        video.getOnCompletionListener().onCompletion(null);
        video.getOnPreparedListener().onPrepared(null);
        // After the mid-roll ad completes and the content is prepared again, playback resumes at
        // 6000 ms, the position when the ad started, not the seek back to 0.
        assertEquals(atico + " 6000", video.getVideoURIString() + " " + view.getCurrentPosition());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Content completion starts the post-roll ad, and the ad's completion finishes the player.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(backend.baseUrl() + "media/anuncio_pos.mp4", video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        // Content 101 plays its own video with no ad before or after, so one completion finishes
        // the player.
        player = play(detail(p, 101));
        video = shadowOf((VideoView) player.findViewById(R.id.player_video));
        assertEquals(backend.baseUrl() + "media/malasana.mp4", video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    private static PlayerActivity play(MediaContentActivity media) {
        media.findViewById(R.id.play_circle).performClick();
        return launch(PlayerActivity.class, started(media, PlayerActivity.class));
    }

    /** Plays on the Cast receiver until the interactivity's panel shows, then taps it. */
    private static void tapPanel(Activity m, String name, String hint) {
        View panel = m.findViewById(R.id.notify);
        // The panel is shared by all interactivities, so it must show this one's name, not just be
        // visible.
        playUntil(name, () -> panel.getVisibility() == View.VISIBLE && name.equals(text(m, R.id.notify_text)));
        assertEquals(hint, text(m, R.id.notify_text_icon));
        panel.performClick();
    }

    /** Plays on the Cast receiver, a quarter second at a time, until the condition holds. */
    private static void playUntil(String what, java.util.function.BooleanSupplier shown) {
        for (int i = 0; !shown.getAsBoolean(); i++) {
            // Advances 250 ms of looper time per step and fails after 80 steps, about 20 seconds
            // of playback.
            assertTrue("no " + what, i < 80);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    @Test
    public void castSessionFiresTheInteractivities() {
        MediaContentActivity media = detail(demo(), 100);
        FragmentManager fm = media.getSupportFragmentManager();
        // Choosing the route item starts a Cast session; after that, play shows a popup instead of
        // opening the local player.
        menu(media, R.id.media_route_menu_item);
        shadowOf(getMainLooper()).idle();
        View play = media.findViewById(R.id.play_circle);
        play.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Play now loads the video on the receiver and opens the expanded controls.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_play_now));
        started(media, ExpandedControlsActivity.class);
        assertEquals(backend.baseUrl() + "media/atico.mp4", CastContext.getSharedInstance(media).getSessionManager()
                .getCurrentCastSession().getRemoteMediaClient().getMediaInfo().getContentId());

        // Each panel appears at its moment in the cast video; tapping a purchase panel opens the
        // product detail with that product.
        tapPanel(media, "Kit de mudanza", "Pulsa para comprar");
        assertEquals("Kit de mudanza", ((Product) started(media, ProductDetailActivity.class).getSerializableExtra("product_detail")).getName());
        play.performClick();
        tapPanel(media, "Dossier del inmueble", "Pulsa para recibirlo por correo");
        // The e-mail request is recorded on the backend for interactivity 2 and user 1.
        idleUntil(() -> state().contains("\"emails\":[{\"interactivity\":2,\"user\":1"));
        play.performClick();
        tapPanel(media, "¿Lo has visto bien?", "Pulsa para hacer el test");
        // The quiz is a fragment tagged SIZE in the detail's fragment manager, added after the
        // state is polled.
        idleUntil(() -> fm.findFragmentByTag("SIZE") != null);
        View test = fm.findFragmentByTag("SIZE").getView(), button = test.findViewById(R.id.test_button);
        assertEquals("¿Cuántos dormitorios tiene el ático?", text(test, R.id.test_question));
        // Each round picks the first answer, then checks and advances with the same button; that
        // answer is wrong for the first question and right for the second, giving one of two.
        for (String result : new String[]{"Respuesta incorrecta. La correcta es: Tres", "¡Respuesta correcta!"}) {
            ((ViewGroup) test.findViewById(R.id.test_answers)).getChildAt(0).performClick();
            button.performClick();
            assertEquals(result, text(test, R.id.test_result));
            button.performClick();
        }
        assertEquals("Has acertado 1 de 2 preguntas", text(test, R.id.test_question));
        button.performClick();
        // The last press closes the quiz and removes its fragment.
        idleUntil(() -> fm.findFragmentByTag("SIZE") == null);
        play.performClick();
        tapPanel(media, "Ficha técnica", "Pulsa para ver la información");
        // An information panel shows its text in a dialog, accepted with ok.
        ok("Superficie: 120 m². Dormitorios: 3. Baños: 2. Terraza: 25 m². Precio: 690.000 €.");
        tapPanel(media, "Lámpara de diseño", "Pulsa para añadir al carrito");
        // An add-to-cart panel posts the product with quantity 2 and no features.
        idleUntil(() -> state().contains("\"product_id\":\"102\",\"features\":{},\"quantity\":2"));
        tapPanel(media, "Hipoteca al 2 %", "Pulsa para ver más");
        // A link panel opens the page address as an intent's data.
        assertEquals(backend.baseUrl() + "media/hipoteca.html", nextStarted(media).getDataString());
        play.performClick();
        playUntil("ad", () -> media.findViewById(R.id.notify_background).getVisibility() == View.VISIBLE);
        // The background view marks an ad panel, and tapping it must start nothing.
        media.findViewById(R.id.notify).performClick();
        assertNull(shadowOf(media).getNextStartedActivity());
    }

    @Test
    public void detailRulesUnpaidBlockedLinkAndLostFavourite() {
        Platform p = loadPlatform();
        MediaContentActivity media = detail(p, 100);
        media.findViewById(R.id.play_circle).performClick();
        // Anonymous play of subscription content asks to subscribe, and accepting opens the
        // checkout.
        ok("Este contenido requiere suscripción. ¿Quieres suscribirte?");
        started(media, SubscriptionCheckoutActivity.class);

        loginAs("inmocanal_nosub", "nosub1234");
        // For the user without a subscription, content 103 shows a buy button, while content 104
        // hides play and shows the blocked notice.
        assertEquals(View.VISIBLE, detail(p, 103).findViewById(R.id.btn_buy).getVisibility());
        MediaContentActivity manual = detail(p, 104);
        assertEquals(View.GONE, manual.findViewById(R.id.play_circle).getVisibility());
        assertEquals(View.VISIBLE, manual.findViewById(R.id.txtBlockedContent).getVisibility());

        // Switches the saved session back to the demo user.
        demo();
        MediaContentActivity web = detail(p, 105);
        web.findViewById(R.id.play_circle).performClick();
        // A web content plays by opening its page address as intent data.
        assertEquals(backend.baseUrl() + "media/reformas.html", nextStarted(web).getDataString());
        // The favourite is deleted on the backend after the detail opened, so the detail still
        // shows it as favourite and its removal fails with a toast.
        String fav = call("POST", "v1/favorites", "{\"content\":100}").getAsJsonObject().get("id").getAsString();
        MediaContentActivity favourite = detail(p, 100);
        call("DELETE", "v1/favorites/" + fav, null);
        menu(favourite, R.id.action_favorite);
        idleUntil(() -> "No se pudo eliminar de favoritos".equals(ShadowToast.getTextOfLatestToast()));

        // A content with an empty name and no resources list must still open, showing an empty
        // title.
        JsonObject bare = call("GET", "v1/contents/101", null).getAsJsonObject();
        bare.addProperty("name", "");
        bare.remove("content_resources");
        assertEquals("", text(detail(open(p, new Gson().fromJson(bare, Content.class))), R.id.titleTextView));
    }
}
