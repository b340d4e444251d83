package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * The value chosen for a product option.
 */
public class SelectedValue implements Serializable {

    private String id;
    private String name;
    /**
     * Primitive: an absent price reads as 0.0, not null.
     */
    private double price;
    // sent to the backend with a direct purchase's options (POST shop/direct_summary)
    private String type_price;

    public SelectedValue() {
    }

    public SelectedValue(String id, String name, double price, String type_price) {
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

    /**
     * type_price has no getter; it leaves this object only when the object is serialized.
     */
    public double getPrice() {
        return price;
    }
}
