/*
 * Stand-in for com.revenuecat.purchases.PurchasesError (RevenueCat purchases-android 4.x): its code.
 */
package com.revenuecat.purchases;

public class PurchasesError {
    private final PurchasesErrorCode code;

    public PurchasesError(PurchasesErrorCode code) {
        this.code = code;
    }

    public PurchasesErrorCode getCode() {
        return code;
    }
}
