package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A shop product.
 */
public class Product implements Serializable {

    private String id;
    private String name;
    private String u_model;
    private String short_description;
    private String image;
    private String image_big;
    private String description;
    // amount as text, e.g. "12.5"
    private String price;
    // price before a special price, "0.0" when none
    private String original_price;
    // tiered prices, passed through as the backend sends them
    private Object advanced_price;
    private List<Features> features;
    private List<ProductContent> contents;
    private List<Combination> combinations;

    public Product() {
    }

    public Product(String id, String name, String u_model, String short_description, String image, String image_big, String description, String price, String original_price, Object advanced_price, List<Features> features, List<ProductContent> contents, List<Combination> combinations) {
        this.id = id;
        this.name = name;
        this.u_model = u_model;
        this.short_description = short_description;
        this.image = image;
        this.image_big = image_big;
        this.description = description;
        this.price = price;
        this.original_price = original_price;
        this.advanced_price = advanced_price;
        this.features = features;
        this.contents = contents;
        this.combinations = combinations;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getU_model() {
        return u_model;
    }

    public String getShort_description() {
        return short_description;
    }

    public String getImage() {
        return image;
    }

    public String getImage_big() {
        return image_big;
    }

    public String getDescription() {
        return description;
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
