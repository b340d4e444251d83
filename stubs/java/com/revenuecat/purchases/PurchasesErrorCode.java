/*
 * Stand-in for com.revenuecat.purchases.PurchasesErrorCode (RevenueCat purchases-android 4.x): the
 * codes the stand-in store reports. The app compares error.getCode().name().
 */
package com.revenuecat.purchases;

public enum PurchasesErrorCode {
    ProductNotAvailableForPurchaseError("The product is not available for purchase."),
    ProductAlreadyPurchasedError("This product is already active for the user.");

    private final String description;

    PurchasesErrorCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
