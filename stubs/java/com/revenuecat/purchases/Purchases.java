/*
 * Stand-in for com.revenuecat.purchases.Purchases (RevenueCat purchases-android 4.x) and, behind it,
 * the Play store (Google Play Billing). Neither can be reached here. The store starts with no
 * products on sale and declines every purchase ("not available"); only a test's own calls change
 * that: putStoreProduct puts a product on sale, setPurchasesApproved makes purchases go through.
 * In this build OblemexApp.appPurchases stays null (no store key), so the app never configures it.
 * Answers arrive on the main thread, as the real SDK's callbacks do.
 */
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.interfaces.GetSkusResponseListener;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Purchases {
    /** Store side: products on sale by SKU, and whether the store lets purchases through. */
    private static final Map<String, SkuDetails> storeProducts = new LinkedHashMap<>();
    private static boolean purchasesApproved = false;

    private String appUserID;
    private final Map<String, String> attributes = new HashMap<>();
    private final Set<String> purchasedSkus = new HashSet<>();

    private Purchases() {
        this.appUserID = anonymousId();
    }

    /** The API key would identify the app to RevenueCat's servers; the stand-in talks to none. */
    public static Purchases configure(Context context, String apiKey) {
        return new Purchases();
    }

    /** Test control (the store console): puts a product on sale at a formatted price. */
    public static void putStoreProduct(String sku, String formattedPrice) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", "inapp");
            json.put("price", formattedPrice);
            storeProducts.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Test control: whether the store accepts payments (declined by default). */
    public static void setPurchasesApproved(boolean approved) {
        purchasesApproved = approved;
    }

    public String getAppUserID() {
        return appUserID;
    }

    public void identify(String newAppUserID) {
        if (newAppUserID != null && !newAppUserID.equals(appUserID)) {
            appUserID = newAppUserID;
            purchasedSkus.clear();
        }
    }

    /** Logs the user out: back to a fresh anonymous user. */
    public void reset() {
        appUserID = anonymousId();
        attributes.clear();
        purchasedSkus.clear();
    }

    /** Subscriber attributes; a null value removes the attribute. */
    public void setAttributes(Map<String, String> attributes) {
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            if (entry.getValue() == null) {
                this.attributes.remove(entry.getKey());
            } else {
                this.attributes.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Nothing to drop: the stand-in keeps no cache, every answer comes from the store state. */
    public void invalidatePurchaserInfoCache() {
    }

    /** The store's details for those SKUs that are on sale (possibly none). */
    public void getNonSubscriptionSkus(List<String> skus, final GetSkusResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = storeProducts.get(sku);
            if (details != null) {
                found.add(details);
            }
        }
        onMain(() -> listener.onReceived(found));
    }

    public void purchaseProduct(Activity activity, final SkuDetails skuDetails, final MakePurchaseListener listener) {
        final String sku = skuDetails.getSku();
        if (purchasedSkus.contains(sku)) {
            onMain(() -> listener.onError(new PurchasesError(PurchasesErrorCode.ProductAlreadyPurchasedError, sku), false));
            return;
        }
        if (!purchasesApproved || !storeProducts.containsKey(sku)) {
            onMain(() -> listener.onError(new PurchasesError(PurchasesErrorCode.ProductNotAvailableForPurchaseError,
                    "Producto no disponible: " + sku), false));
            return;
        }
        final Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("obfuscatedAccountId", appUserID);
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        purchasedSkus.add(sku);
        final PurchaserInfo info = new PurchaserInfo(purchasedSkus);
        onMain(() -> listener.onCompleted(purchase, info));
    }

    private static String anonymousId() {
        return "$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "");
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
