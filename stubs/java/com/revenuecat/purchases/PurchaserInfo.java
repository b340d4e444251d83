/*
 * Stand-in for com.revenuecat.purchases.PurchaserInfo (RevenueCat purchases-android 4.x): what the
 * user owns, as the stand-in store knows it.
 */
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PurchaserInfo {
    private final Set<String> allPurchasedSkus;

    PurchaserInfo(Set<String> allPurchasedSkus) {
        this.allPurchasedSkus = Collections.unmodifiableSet(new HashSet<>(allPurchasedSkus));
    }

    public Set<String> getAllPurchasedSkus() {
        return allPurchasedSkus;
    }
}
