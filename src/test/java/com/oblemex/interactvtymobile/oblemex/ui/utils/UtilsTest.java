/*
 * Exercises the static helpers of Utils under Robolectric in three groups: stored session and
 * preferences, date and text formatting, and currency, colour and drawable helpers. The tests
 * share the app's preference storage, so a value written in one step is what the next assertion
 * reads. Keys are removed explicitly wherever a fallback path is being checked.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.text.*;
import android.text.style.*;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.oblemex.interactvtymobile.oblemex.*;
import com.oblemex.interactvtymobile.oblemex.data.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** Utils' own calls, each as its comment says. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context ctx = OblemexApp.getInstance();

    @Test
    public void preferencesAndSession() {
        LoginResponse login = new Gson().fromJson("{\"access_token\":\"abc\",\"refresh_token\":\"r\",\"expires_in\":3600}", LoginResponse.class);
        assertEquals("abc", Utils.saveTokens(login, true));
        assertTrue(Utils.isLogin());
        assertEquals("Bearer abc", Utils.getAuthHeaderToken());
        assertFalse(Utils.isTokenExpired());
        // Writes an expiry one second in the past straight into the "oblemex_prefs" file, so this
        // step relies on Utils keeping the expiry under "expiresdate" there.
        ctx.getSharedPreferences("oblemex_prefs", Context.MODE_PRIVATE).edit().putLong("expiresdate", System.currentTimeMillis() - 1000).commit();
        assertTrue(Utils.isTokenExpired());
        Utils.removePreference("expiresdate");
        // With no stored expiry at all, the token still counts as expired.
        assertTrue(Utils.isTokenExpired());

        // The value comes first and the key second, as the removal of "api_url_base" by key below
        // shows.
        Utils.setPreferenceString("inmocanal", Globals.PLATFNAME);
        assertEquals("inmocanal_pepe", Utils.formatUsername("pepe"));
        Utils.setPreferenceString("http://h:1/", "api_url_base");
        // With true, "v1/" goes between the stored base and the path; with false it does not.
        assertEquals("http://h:1/v1/users/me", Utils.getUrlApi("users/me", true));
        assertEquals("http://h:1/media/a.png", Utils.getUrlApi("media/a.png", false));
        Utils.removePreference("api_url_base");
        // Once the stored base is removed, the URL falls back to the string resource.
        assertEquals(ctx.getString(R.string.api_url_base) + "v1/zones", Utils.getUrlApi("zones", true));

        Utils.saveUser("Ana", "López");
        assertEquals("Ana", Utils.getPreferencesString("name"));
        assertEquals("López", Utils.getPreferencesString("surname"));
        Utils.saveUserLanguage("es");
        assertEquals("es", Utils.getLanguageUser());
        Utils.removePreference("languageN");
        assertNull(Utils.getLanguageUser());
    }

    @Test
    public void datesAndText() throws Exception {
        Date local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse("2024-03-05 10:20:30");
        // Both inputs give the same wall time, one at +02:00 and one at UTC, so the results differ
        // by exactly 7,200,000 ms; the six-digit fraction still yields 250 ms.
        assertEquals(1735057800250L, Utils.parseIsoStringToDate("2024-12-24T18:30:00.250000+02:00").getTime());
        assertEquals(1735065000250L, Utils.parseIsoStringToDate("2024-12-24T18:30:00.250000Z").getTime());
        assertNull(Utils.parseIsoStringToDate("5 de marzo"));
        assertEquals(local, Utils.parseDateStringToDate("2024-03-05 10:20:30"));
        assertEquals(local, Utils.parseDateStringToDate("2024-03-05T10:20:30+0100", "Y-m-d\\TH:i:sO"));
        assertNull(Utils.parseDateStringToDate("2024-03-05", null));

        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s; 125000 ms is 2 min 5 s, shown without an
        // hour field.
        assertEquals("1:02:05", Utils.formatMillis(3725000));
        assertEquals("2:05", Utils.formatMillis(125000));
        assertEquals("Hola mundo", Utils.stripHtml("<p>Hola <b>mundo</b></p>\n"));

        TextView text = new TextView(ctx);
        text.setText("ver más y más");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        };
        Utils.makeLinks(text, Collections.singletonList(new Pair<>("más", span)));
        // In "ver más y más" only the first "más", at 4..7, gets the span.
        assertEquals(4, ((Spanned) text.getText()).getSpanStart(span));
        assertEquals(7, ((Spanned) text.getText()).getSpanEnd(span));

        TextView link = new TextView(ctx);
        Utils.fromHtml(link, "Mira <a href=\"http://x.es\">esto</a> o escribe a info@x.es", -1, true);
        // The bare address after the anchor becomes a mailto link, so spans are searched from 12
        // to the end.
        assertEquals("mailto:info@x.es", ((Spanned) link.getText()).getSpans(12, link.length(), URLSpan.class)[0].getURL());
        // The rendered text starts "Mira esto", so 5..9 covers the anchor text.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(5, 9, URLSpan.class);
        assertEquals("http://x.es", spans[0].getURL());
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        // Links added by fromHtml draw without an underline.
        assertFalse(paint.isUnderlineText());

        assertEquals(ctx.getString(R.string.app_name), Utils.getStringResource(ctx, "APP_NAME"));
        // The resource name is matched case-insensitively; an unknown name comes back lower-cased,
        // and null gives "".
        assertEquals("no_existe", Utils.getStringResource(ctx, "No_Existe"));
        assertEquals("", Utils.getStringResource(ctx, null));
    }

    @Test
    public void numbersAndColours() {
        Utils.removePreference("currency");
        // With no currency stored, amounts get "$"; setting platform data with EUR switches the
        // symbol to "€".
        assertEquals("$12.50", Utils.convertCurrency(12.5));
        Utils.setPlatformData(new Gson().fromJson("{\"name\":\"p\",\"currency\":\"EUR\"}", Platform.class));
        assertEquals("€12.50", Utils.convertCurrency(12.5));

        // The alpha of 10 does not stop the match, while a blue change of 1 on top of the same
        // shifts turns the colours dissimilar.
        assertTrue(Utils.similarColors(Color.rgb(100, 50, 0), Color.argb(10, 106, 58, 0)));
        assertFalse(Utils.similarColors(Color.rgb(100, 50, 0), Color.rgb(106, 58, 1)));
        assertEquals(1f, Utils.getPercentage(270), 0);
        assertEquals(1f, Utils.getPercentageHeigth(480), 0);

        ColorDrawable drawable = new ColorDrawable(Color.WHITE);
        Utils.setColorFilter(drawable, "#FF0000");
        // The hex string is applied as a BlendModeColorFilter of opaque red in SRC_ATOP mode.
        BlendModeColorFilter filter = (BlendModeColorFilter) drawable.getColorFilter();
        assertEquals(Color.RED, filter.getColor());
        assertEquals(BlendMode.SRC_ATOP, filter.getMode());
    }
}
