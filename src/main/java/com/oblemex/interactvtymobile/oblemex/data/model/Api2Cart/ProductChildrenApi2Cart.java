package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;
import java.util.List;

/** A child product: one combination of option values with its own price and images. */
public class ProductChildrenApi2Cart implements Serializable {
    public String id;
    public boolean avail_for_sale;
    /**
     * Boxed: null when no price is sent, which is distinct from 0.
     */
    public Double default_price;
    // tiered prices, passed through as the backend sends them
    public Object advanced_price;
    public List<ImageApi2Cart> images;
    /**
     * The option values that together identify this child.
     */
    public List<CombinationApi2Cart> combination;
}
