package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A device linked to the user.
 */
public class Device implements Serializable {

    // sent back with the user (PUT users/{id})
    private String uid;
    private String name;
    // ISO text with 6 fraction digits
    private String modified_at;
    // IOS, AND, TVI, LG, SAM, TVA or WEB
    private String device_type;

    public String getName() {
        return name;
    }

    /**
     * Kept as text. With 6 fraction digits it needs a pattern that accepts microseconds.
     */
    public String getModified_at() {
        return modified_at;
    }

    public String getDevice_type() {
        return device_type;
    }
}
