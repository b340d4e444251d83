/*
 * Stand-in for com.revenuecat.purchases.Purchases (RevenueCat purchases-android 4.x) and, behind it,
 * the Play store. Neither can be reached here, and in this build OblemexApp.appPurchases stays null
 * (no store key), so no instance exists. It holds only the members the app calls: it keeps no user,
 * attributes or purchases, and every purchase answers "not available".
 */
package com.revenuecat.purchases;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;

import java.util.Map;

public class Purchases {

    public void identify(String newAppUserID) {
    }

    public void reset() {
    }

    public void setAttributes(Map<String, String> attributes) {
    }

    public void invalidatePurchaserInfoCache() {
    }

    public void purchaseProduct(Activity activity, SkuDetails skuDetails, MakePurchaseListener listener) {
        // Always fails, synchronously, with a fixed code.
        listener.onError(new PurchasesError(PurchasesErrorCode.ProductNotAvailableForPurchaseError), false);
    }
}
