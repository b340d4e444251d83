package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * An ad of a content.
 */
public class Ad implements Serializable {

    private boolean external;
    private String external_ads_url;
    // PRE, MID or POS
    private String type;

    public boolean getExternal() {
        return external;
    }

    public String getExternal_ads_url() {
        return external_ads_url;
    }

    public String getType() {
        return type;
    }
}
