package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A value of a product option.
 */
public class Values implements Serializable {

    private String id;
    private String name;
    // price increment as text
    private String price;
    private String type_price;

    public Values() {
    }

    public Values(String id, String name, String price, String type_price) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.type_price = type_price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getType_price() {
        return type_price;
    }
}
