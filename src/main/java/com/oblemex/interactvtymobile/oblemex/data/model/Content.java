/*
 * Holds one media content as the backend returns it. It links to its resources, related category
 * items and products, and its fields are read through getters. is_favorite is the only field with
 * a setter. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A media content (GET contents/{id}).
 */
public class Content implements Serializable {

    private int id;
    private String name;
    private String description;
    private List<ContentResource> content_resources;
    /**
     * Related items are ContentCategory entries (is_final items), not Content objects.
     */
    private List<ContentCategory> related_contents;
    private List<Product> content_products;
    // ISO text, see Utils.parseIsoStringToDate
    private String createdAt;
    private String hashtag;
    private int duration;
    private String static_url;
    private String trailer;
    private String background;
    private String alternative_image;
    private String image;
    private InAppPurchase inapppurchase;
    private boolean is_premium;
    private boolean is_paid;
    // favourite id, 0 when not a favourite
    private int is_favorite;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<ContentResource> getContent_resources() {
        return content_resources;
    }

    public List<ContentCategory> getRelated_contents() {
        return related_contents;
    }

    public List<Product> getContent_products() {
        return content_products;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getHashtag() {
        return hashtag;
    }

    public int getDuration() {
        return duration;
    }

    public String getStatic_url() {
        return static_url;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getBackground() {
        return background;
    }

    public String getAlternative_image() {
        return alternative_image;
    }

    public String getImage() {
        return image;
    }

    public InAppPurchase getInapppurchase() {
        return inapppurchase;
    }

    public boolean is_premium() {
        return is_premium;
    }

    public boolean is_paid() {
        return is_paid;
    }

    /**
     * Despite the name, this returns the favourite id rather than a boolean; test it against 0.
     */
    public int isIs_favorite() {
        return is_favorite;
    }

    /**
     * Lets a screen update the object after a change: pass the new favourite id, or 0 once the
     * favourite is removed.
     */
    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }
}
