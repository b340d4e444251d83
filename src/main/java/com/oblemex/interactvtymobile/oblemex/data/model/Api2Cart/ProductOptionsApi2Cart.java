package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;
import java.util.List;

/** An option of a product (size, colour, text...) with its items. */
public class ProductOptionsApi2Cart implements Serializable {
    public String id;
    public String name;
    public String description;
    // "text" for free text, otherwise a choice among option_items
    public String type;
    /**
     * Both flags are taken as sent; nothing in this class enforces them.
     */
    public boolean required;
    public boolean available;
    /**
     * Used for choice options; a "text" option gets its value from the user instead.
     */
    public List<ProductOptionItemApi2Cart> option_items;
}
