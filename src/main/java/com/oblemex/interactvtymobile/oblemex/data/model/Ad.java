package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * An ad of a content.
 */
public class Ad implements Serializable {

    /**
     * Selects which of the two URL fields below describes the ad.
     */
    private boolean external;
    // the tag of the external ad service, read only when external
    private String external_ads_url;
    // the video of an internal ad
    private String video_url;
    // PRE, MID or POS
    private String type;

    public boolean getExternal() {
        return external;
    }

    public String getExternal_ads_url() {
        return external_ads_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getType() {
        return type;
    }
}
