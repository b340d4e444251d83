/*
 * Holds a delivery zone's code and name; the code is the value User.delivery_zone stores.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A delivery zone (GET zones).
 */
public class Zone implements Serializable {

    private String cod;
    private String name;

    public String getCod() {
        return cod;
    }

    public String getName() {
        return name;
    }
}
