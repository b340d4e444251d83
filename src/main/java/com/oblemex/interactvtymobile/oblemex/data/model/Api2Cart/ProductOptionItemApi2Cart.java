package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;

/** An item (value) of a product option. */
public class ProductOptionItemApi2Cart implements Serializable {
    public String id;
    public String name;
    // price increment as text, e.g. "2.5"
    public String price;
    /**
     * Kept as text like price and not interpreted here.
     */
    public String type_price;
}
