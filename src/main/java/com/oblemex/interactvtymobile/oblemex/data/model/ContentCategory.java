/*
 * Describes one node of the content tree. It is either a category with sub-categories and content
 * items, or, when is_final is set, a content item whose id is a Content id. Both lists hold this
 * same type, so the tree can nest to any depth.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A content category, or a content item inside one (is_final).
 */
public class ContentCategory implements Serializable {

    private int id;
    private String name;
    private String description;
    private String image;
    private String image_mobile;
    private boolean is_premium;
    private boolean is_paid;
    // true for a content item (id = Content id)
    private boolean is_final;
    private InAppPurchase inapppurchase;
    private List<ContentCategory> child_categories;
    // content items of the category
    private List<ContentCategory> category_content;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getImage_mobile() {
        return image_mobile;
    }

    public boolean is_premium() {
        return is_premium;
    }

    public boolean is_paid() {
        return is_paid;
    }

    public boolean is_final() {
        return is_final;
    }

    public InAppPurchase getInapppurchase() {
        return inapppurchase;
    }

    /**
     * Returned as stored, so it is null when the field was never filled, unlike ContentResource's
     * interactivity list.
     */
    public List<ContentCategory> getChild_categories() {
        return child_categories;
    }

    public List<ContentCategory> getCategory_content() {
        return category_content;
    }
}
