/*
 * Keeps the app's settings and session in one private SharedPreferences file, opened on each call
 * through the application instance, so every method needs OblemexApp to exist. Typed getters and
 * setters sit beside session helpers. setTokens records the login tokens and their expiry, flags
 * are stored as booleans, the location as two strings, and the platform as name, shop flag,
 * currency and client id. Writes use apply, so they reach the in-memory preferences at once and
 * the disk later. clear keeps only the backend URL, which getApiUrlBase prefers over the string
 * resource.
 */
package com.oblemex.interactvtymobile.oblemex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;

/**
 * The app's settings and session data, kept in one SharedPreferences file. Called as
 * {@code PreferencesManager.Companion.x()}.
 */
public class PreferencesManager {

    /**
     * The only Companion instance, since its constructor is private; every call goes through it.
     */
    public static final Companion Companion = new Companion();

    /**
     * A different name would open a different, empty file, so data saved under this one would no
     * longer be found.
     */
    private static final String PREFS_NAME = "oblemex_prefs";
    /**
     * The same literal key is written by StartApp and kept by clear().
     */
    private static final String KEY_API_URL_BASE = "api_url_base";
    // The access token key is also removed by name at logout (MyAccountFragment)
    private static final String KEY_ACCESS_TOKEN = "TOKENACCES";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    /**
     * Expiry in epoch milliseconds; getLong returns 0 when it was never set.
     */
    private static final String KEY_EXPIRES = "expiresdate";
    private static final String KEY_LOGGED = "isLogged";
    private static final String KEY_DEMO = "USERDEMO";
    private static final String KEY_CEPSA = "isCepsa";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_SHOP = "isShop";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_NAME = "name";
    private static final String KEY_SURNAME = "surname";

