package com.oblemex.interactvtymobile.oblemex;

/**
 * App-wide constants and the update data found by Utils.checkForUpdate.
 */
public class Globals {

    // false in this build: a single-platform app (PlatformsActivity belongs to the multi-platform build)
    public static final boolean ISPLATAFORMA = false;

    // Preference key of the platform name
    public static final String PLATFNAME = "PLATFNAME";
    // Preference key of the platform's OAuth client id (saved by PreferencesManager.setPlatformData)
    public static final String CLIENT_ID_DATA = "client_id";

    // Version segment of the API URLs (carries its own slash)
    public static final String API_VERSION = "v1/";
    // Path prefix of the children (combinations) of a product, followed by the product id
    public static final String API_SHOP_PRODUCT_CHILD = "shop/products/children/";

    // URL of the newer APK and its version code, when an update is available
    public static String UPDATE_NAME = "";
    /**
     * Mutable statics: set at run time, shared by every screen, and lost when the process ends.
     */
    public static int UPDATE_VERSION = 0;

    // Countly view names
    public static final String STATS_RootSettings = "Ajustes";
    /**
     * These texts are the reported view names. Renaming one starts a new series in the statistics.
     */
    public static final String STATS_ContentCategory = "Categoría";
    public static final String STATS_ContentDetail = "Detalle de contenido";
    public static final String STATS_ContentView = "Reproducción de contenido";
    public static final String STATS_Test = "Test";
    public static final String STATS_Plain = "Texto";
}
