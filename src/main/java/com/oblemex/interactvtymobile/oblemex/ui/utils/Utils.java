/*
 * Static helpers used across the app, with no state of their own beyond constants. They cover
 * several areas: wrappers that read and write session, user and platform settings through
 * PreferencesManager, and conversion of shop API product records into the app's Product and
 * FeaturesSelected models. There are also text, color, date and unit helpers for views, and Cast
 * queue helpers behind a popup menu. A self-update flow compares version codes and records a newer
 * release in Globals. It downloads the APK and opens the system installer only when the file is
 * signed like the running app; otherwise it runs the caller's continuation.
 */
package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.common.PreferencesManager;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.CombinationApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ImageApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductCartOptionApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductChildrenApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductChildrenResultApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductOptionItemApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductOptionsApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Combination;
import com.oblemex.interactvtymobile.oblemex.data.model.Feature;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.FeaturesSelected;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.ProductContent;
import com.oblemex.interactvtymobile.oblemex.data.model.SelectedValue;
import com.oblemex.interactvtymobile.oblemex.data.model.Values;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.QueueDataProvider;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ExpandedControlsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.ProgressShowInterface;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
@SuppressWarnings("WeakerAccess")
public class Utils {
    /**
     * Single log tag shared by all three log overloads, so every message from these helpers can be
     * filtered together.
     */
    private static final String TAG = "Logger.inmocanal";
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
    /**
     * Seconds handed to MediaQueueItem.Builder.setPreloadTime for items queued from
     * showQueuePopup.
     */
    private static final int PRELOAD_TIME_S = 20;

    public static String getPreferencesString(String key) {
        return PreferencesManager.Companion.getString(key);
    }

    public static String getPreferencesString(String key, String defaultValue) {
        return PreferencesManager.Companion.getString(key, defaultValue);
    }

    /**
     * The parameters come value first, then key, and are swapped when passed on to putString(key,
     * value), so callers must keep that order.
     */
    public static void setPreferenceString(String value, String key) {
        PreferencesManager.Companion.putString(key, value);
    }

    public static void setPreferenceBoolean(boolean value, String key) {
        PreferencesManager.Companion.putBoolean(key, value);
    }

    public static int getPreferenceInt(String key) {
        return PreferencesManager.Companion.getInt(key);
    }

    public static boolean getPreferenceBoolean(String key) {
        return PreferencesManager.Companion.getBoolean(key);
    }

    public static String getAuthHeaderToken() {
        return PreferencesManager.Companion.getAuthHeaderToken();
    }

    public static boolean isLogin() {
        return PreferencesManager.Companion.isUserLogged();
    }

    public static void setUserDemo(boolean isDemo) {
        if (isDemo) {
            PreferencesManager.Companion.setUserIsDemo();
        } else {
            PreferencesManager.Companion.setUserIsNotDemo();
        }
    }

    public static boolean isUserCepsa() {
        return PreferencesManager.Companion.isUserCepsa();
    }

    public static void setUserCepsa(boolean isCepsa) {
        PreferencesManager.Companion.setUserCepsa(isCepsa);
    }

    public static void setPreferenceUID(String uid) {
        PreferencesManager.Companion.putString("UID", uid);
    }

    public static void setLocation(Location location) {
        PreferencesManager.Companion.setLocation(location);
    }

    public static Location getLocation() {
        return PreferencesManager.Companion.getLocation();
    }

    public static void setClientData(Platform platform) {
        PreferencesManager.Companion.setClientData(platform);
    }

    public static void setPlatformData(Platform platform) {
        log("Utils, save platform data client id:" + platform.getClient_id());
        PreferencesManager.Companion.setPlatformData(platform);
    }

    public static String saveTokens(LoginResponse loginResponse, boolean isLogin) {
        return PreferencesManager.Companion.setTokens(loginResponse, isLogin);
    }

    public static void saveLogin(boolean isLogin) {
        if (isLogin) {
            PreferencesManager.Companion.setUserIsLogged();
        } else {
            PreferencesManager.Companion.setUserIsNotLogged();
        }
    }

    public static void saveUser(String name, String surname) {
        PreferencesManager.Companion.setUserName(name, surname);
    }

    public static void saveUserLanguage(String language) {
        PreferencesManager.Companion.putString("languageN", language);
    }

    public static String getLanguageUser() {
        return PreferencesManager.Companion.getString("languageN", null);
    }

    public static void setUserId(int i) {
        PreferencesManager.Companion.putInt("userid", i);
    }

