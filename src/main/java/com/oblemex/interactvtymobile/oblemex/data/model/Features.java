package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * An option of a product with its possible values.
 */
public class Features implements Serializable {

    private String id;
    private List<Values> values;
    private String description;

    public Features() {
    }

    // name, type and required are not read
    public Features(String id, List<Values> values, String name, String description, String type, boolean required) {
        this.id = id;
        this.values = values;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same list passed to the constructor, which is stored as is, so later changes to
     * that list show here.
     */
    public List<Values> getValues() {
        return values;
    }

    public String getDescription() {
        return description;
    }
}
