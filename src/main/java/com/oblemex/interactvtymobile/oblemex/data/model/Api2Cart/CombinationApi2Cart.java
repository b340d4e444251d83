package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;

/** An option value that makes up a child product. */
public class CombinationApi2Cart implements Serializable {
    /**
     * Together they form the same pair as one entry of Combination.featuresMaps: option id to
     * option value id.
     */
    public String option_id;
    public String option_value_id;
}
