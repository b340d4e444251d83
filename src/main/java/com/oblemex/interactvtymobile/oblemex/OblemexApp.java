package com.oblemex.interactvtymobile.oblemex;

import android.app.Activity;
import android.app.Application;

import com.oblemex.interactvtymobile.oblemex.di.AppComponent;
import com.oblemex.interactvtymobile.oblemex.di.AppModule;
import com.oblemex.interactvtymobile.oblemex.di.DaggerAppComponent;
import com.oblemex.interactvtymobile.oblemex.di.DaggerPlayerComponent;
import com.oblemex.interactvtymobile.oblemex.di.PlayerComponent;
import com.oblemex.interactvtymobile.oblemex.di.PlayerModule;
import com.revenuecat.purchases.Purchases;

/**
 * The constructed instance is reachable statically, so code without a Context, such as
 * PreferencesManager, can reach preferences and resources.
 */
public class OblemexApp extends Application {

    private static OblemexApp instance;

    // RevenueCat client; null in this build (no store key), so in-app purchases are not available
    public static Purchases appPurchases;

    private AppComponent component;

    public OblemexApp() {
        // Set at construction so field initializers of the first Activity can already use it
        instance = this;
    }

    /**
     * Null until the Application has been constructed.
     */
    public static OblemexApp getInstance() {
        return instance;
    }

    /**
     * Built on the first call and reused afterwards.
     */
    public AppComponent getComponent() {
        if (component == null) {
            component = DaggerAppComponent.builder().appModule(new AppModule()).build();
        }
        return component;
    }

    /**
     * Builds a new component on every call, bound to the given Activity; it is never cached.
     */
    public PlayerComponent getPlayerComponent(Activity activity) {
        return DaggerPlayerComponent.builder().playerModule(new PlayerModule(activity)).build();
    }
}
