package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;

/** A special (offer) price of a product, valid between created_at and expired_at when they are set. */
public class SpecialPriceApi2Cart implements Serializable {
    public boolean avail;
    /**
     * Either date may be null, which leaves that side of the range open.
     */
    public DateApi2Cart created_at;
    public DateApi2Cart expired_at;
    public Double value;
}
