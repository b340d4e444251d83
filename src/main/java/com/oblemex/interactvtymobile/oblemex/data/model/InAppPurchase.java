package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * In-app purchase data of a premium content or category.
 */
public class InAppPurchase implements Serializable {

    // paid outside the app store
    private boolean is_manual;
    /**
     * Primitive, so it cannot be null; a missing price and 0.0 look alike.
     */
    private double price;
    // store product code
    private String code;

    public boolean isIs_manual() {
        return is_manual;
    }

    public double getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }
}
