package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;
import java.util.List;

/** A shop product as the backend sends it. */
public class ProductApi2Cart implements Serializable {
    public String id;
    public String name;
    public String u_model;
    public String short_description;
    public List<ImageApi2Cart> images;
    /**
     * Boxed, so a missing price stays null instead of reading as 0.
     */
    public Double price;
    /**
     * May be null or unavailable; see SpecialPriceApi2Cart for when it applies.
     */
    public SpecialPriceApi2Cart special_price;
    // tiered prices, passed through as the backend sends them
    public Object advanced_price;
    public List<ProductOptionsApi2Cart> product_options;
}
