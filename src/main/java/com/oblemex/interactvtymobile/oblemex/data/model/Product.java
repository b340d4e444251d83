/*
 * Describes a shop product as the backend sends it: text prices, an image URL, its feature list
 * and combinations. Gson fills it inside cart lines, and CartPresenter.getDirectSummary reads its
 * id when it builds a direct purchase summary request.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A shop product.
 */
public class Product implements Serializable {

    private String id;
    private String name;
    private String short_description;
    private String image;
    // amount as text, e.g. "12.5"
    private String price;
    // price before a special price, "0.0" when none
    private String original_price;
    private List<Features> features;
    private List<Combination> combinations;

    /**
     * Gson can build an instance through this no-arg constructor and then set the private fields
     * by reflection.
     */
    public Product() {
    }

    // u_model, image_big, description, advanced_price and contents are not read
    public Product(String id, String name, String u_model, String short_description, String image, String image_big, String description, String price, String original_price, Object advanced_price, List<Features> features, List<ProductContent> contents, List<Combination> combinations) {
        this.id = id;
        this.name = name;
        this.short_description = short_description;
        this.image = image;
        this.price = price;
        this.original_price = original_price;
        // Both lists are kept as given, so a null list stays null.
        this.features = features;
        this.combinations = combinations;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShort_description() {
        return short_description;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public List<Features> getFeatures() {
        return features;
    }

    public List<Combination> getCombinations() {
        return combinations;
    }
}
