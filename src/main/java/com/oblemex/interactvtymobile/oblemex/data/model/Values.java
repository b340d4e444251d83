package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A value of a product option.
 */
public class Values implements Serializable {

    private String id;

    /**
     * Used by Gson; id stays null until the JSON sets it.
     */
    public Values() {
    }

    // only the id is read
    public Values(String id, String name, String price, String type_price) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
