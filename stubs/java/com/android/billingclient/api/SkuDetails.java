/*
 * Stand-in for com.android.billingclient.api.SkuDetails (Google Play Billing Library): a product as
 * the store lists it. There is no store in this build, so none is made; the app reads only its price.
 */
package com.android.billingclient.api;

/**
 * Abstract here; the library's class is concrete.
 */
public abstract class SkuDetails {

    /** The formatted price, including its currency sign. */
    public abstract String getPrice();
}
