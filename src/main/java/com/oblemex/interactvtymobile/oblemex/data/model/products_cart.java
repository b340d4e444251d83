/*
 * Holds one cart line: its id, the product, the chosen features, the quantity and a numeric price.
 * Gson fills a list of these from the products array of GET shop/cart, and CartAdapter draws each
 * one as a row.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A line of the shopping cart.
 */
public class products_cart implements Serializable {

    private String id;
    private Product product;
    private List<FeaturesSelected> features;
    private int quantity;
    /**
     * A double, unlike Product's text price; CartAdapter formats it with Utils.convertCurrency.
     */
    private double price;

    public products_cart() {
    }

    public products_cart(String id, Product product, List<FeaturesSelected> features, int quantity, double price) {
        this.id = id;
        this.product = product;
        this.features = features;
        this.quantity = quantity;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public Product getProduct() {
        return product;
    }

    public List<FeaturesSelected> getFeatures() {
        return features;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }
}
