package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * An option of a product with its possible values.
 */
public class Features implements Serializable {

    private String id;
    private List<Values> values;
    private String name;
    private String description;
    private String type;
    private boolean required;

    public Features() {
    }

    public Features(String id, List<Values> values, String name, String description, String type, boolean required) {
        this.id = id;
        this.values = values;
        this.name = name;
        this.description = description;
        this.type = type;
        this.required = required;
    }

    public String getId() {
        return id;
    }

    public List<Values> getValues() {
        return values;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public boolean getRequired() {
        return required;
    }
}
