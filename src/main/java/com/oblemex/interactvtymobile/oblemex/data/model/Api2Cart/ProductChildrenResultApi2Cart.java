package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;
import java.util.List;

/** Answer of GET shop/products/children/{id}: the combinations (children) of a product. */
public class ProductChildrenResultApi2Cart implements Serializable {
    /**
     * Taken from the answer as sent, not counted from children.
     */
    public int total_count;
    public List<ProductChildrenApi2Cart> children;
}