    public static void setTokenToServer(boolean isSend) {
        PreferencesManager.Companion.putBoolean("sentTokenToServer", isSend);
    }

    /**
     * Compares the stored "expiresdate" against the current epoch time in milliseconds, so the
     * stored value must use the same unit. The test is strict: when both values are equal the
     * token still counts as valid.
     */
    public static boolean isTokenExpired() {
        long expires = PreferencesManager.Companion.getLong("expiresdate");
        long systat = System.currentTimeMillis();
        boolean exp = systat > expires;
        log("Utils, is expired: " + exp + ", " + systat + " > " + expires);
        return exp;
    }

    /**
     * Prefixes the username with the stored platform name and an underscore; with platform name
     * "P" and username "u" the result is "P_u".
     */
    public static String formatUsername(String username) {
        return String.format("%s_%s", PreferencesManager.Companion.getString(Globals.PLATFNAME), username);
    }

    public static boolean isDemoUser() {
        return PreferencesManager.Companion.getBoolean("USERDEMO");
    }

    public static boolean isShop() {
        return PreferencesManager.Companion.getBoolean("isShop");
    }

    public static void removePreference(String key) {
        PreferencesManager.Companion.remove(key);
    }

    public static void clearPreferences() {
        PreferencesManager.Companion.clear();
    }

    /**
     * Joins three pieces with no separator added: base URL, then Globals.API_VERSION only when
     * appendVersion is true, then path. With base "B", version "V" and path "/x" it gives "BV/x",
     * or "B/x" without the version. Path must therefore bring its own leading separator.
     */
    public static String getUrlApi(String path, boolean appendVersion) {
        return String.format("%s%s%s", PreferencesManager.Companion.getApiUrlBase(), appendVersion ? Globals.API_VERSION : "", path);
    }

