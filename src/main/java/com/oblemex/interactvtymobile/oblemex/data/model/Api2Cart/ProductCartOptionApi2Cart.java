package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;

/** The option item chosen for a product in the cart (for "text" options, the text itself). */
public class ProductCartOptionApi2Cart implements Serializable {
    public String option_id;
    /**
     * Holds either an item reference or free text, depending on the option's type.
     */
    public String selected_option;
}
