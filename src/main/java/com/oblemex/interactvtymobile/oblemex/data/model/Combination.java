package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A purchasable combination (child product) of a product's option values.
 */
public class Combination implements Serializable {

    // option id -> option value id
    public HashMap<String, String> featuresMaps;
    public String id;
    public boolean available;
    /**
     * Boxed: null when the price is unknown, which is distinct from 0.
     */
    public Double price;
    // tiered prices, passed through as the backend sends them
    public Object advanced_prices;
    public String image;

    /**
     * Fields are filled by direct assignment after construction.
     */
    public Combination() {
    }
}
