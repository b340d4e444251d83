/*
 * Stand-in for com.revenuecat.purchases.PurchasesErrorCode (RevenueCat purchases-android 4.x): the
 * one code the stand-in store reports. The app compares error.getCode().name().
 */
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    ProductNotAvailableForPurchaseError
}
