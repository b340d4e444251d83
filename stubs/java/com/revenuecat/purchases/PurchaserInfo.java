/*
 * Stand-in for com.revenuecat.purchases.PurchaserInfo (RevenueCat purchases-android 4.x): what the
 * user owns after a purchase. The stand-in store completes no purchase, so none is made; the app
 * only names the type.
 */
package com.revenuecat.purchases;

public class PurchaserInfo {
}
