package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;

/** An alert of the cart (e.g. a product no longer available). */
public class AlertApi2Cart implements Serializable {
    /**
     * Field names mirror the backend JSON keys, so renaming one stops it from being filled.
     */
    public String message;
}
