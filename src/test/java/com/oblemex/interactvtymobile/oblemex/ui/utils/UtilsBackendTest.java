/*
 * Tests Utils functions that turn backend product data into app models, and the update check.
 * product reads a raw product from _control/state and parses it with Gson, so the conversion tests
 * start from the server's data and then edit fields of that object to reach each branch. The
 * update test sets the static Globals.UPDATE_NAME and UPDATE_VERSION and restores them in finally
 * so they do not carry into other tests.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.AppTestSupport;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.*;
import com.oblemex.interactvtymobile.oblemex.data.model.*;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** The Utils calls that reach the backend stand-in (shop products and the update check). */
public class UtilsBackendTest extends AppTestSupport {
    private final Gson gson = new Gson();

    /**
     * Fetches the state again on each call, so an edited object never feeds back into a later
     * read.
     */
    private ProductApi2Cart product(int index) {
        JsonObject p = call("GET", "_control/state", null).getAsJsonObject().getAsJsonArray("products").get(index).getAsJsonObject();
        return gson.fromJson(p, ProductApi2Cart.class);
    }

    @Test
    public void api2CartProductsAndSelections() throws Exception {
        ProductApi2Cart kit = product(0);
        // With true, combinations are built: image paths get backend.baseUrl() prepended, original
        // price is "0.0" without an offer, and combination 1 is "101-12" at 39.95, the base 29.95
        // plus the 10.0 of value 12; with false, combinations are null.
        Product p = Utils.productApi2CartToProduct(kit, true);
        assertEquals(backend.baseUrl() + "media/kit_mudanza.png", p.getImage());
        assertEquals("Cajas, cinta y protectores para tu mudanza.", p.getShort_description());
        assertEquals("29.95", p.getPrice());
        assertEquals("0.0", p.getOriginal_price());
        assertEquals("Elige el tamaño del kit", p.getFeatures().get(0).getDescription());
        assertEquals(2, p.getFeatures().get(0).getValues().size());
        Combination big = p.getCombinations().get(1);
        assertEquals("101-12", big.id);
        assertEquals(39.95, big.price, 0);
        assertEquals("12", big.featuresMaps.get("1"));
        assertEquals(backend.baseUrl() + "media/kit_mudanza_g.png", big.image);
        assertNull(Utils.productApi2CartToProduct(kit, false).getCombinations());

        // The first image is unavailable but of base type and the second available but a
        // thumbnail; the result "a" shows that the base type decides, whatever the availability
        // flag.
        kit.images = gson.fromJson("[{\"avail\":false,\"type\":\"IMAGE_TYPE_BASE\",\"http_path\":\"a\"},{\"avail\":true,\"type\":\"IMAGE_TYPE_THUMB\",\"http_path\":\"b\"}]",
                ProductApi2Cart.class.getField("images").getGenericType());
        assertEquals("a", Utils.productApi2CartToProduct(kit, false).getImage());

        // An offer that started in the past and ends in the future gives price 19.5 with 29.95 as
        // the original; one already expired, or one marked unavailable, leaves 29.95 and original
        // "0.0".
        String past = "{\"value\":\"2020-01-01T00:00:00+0000\"}", future = "{\"value\":\"2090-01-01T00:00:00+0000\"}";
        kit.special_price = gson.fromJson("{\"avail\":true,\"value\":19.5,\"created_at\":" + past + ",\"expired_at\":" + future + "}", SpecialPriceApi2Cart.class);
        Product offer = Utils.productApi2CartToProduct(kit, false);
        assertEquals("19.5", offer.getPrice());
        assertEquals("29.95", offer.getOriginal_price());
        kit.special_price = gson.fromJson("{\"avail\":true,\"value\":19.5,\"expired_at\":" + past + "}", SpecialPriceApi2Cart.class);
        offer = Utils.productApi2CartToProduct(kit, false);
        assertEquals("29.95", offer.getPrice());
        assertEquals("0.0", offer.getOriginal_price());
        kit.special_price = gson.fromJson("{\"avail\":false,\"value\":19.5}", SpecialPriceApi2Cart.class);
        assertEquals("29.95", Utils.productApi2CartToProduct(kit, false).getPrice());

        // With no selections, product 1 yields null.
        assertNull(Utils.getFeaturesSelectedApi2Cart(product(1), null));
        // An available text option and an unavailable option are added; the defaults list has two
        // entries, so the unavailable one is dropped, option 1 defaults to value "11" and the text
        // option to an empty name.
        kit.product_options.addAll(gson.fromJson("[{\"id\":\"2\",\"name\":\"Dedicatoria\",\"type\":\"text\",\"available\":true,\"option_items\":[]},"
                + "{\"id\":\"3\",\"name\":\"Retirada\",\"available\":false}]", ProductApi2Cart.class.getField("product_options").getGenericType()));
        List<FeaturesSelected> defaults = Utils.getFeaturesSelectedApi2Cart(kit, null);
        assertEquals(2, defaults.size());
        assertEquals("11", defaults.get(0).getValue().getId());
        assertEquals("", defaults.get(1).getValue().getName());
        // Option 1 is chosen twice, 11 then 12, and the result is value 12 ("Grande", 10.0), so
        // the later choice wins; the text option takes the entered text as its name.
        ProductCartOptionApi2Cart[] chosen = gson.fromJson("[{\"option_id\":\"1\",\"selected_option\":\"11\"},{\"option_id\":\"1\",\"selected_option\":\"12\"},"
                + "{\"option_id\":\"2\",\"selected_option\":\"Para Ana\"}]", ProductCartOptionApi2Cart[].class);
        List<FeaturesSelected> selected = Utils.getFeaturesSelectedApi2Cart(kit, Arrays.asList(chosen));
        assertEquals("Grande", selected.get(0).getValue().getName());
        assertEquals(10.0, selected.get(0).getValue().getPrice(), 0);
        assertEquals("Para Ana", selected.get(1).getValue().getName());
    }

    @Test
    public void checkForUpdateDownloadsANewerVersionAndGoesOn() throws Exception {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        View progress = splash.findViewById(R.id.splash_progress);
        // A one-element array lets the lambdas count the callbacks, since they cannot assign a
        // local.
        int[] continued = {0};
        try {
            Globals.UPDATE_NAME = backend.baseUrl() + "media/app.apk";
            // Version 1 is not treated as newer: the callback runs at once and the progress stays
            // hidden.
            Globals.UPDATE_VERSION = 1;
            progress.setVisibility(View.GONE);
            Utils.checkForUpdate(splash, () -> { continued[0]++; return null; });
            assertEquals(View.GONE, progress.getVisibility());
            assertEquals(1, continued[0]);

            // With version 2 a download starts, the progress shows and the callback waits until it
            // ends, after which app.apk in the external files directory holds the served content.
            Globals.UPDATE_VERSION = 2;
            Utils.checkForUpdate(splash, () -> { continued[0]++; return null; });
            assertEquals(View.VISIBLE, progress.getVisibility());
            assertEquals(1, continued[0]);
            idleUntil(() -> continued[0] == 2);
            String apk = new String(Files.readAllBytes(new File(splash.getExternalFilesDir(null), "app.apk").toPath()), "UTF-8");
            assertTrue(apk, apk.contains("stand-in media app.apk"));
        } finally {
            // Restoring the statics keeps other tests from seeing an update.
            Globals.UPDATE_NAME = "";
            Globals.UPDATE_VERSION = 0;
        }
    }
}