    /**
     * Builds one FeaturesSelected per available option of the parent product, pairing the option's
     * Feature with the value to show as chosen. The result is null, not an empty list, when the
     * parent has no options, so callers must check for null.
     */
    public static List<FeaturesSelected> getFeaturesSelectedApi2Cart(ProductApi2Cart parent, List<ProductCartOptionApi2Cart> selecteds) {
        List<FeaturesSelected> features = null;

        // Options whose available flag is false are skipped entirely and get no entry in the
        // result.
        if (parent.product_options != null && parent.product_options.size() > 0) {
            features = new ArrayList<>();

            for (ProductOptionsApi2Cart featureItem : parent.product_options) {
                if (featureItem.available) {
                    Feature feature = new Feature(featureItem.id, featureItem.name, stripHtml(featureItem.description), featureItem.type, featureItem.required);
                    SelectedValue selectedValue;
                    // With a non-empty selection list the chosen value comes from the cart
                    // selections. Without one, the option's first item is used as a default.
                    if (selecteds != null && selecteds.size() > 0) {
                        selectedValue = null;
                        // Every selection is scanned, so if several selections or items match, the
                        // last match wins. If none matches, selectedValue stays null and the
                        // feature is added with a null value.
                        for (ProductCartOptionApi2Cart selected : selecteds) {
                            if (selected.option_id.equals(featureItem.id)) {
                                // For "text" options the selected_option field holds the user's
                                // typed text, so it becomes the value's name with an empty id and
                                // a zero price.
                                if ("text".equals(featureItem.type)) {
                                    selectedValue = new SelectedValue("", selected.selected_option, 0.0, null);
                                } else {
                                    for (ProductOptionItemApi2Cart item : featureItem.option_items) {
                                        if (selected.selected_option.equals(item.id)) {
                                            // The item price is a string parsed with
                                            // Double.parseDouble, so a non-numeric price throws
                                            // NumberFormatException out of this method.
                                            selectedValue = new SelectedValue(item.id, item.name, Double.parseDouble(item.price), item.type_price);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (featureItem.option_items != null && featureItem.option_items.size() > 0) {
                        // Default when nothing was selected: the first option item, with its
                        // parsed price and price type.
                        ProductOptionItemApi2Cart optionItem = featureItem.option_items.get(0);
                        selectedValue = new SelectedValue(optionItem.id, optionItem.name, Double.parseDouble(optionItem.price), optionItem.type_price);
                    } else {
                        // Options with no items still get an entry, with an empty id and name,
                        // zero price and no price type.
                        selectedValue = new SelectedValue("", "", 0.0, null);
                    }
                    features.add(new FeaturesSelected(feature, selectedValue));
                }
            }
        }

        return features;
    }

    /**
     * Converts a shop API product into the app's Product model. It picks a display image and
     * applies a special price only inside its validity window. When getCombinations is true it
     * also fetches child products as Combinations through a blocking network call, then maps
     * available options to Features.
     */
    public static Product productApi2CartToProduct(ProductApi2Cart productApi2Cart, boolean getCombinations) {
        String imageUrl = "";
        if (productApi2Cart.images != null && productApi2Cart.images.size() > 0) {
            // Takes the last image that is available and of base type. If none qualifies, the
            // first image is used whatever its type or availability.
            for (ImageApi2Cart image : productApi2Cart.images)
                if (image.avail && "IMAGE_TYPE_BASE".equals(image.type))
                    imageUrl = image.http_path;
            if (TextUtils.isEmpty(imageUrl))
                imageUrl = productApi2Cart.images.get(0).http_path;
        }

        Double price = productApi2Cart.price;
        Double originalPrice = 0d;
        // The special price applies when it is available and the current time lies in its window,
        // each bound inclusive and optional. With neither date set it always applies. With only
        // created_at it applies from that moment on, and with only expired_at it applies until
        // that moment.
        if (productApi2Cart.special_price != null && productApi2Cart.special_price.avail
                && (
                (productApi2Cart.special_price.created_at == null && productApi2Cart.special_price.expired_at == null)
                        || (productApi2Cart.special_price.created_at != null && productApi2Cart.special_price.expired_at != null
                        && new Date().compareTo(productApi2Cart.special_price.created_at.toDate()) >= 0
                        && new Date().compareTo(productApi2Cart.special_price.expired_at.toDate()) <= 0)
                        || (productApi2Cart.special_price.created_at != null && productApi2Cart.special_price.expired_at == null
                        && new Date().compareTo(productApi2Cart.special_price.created_at.toDate()) >= 0)
                        || (productApi2Cart.special_price.expired_at != null && productApi2Cart.special_price.created_at == null
                        && new Date().compareTo(productApi2Cart.special_price.expired_at.toDate()) <= 0)
        )) {
            // When the special price applies, the shown price becomes the special value and the
            // regular price is kept as originalPrice. Otherwise originalPrice stays 0 and is later
            // rendered as "0.0".
            price = productApi2Cart.special_price.value;
            originalPrice = productApi2Cart.price;
        }

        ArrayList<Combination> combinations = null;
        if (getCombinations) {
            try {
                // Ion's get() waits on the request future, so this call blocks the current thread
                // until the child-product response arrives or fails. The Authorization header
                // comes from the stored token.
                ProductChildrenResultApi2Cart childrenResultApi2Cart = Ion.with(OblemexApp.getInstance().getBaseContext())
                        .load(getUrlApi(Globals.API_SHOP_PRODUCT_CHILD + productApi2Cart.id, true))
                        .setHeader("Authorization", getAuthHeaderToken())
                        .as(new TypeToken<ProductChildrenResultApi2Cart>() {
                        }).get();

                // combinations stays null when the request fails or reports zero children.
                // Otherwise the list is created before the loop, so an exception partway through
                // leaves it holding the children added so far.
                if (childrenResultApi2Cart != null && childrenResultApi2Cart.total_count > 0) {
                    combinations = new ArrayList<>();
                    for (ProductChildrenApi2Cart child : childrenResultApi2Cart.children) {
                        // Children without combination data are skipped. Each kept child becomes a
                        // Combination whose featuresMaps maps option id to option value id.
                        if (child.combination != null) {
                            Combination combination = new Combination();
                            combination.featuresMaps = new HashMap<>();
                            combination.id = child.id;
                            combination.available = child.avail_for_sale;
                            combination.price = child.default_price;
                            combination.advanced_prices = child.advanced_price;
                            // The combination image is the last available base-type image of the
                            // child. If there is none, the field is left unassigned.
                            for (ImageApi2Cart image : child.images)
                                if (image.avail && "IMAGE_TYPE_BASE".equals(image.type))
                                    combination.image = image.http_path;

                            for (CombinationApi2Cart comb : child.combination) {
                                combination.featuresMaps.put(comb.option_id, comb.option_value_id);
                            }

                            combinations.add(combination);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure fetching or mapping children is logged and swallowed, so the product
                // is still returned, with null or partial combinations.
                log("Excepcion obteniendo combinaciones del producto " + productApi2Cart.id, e);
            }
        }

        ArrayList<Features> features = new ArrayList<>();
        if (productApi2Cart.product_options != null && productApi2Cart.product_options.size() > 0) {

            for (ProductOptionsApi2Cart option : productApi2Cart.product_options) {
                // Only available options become Features. Each option item is copied into Values
                // with its price kept as the raw string.
                if (option.available) {
                    ArrayList<Values> values = new ArrayList<>();
                    for (ProductOptionItemApi2Cart item : option.option_items) {
                        values.add(new Values(item.id, item.name, item.price, item.type_price));
                    }

                    features.add(new Features(option.id, values, option.name, stripHtml(option.description), option.type, option.required));
                }
            }
        }

        ArrayList<ProductContent> contents = new ArrayList<>();

        // The selected image URL is passed twice, and both prices are turned into strings with
        // Double.toString. For example, a price of 12.5 becomes "12.5".
        return new Product(productApi2Cart.id, productApi2Cart.name, productApi2Cart.u_model,
                stripHtml(productApi2Cart.short_description),
                imageUrl, imageUrl, null, price.toString(), originalPrice.toString(), productApi2Cart.advanced_price, features, contents, combinations);
    }

    /**
     * Turns substrings of the view's current text into clickable spans. Each pair holds the text
     * to find and the ClickableSpan to attach.
     */
    public static void makeLinks(TextView textView, List<Pair<String, ClickableSpan>> links) {
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        for (Pair<String, ClickableSpan> link : links) {
            // Only the first occurrence of each link text is linked. The search always starts at
            // index 0, so a repeated phrase in the list marks the same place twice.
            int indexOfLink = textView.getText().toString().indexOf(link.first, 0);

            spannableString.setSpan(
                    link.second, indexOfLink,
                    indexOfLink + link.first.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // LinkMovementMethod is what forwards touches to the ClickableSpans. Without it the spans
        // are drawn but do not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Renders HTML into the view, then optionally removes underlines from the HTML links and adds
     * auto-detected links. The color argument is a color resource id, and -1 leaves the theme's
     * link color unchanged.
     */
    public static void fromHtml(TextView textView, String html, int color, boolean stripUnderlines) {
        Spanned formatted;
        // FROM_HTML_MODE_LEGACY on API 24 and above gives the same paragraph spacing as the older
        // single-argument fromHtml used below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formatted = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            formatted = Html.fromHtml(html);
        }

        textView.setText(formatted);

        if (stripUnderlines) {
            stripUnderlines(textView);
        }

        // Linkify runs after stripping, so any URLs it adds later keep their underline. It drops
        // the URL spans already in the text, so the HTML links are put back after it.
        Spanned links = new SpannedString(textView.getText());
        Spannable linked = new SpannableString(links);
        Linkify.addLinks(linked, Linkify.ALL);
        for (URLSpan span : links.getSpans(0, links.length(), URLSpan.class)) {
            linked.setSpan(span, links.getSpanStart(span), links.getSpanEnd(span), links.getSpanFlags(span));
        }
        textView.setText(linked);

        if (color != -1) {
            textView.setLinkTextColor(ContextCompat.getColor(textView.getContext(), color));
        }

        // Needed so the URL spans, both from the HTML and from Linkify, respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Swaps every URLSpan in the view's text for a URLSpanNoUnderline with the same URL and the
     * same start and end. The view is then given the rebuilt text.
     */
    private static void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Treats two colors as similar when their Euclidean distance in RGB space is at most 10,
     * ignoring alpha. For example, channel differences of 6, 8 and 0 give the square root of 100,
     * which is 10, so the result is true.
     */
    public static boolean similarColors(int color_ori, int color_dst) {
        double ratio = Math.sqrt(
                ((Color.red(color_dst) - Color.red(color_ori)) * (Color.red(color_dst) - Color.red(color_ori))) +
                        ((Color.green(color_dst) - Color.green(color_ori)) * (Color.green(color_dst) - Color.green(color_ori))) +
                        ((Color.blue(color_dst) - Color.blue(color_ori)) * (Color.blue(color_dst) - Color.blue(color_ori))));
        return ratio <= 10;
    }

    /**
     * Formats with the device locale's currency layout but the stored "currency" code, which
     * defaults to "USD". A stored code that is not a valid ISO 4217 code makes
     * Currency.getInstance throw IllegalArgumentException.
     */
    public static String convertCurrency(Object price) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        format.setCurrency(Currency.getInstance(getPreferencesString("currency", "USD")));
        return format.format(price);
    }

    /**
     * Reads the installed version code. On failure it returns Integer.MAX_VALUE, which no remote
     * version can exceed, so checkForUpdate then sees no newer version.
     */
    public static int getVersionCode(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            log("Excepción obteniendo el versión code de la app", e);
            return Integer.MAX_VALUE; // No mostrar avisos de actualización
        }
    }

    /**
     * Decides whether a newer build exists, and if so downloads it and opens the installer. In
     * every other outcome it calls functionToContinue instead. If that continuation itself throws,
     * the activity is finished. It blocks the calling thread for up to ten seconds while reading
     * version data.
     */
    public static void checkForUpdate(final Activity activity, Callable<Void> functionToContinue) {
        int versionCode = getVersionCode(activity);
        boolean newVersionAvailable = false;

        try {
            // When ISPLATAFORMA is set, the newest version is read from a remote JSON file.
            // Otherwise the code relies on Globals.UPDATE_VERSION and UPDATE_NAME having been
            // filled in earlier.
            if (Globals.ISPLATAFORMA) {
                // noCache forces a fresh copy of the version file, and get with a ten-second limit
                // throws TimeoutException if it is slow. The catch below logs that and treats it
                // as no update.
                JsonObject jsonData = Ion.with(OblemexApp.getInstance().getBaseContext())
                        .load("https://updates.example/apk/mobile/data.json")
                        .noCache().
                                asJsonObject().get(10, TimeUnit.SECONDS);

                if (jsonData != null) {
                    int newVersionCode = jsonData.get("version_code").getAsInt();
                    // A newer remote version code is stored in Globals, along with the download
                    // URL from the JSON "url" field, for the download step below.
                    if (versionCode < newVersionCode) {
                        Globals.UPDATE_NAME = jsonData.get("url").getAsString();
                        Globals.UPDATE_VERSION = newVersionCode;
                        newVersionAvailable = true;
                    }
                }
            } else if (versionCode < Globals.UPDATE_VERSION && !TextUtils.isEmpty(Globals.UPDATE_NAME))
                newVersionAvailable = true;
        } catch (Exception e) {
            log("Excepción obteniendo la versión en el servidor", e);
        }

        // From here the method either opens the installer or calls the continuation. The progress
        // bar is only requested when the activity implements ProgressShowInterface.
        if (newVersionAvailable) {
            try {
                if (activity instanceof ProgressShowInterface)
                    ((ProgressShowInterface) activity).showProgressBar();

                // Downloads go to the app's external files directory. requireNonNull throws when
                // that storage is unavailable, which lands in the catch that calls the
                // continuation.
                String destination = Objects.requireNonNull(activity.getExternalFilesDir(null)).getAbsolutePath() + "/";
                File fileDir = new File(destination);
                fileDir.mkdirs();

                File apk = new File(fileDir, "app.apk");

                // Any earlier app.apk is removed so the download writes a fresh file.
                if (apk.exists()) {
                    apk.delete();
                }

                // The download is asynchronous, so this method returns before the callback runs.
                // The installer or the continuation is reached only from inside the callback.
                Ion.with(OblemexApp.getInstance().getBaseContext())
                        .load(Globals.UPDATE_NAME)
                        .write(apk)
                        .setCallback((e, file) -> {
                            // A download error, a missing file, or a signer mismatch all fall back
                            // to the continuation. The installer is never opened for an APK that
                            // fails hasSameSigner.
                            if (e != null || file == null || !hasSameSigner(activity, file)) {
                                try {
                                    functionToContinue.call();
                                } catch (Exception ex) {
                                    Utils.log("Excepción llamando a la función de continuación", ex);
                                    activity.finish();
                                }
                            } else {
                                // Launch the installer for the downloaded APK
                                Intent promptInstall = new Intent(Intent.ACTION_VIEW);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri contentUri = FileProvider.getUriForFile(activity, "com.oblemex.interactvtymobile.oblemex.inmocanal.provider", file);
                                    promptInstall.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                    activity.getPackageManager().queryIntentActivities(promptInstall, PackageManager.MATCH_DEFAULT_ONLY);
                                    activity.grantUriPermission("com.oblemex.interactvtymobile.oblemex.inmocanal.provider", contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    promptInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    // Below API 24 a plain file URI is accepted by the package
                                    // installer, and EXTRA_NOT_UNKNOWN_SOURCE is set on the
                                    // intent.
                                    promptInstall.setAction(Intent.ACTION_VIEW);
                                    promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    promptInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

                                    promptInstall.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                // The current activity is finished once the installer is started,
                                // so the app does not continue past the update prompt.
                                activity.startActivity(promptInstall);
                                activity.finish();
                            }
                        });
            } catch (Exception ex) {
                // Setup failures before the download starts are logged, and the flow continues as
                // if no update existed.
                Utils.log("Excepción en el proceso de actulización de la aplicación", ex);
                try {
                    functionToContinue.call();
                } catch (Exception exc) {
                    Utils.log("Excepción llamando a la función de continuación", exc);
                    activity.finish();
                }
            }
        } else {
            // No newer version, or the version check failed: go straight to the continuation.
            try {
                functionToContinue.call();
            } catch (Exception ex) {
                Utils.log("Excepción llamando a la función de continuación", ex);
                activity.finish();
            }
        }
    }

    /**
     * Returns true only when the downloaded APK declares the running app's package name and its
     * signing certificates equal the installed ones as a set, so order does not matter. Every
     * missing piece of data, or any exception, yields false.
     */
    private static boolean hasSameSigner(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a file that is not a readable APK. An APK
            // with no signatures, or with another package name, is rejected.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception ex) {
            log("Excepción comprobando la firma del APK descargado", ex);
            return false;
        }
    }

    /**
     * Renders HTML to plain text and then deletes every newline and carriage return without
     * putting a space in their place. For example, "a<br>b" becomes "ab". A null input returns
     * null.
     */
    public static String stripHtml(String html) {
        if (html == null) return null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\n|\\r", "");
        else
            return Html.fromHtml(html).toString().replaceAll("\\n|\\r", "");
    }

    public static void log(String msg) {
        log(msg, null);
    }

    public static void log(Exception e) {
        log(null, e);
    }

    /**
     * Every message is logged at info level under TAG. A null message logs the fixed text
     * "Excepción" with the throwable, and a null exception logs the message alone.
     */
    public static void log(String msg, Exception e) {
        if (msg == null)
            Log.i(TAG, "Excepción", e);
        else {
            if (e == null)
                Log.i(TAG, msg);
            else
                Log.i(TAG, msg, e);
        }

    }

    /**
     * Parses the color string with Color.parseColor, which throws IllegalArgumentException on
     * unknown formats. It then applies the same filter as the int overload.
     */
    public static void setColorFilter(Drawable drawable, String colorString) {
        int color = Color.parseColor(colorString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
        else
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * API 29 and above use a BlendModeColorFilter in SRC_ATOP mode. Older versions use the
     * PorterDuff MULTIPLY mode, so the resulting tint can look different between the two.
     */
    public static void setColorFilter(Drawable drawable, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
        else
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Null or empty input returns false without running the Android email pattern.
     */
    public static boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * True only when an active network exists and is connected or connecting. The result is a
     * boxed Boolean, though it is never null here.
     */
    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Reads Settings.Secure.ANDROID_ID and also writes it to the log.
     */
    public static String getUIDDevice(ContentResolver contentResolver) {
        String value = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        log("getUIDDevice " + value);
        return value;
    }

    /**
     * Size in pixels of the default display, taken from the Display width and height getters.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        return new Point(display.getWidth(), display.getHeight());
    }

    public static boolean isOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns null when the package info cannot be read, because the exception is ignored.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo =
                    context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ignored) {
        }
        return versionName;
    }

    /**
     * resourceId must be a string resource id; it is resolved through the given context.
     */
    public static void showToast(Context context, int resourceId, boolean isLongToast) {
        Toast.makeText(context, context.getString(resourceId),
                isLongToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, dropping leftover milliseconds. Hours
     * are shown only when non-zero. For example, 3,725,000 ms gives 1 h, 2 min and 5 s, shown as
     * "1:02:05", while 65,000 ms gives "1:05". Locale.ROOT keeps the digits ASCII.
     */
    public static String formatMillis(int millis) {
        String result = "";
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        seconds = seconds % 3600;

        int minutes = seconds / 60;
        seconds = seconds % 60;

        if (hours > 0) {
            result = String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            result = String.format(Locale.ROOT, "%d:%02d", minutes, seconds);
        }

        return result;
    }

    /**
     * Shows a popup on view v for adding mediaInfo to the Cast queue. It does nothing unless a
     * connected Cast session with a RemoteMediaClient exists. The menu resource depends on
     * QueueDataProvider's detached state and item count.
     */
    public static void showQueuePopup(final Context context, View v,
                                      final MediaInfo mediaInfo) {
        CastSession castSession = CastContext.getSharedInstance(context).getSessionManager()
                .getCurrentCastSession();

        if (castSession == null || !castSession.isConnected()) {
            log("showQueuePopup, not connected to a cast device");
            return;
        }

        final RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            log("showQueuePopup, null RemoteMediaClient");
            return;
        }
        final QueueDataProvider queueDataProvider = QueueDataProvider.getInstance(context);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupStyle);
        PopupMenu popup = new PopupMenu(wrapper, v);
        popup.getMenuInflater().inflate(queueDataProvider.isQueueDetached()
                        || queueDataProvider.getCount() == 0 ?
                        R.menu.popup_add_to_queue : R.menu.detached_popup_add_to_queue,
                popup.getMenu());

        // Each tap builds a fresh autoplaying queue item with PRELOAD_TIME_S preload. It re-reads
        // the provider instead of using the one captured above.
        popup.setOnMenuItemClickListener(menuItem -> {
            QueueDataProvider provider = QueueDataProvider.getInstance(context);
            MediaQueueItem queueItem = new MediaQueueItem.Builder(mediaInfo).setAutoplay(true)
                    .setPreloadTime(PRELOAD_TIME_S).build();
            MediaQueueItem[] mediaQueueItems = new MediaQueueItem[]{queueItem};
            String toastMessage = null;

            // When the local queue is detached and not empty, both actions reload the whole queue
            // with the new item appended. The start index equals the old count, which is the new
            // item's index. For example, with three items the array holds four and playback starts
            // at index 3.
            if (provider.isQueueDetached() && provider.getCount() > 0) {
                // Reload the whole queue with the new item appended
                if (menuItem.getItemId() == R.id.action_play_now
                        || menuItem.getItemId() == R.id.action_add_to_queue) {
                    List<MediaQueueItem> queueItems = provider.getItems();
                    MediaQueueItem[] itemArray = rebuildQueueAndAppend(queueItems, queueItem);
                    remoteMediaClient.queueLoad(itemArray, provider.getCount(),
                            MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
                } else {
                    return false;
                }
            } else if (provider.getCount() == 0) {
                // With an empty queue either action loads the single new item at index 0.
                remoteMediaClient.queueLoad(mediaQueueItems, 0, MediaStatus.REPEAT_MODE_REPEAT_OFF, null);
            } else {
                int currentItemId = provider.getCurrentItemId();

                if (menuItem.getItemId() == R.id.action_play_now) {
                    // Play now inserts the item before the current item id and plays it. Add to
                    // queue appends it and sets the toast text, the only case that shows a toast.
                    remoteMediaClient.queueInsertAndPlayItem(queueItem, currentItemId, null);
                } else if (menuItem.getItemId() == R.id.action_add_to_queue) {
                    remoteMediaClient.queueAppendItem(queueItem, null);
                    toastMessage = context.getString(R.string.queue_item_added_to_queue);
                } else {
                    return false;
                }
            }
            // Play now also opens the expanded controls screen, in every branch that handled it.
            if (menuItem.getItemId() == R.id.action_play_now) {
                context.startActivity(new Intent(context, ExpandedControlsActivity.class));
            }
            if (!TextUtils.isEmpty(toastMessage)) {
                Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the click as handled. Unknown menu ids return false earlier.
            return true;
        });

        popup.show();
    }

    /**
     * Copies the list into an array with item ids cleared. Null or empty input returns null.
     */
    public static MediaQueueItem[] rebuildQueue(List<MediaQueueItem> itemList) {
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }
        MediaQueueItem[] array = new MediaQueueItem[itemList.size()];
        for (int i = 0; i < itemList.size(); i++) {
            array[i] = rebuildQueueItem(itemList.get(i));
        }
        return array;
    }

    /**
     * Same copying as rebuildQueue, plus newItem at the end. Unlike rebuildQueue, empty or null
     * input gives a one-element array, and newItem is added as given without clearing its id.
     */
    public static MediaQueueItem[] rebuildQueueAndAppend(List<MediaQueueItem> itemList,
                                                         MediaQueueItem newItem) {
        if (itemList == null || itemList.isEmpty()) {
            return new MediaQueueItem[]{newItem};
        }
        MediaQueueItem[] array = new MediaQueueItem[itemList.size() + 1];
        for (int i = 0; i < itemList.size(); i++) {
            array[i] = rebuildQueueItem(itemList.get(i));
        }
        array[array.length - 1] = newItem;
        return array;
    }

    /**
     * Clears the id on a copy of the item so it can be loaded again as a new item. The receiver
     * assigns a fresh id when the queue is loaded.
     */
    public static MediaQueueItem rebuildQueueItem(MediaQueueItem item) {
        return new MediaQueueItem.Builder(item).clearItemId().build();
    }

    /**
     * Converts with TypedValue and truncates toward zero. At density 1.5, 10.5 dp gives 15.75 and
     * returns 15.
     */
    public static int convertDpToPixels(float dp, Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Multiplies by density and rounds. At density 1.5, 10.5 dp gives 15.75 and returns 16, one
     * more than convertDpToPixels.
     */
    public static int convertDpPixels(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Looks up a string resource named by the lowercased input. getIdentifier returns 0 when no
     * such resource exists, and the lowercased name itself is then returned. Null input gives an
     * empty string.
     */
    public static String getStringResource(Context context, String remoteConfigName) {
        if (remoteConfigName == null) {
            return "";
        }
        int resourceId = context.getResources().getIdentifier(remoteConfigName.toLowerCase(), "string", context.getPackageName());
        return resourceId > 0 ? context.getString(resourceId) : remoteConfigName.toLowerCase();
    }

    /**
     * color is a color resource id. Vector support is enabled on AppCompatDelegate before the item
     * icons are tinted in place.
     */
    public static void tintMenuIcons(Context context, Menu menu, int color) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color));
        }
    }

    /**
     * Null or empty input returns null, as does any string that fails to parse after the error is
     * logged.
     */
    public static Date parseIsoStringToDate(String fechaStr) {

        if (!TextUtils.isEmpty(fechaStr)) {
            SimpleDateFormat format;
            // Server timestamps carry six fraction digits; SimpleDateFormat reads "SSS" as
            // milliseconds, so only the first three are kept. A trailing "Z" is read as UTC, and
            // any other offset is parsed with XXX, as in "+02:00".
            if (fechaStr.endsWith("Z"))
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);
            else
                format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.UK);
            // The zone matters only for the literal Z pattern. With the XXX pattern the offset in
            // the text decides the instant.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {
                // Strings with exactly three fraction digits pass unchanged, since the regex needs
                // at least one extra digit. A string with no fraction fails, because both patterns
                // require a dot and milliseconds.
                return format.parse(fechaStr.replaceFirst("(\\.\\d{3})\\d+", "$1"));
            } catch (Exception e) {
                log("Excepción parseando fecha", e);
            }
        }
        return null;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone, returning null for empty
     * input or a parse failure.
     */
    public static Date parseDateStringToDate(String fechaStr) {
        if (!TextUtils.isEmpty(fechaStr)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

            try {
                return format.parse(fechaStr);
            } catch (Exception e) {
                log("Excepción parseando fecha", e);
            }
        }
        return null;
    }

    /**
     * Rewrites a few pattern tokens into SimpleDateFormat letters before parsing. For example,
     * "Y-m-d\TH:i:sO" becomes "y-M-d'T'H:m:s". DateFormat.parse reads only as much text as the
     * pattern needs, so text after the seconds is ignored. The time is read in the default zone.
     */
    public static Date parseDateStringToDate(String fechaStr, String pattern) {
        if (fechaStr == null || pattern == null)
            return null;

        pattern = pattern
                .replace("\\T", "'T'")
                .replace("Y-", "y-")
                .replace("-m-", "-M-")
                .replace(":i:", ":m:")
                .replace(":sO", ":s");

        SimpleDateFormat formatoDelTexto = new SimpleDateFormat(pattern, Locale.getDefault());

        try {
            return formatoDelTexto.parse(fechaStr);
        } catch (ParseException e) {
            log("Excepción parseando fecha", e);
        }

        return null;
    }

    /**
     * Divides by 0.25 and then by 1080. For example, 270 gives 1080 and then 1.0.
     */
    public static float getPercentage(float x) {
        return x / 0.25f / 1080;
    }

    /**
     * Same arithmetic with 1920 as the divisor. For example, 480 gives 1920 and then 1.0.
     */
    public static float getPercentageHeigth(float x) {
        return x / 0.25f / 1920;
    }

    /************ flavors ************/

    public static boolean isSevillaFlavor() {
        // Each check in this section returns the constant false, so any code gated on these
        // methods always takes its default path.
        return false;
    }

    public static boolean isCuadernoAgrario() {
        return false;
    }

    public static boolean isPinkoFlavor() {
        return false;
    }

    public static boolean isAndaluciaDeporteFlavor() {
        return false;
    }

    public static boolean isBrocheroFlavor() {
        return false;
    }

    public static boolean isCientifixFlavor() {
        return false;
    }

    public static boolean isFundacionRealMadridFlavor() {
        return false;
    }

    public static boolean isIberdrolaFlavor() {
        return false;
    }

    public static boolean isCanalsurFlavor() {
        return false;
    }

    public static boolean isHolaFlavor() {
        return false;
    }

    public static boolean isExtTvFlavor() {
        return false;
    }

    public static boolean isCepsaFlavor() {
        // Independent of isUserCepsa, which reads a stored preference; this check is fixed at
        // false.
        return false;
    }

}