    private PreferencesManager() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Opens the file through OblemexApp.getInstance() on every call; if no application
         * instance exists yet, this throws NullPointerException.
         */
        private SharedPreferences prefs() {
            return OblemexApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        public String getString(String key) {
            return prefs().getString(key, null);
        }

        public String getString(String key, String defaultValue) {
            return prefs().getString(key, defaultValue);
        }

        /** A null value removes the key. */
        public void putString(String key, String value) {
            prefs().edit().putString(key, value).apply();
        }

        public void putBoolean(String key, boolean value) {
            prefs().edit().putBoolean(key, value).apply();
        }

        public void putInt(String key, int value) {
            prefs().edit().putInt(key, value).apply();
        }

        public int getInt(String key) {
            // A missing key reads as 0, the same as a stored 0.
            return prefs().getInt(key, 0);
        }

        public boolean getBoolean(String key) {
            return prefs().getBoolean(key, false);
        }

        /** 0 when the key is absent. */
        public long getLong(String key) {
            return prefs().getLong(key, 0L);
        }

        public void remove(String key) {
            prefs().edit().remove(key).apply();
        }

        /** Removes everything but the backend URL setting ("api_url_base"). */
        public void clear() {
            // Read before clearing, because clear() would drop it too.
            String base = prefs().getString(KEY_API_URL_BASE, null);
            // Editor.clear is applied before the editor's puts whatever their order, so the URL
            // survives. If no URL was stored, putString with null removes the key and the file
            // ends up empty.
            prefs().edit().clear().putString(KEY_API_URL_BASE, base).apply();
        }

        /** Base URL of the backend, ending with "/": the "api_url_base" preference if set, else R.string.api_url_base. */
        public String getApiUrlBase() {
            String base = prefs().getString(KEY_API_URL_BASE, null);
            // With no override stored, this returns the resource string.
            return base != null ? base : OblemexApp.getInstance().getString(R.string.api_url_base);
        }

        public String getAuthHeaderToken() {
            // A missing token falls back to an empty string, so the header is never null.
            return "Bearer " + prefs().getString(KEY_ACCESS_TOKEN, "");
        }

        /**
         * Saves the tokens of a login, the expiry time (now + expires_in seconds, in epoch ms) and
         * the logged flag; returns the access token.
         */
        public String setTokens(LoginResponse loginResponse, boolean isLogin) {
            // One editor, so all four values are applied together. For example, expires_in 3600 at
            // a clock of 1,000,000 ms stores 1,000,000 + 3,600,000 = 4,600,000. Passing isLogin
            // false stores the logged flag as false.
            prefs().edit()
                    .putString(KEY_ACCESS_TOKEN, loginResponse.getAccess_token())
                    .putString(KEY_REFRESH_TOKEN, loginResponse.getRefresh_token())
                    .putLong(KEY_EXPIRES, System.currentTimeMillis() + loginResponse.getExpires_in() * 1000L)
                    .putBoolean(KEY_LOGGED, isLogin)
                    .apply();
            // Returned from the response, not read back from the preferences.
            return loginResponse.getAccess_token();
        }

        public boolean isUserLogged() {
            // false until setTokens with isLogin true or setUserIsLogged has run.
            return prefs().getBoolean(KEY_LOGGED, false);
        }

        public void setUserIsLogged() {
            putBoolean(KEY_LOGGED, true);
        }

        public void setUserIsNotLogged() {
            putBoolean(KEY_LOGGED, false);
        }

        public void setUserIsDemo() {
            putBoolean(KEY_DEMO, true);
        }

        public void setUserIsNotDemo() {
            putBoolean(KEY_DEMO, false);
        }

        public boolean isUserCepsa() {
            return prefs().getBoolean(KEY_CEPSA, false);
        }

        public void setUserCepsa(boolean isCepsa) {
            putBoolean(KEY_CEPSA, isCepsa);
        }

        public void setUserName(String name, String surname) {
            prefs().edit().putString(KEY_NAME, name).putString(KEY_SURNAME, surname).apply();
        }

        /** A null location removes the stored one. */
        public void setLocation(Location location) {
            // One editor, so latitude and longitude are always written or removed together.
            SharedPreferences.Editor editor = prefs().edit();
            if (location == null) {
                editor.remove(KEY_LATITUDE).remove(KEY_LONGITUDE);
            } else {
                editor.putString(KEY_LATITUDE, String.valueOf(location.getLatitude()))
                        .putString(KEY_LONGITUDE, String.valueOf(location.getLongitude()));
            }
            editor.apply();
        }

        /** The stored location, or null when none was stored. */
        public Location getLocation() {
            String lat = prefs().getString(KEY_LATITUDE, null);
            String lon = prefs().getString(KEY_LONGITUDE, null);
            // Both parts are needed; if either is missing, there is no location.
            if (lat == null || lon == null) return null;
            // Only latitude and longitude are restored; time, accuracy and the other fields keep
            // their defaults.
            Location location = new Location("preferences");
            // The strings were written by String.valueOf(double), so parseDouble gives back the
            // same values.
            location.setLatitude(Double.parseDouble(lat));
            location.setLongitude(Double.parseDouble(lon));
            return location;
        }

        /** Saves the platform's OAuth client id under Globals.CLIENT_ID_DATA. */
        public void setClientData(Platform platform) {
            // Writes only the client id, unlike setPlatformData, which also saves the name, shop
            // flag and currency.
            putString(Globals.CLIENT_ID_DATA, platform.getClient_id());
        }

        /** Saves the platform: its name (under Globals.PLATFNAME), "isShop", "currency" and its client id. */
        public void setPlatformData(Platform platform) {
            // All four values go in one editor and are applied together.
            prefs().edit()
                    .putString(Globals.PLATFNAME, platform.getName())
                    .putBoolean(KEY_SHOP, platform.getIs_shop())
                    .putString(KEY_CURRENCY, platform.getCurrency())
                    .putString(Globals.CLIENT_ID_DATA, platform.getClient_id())
                    .apply();
        }
    }
}
