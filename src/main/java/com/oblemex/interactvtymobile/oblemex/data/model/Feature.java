package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A product option (without its values).
 */
public class Feature implements Serializable {

    private String id;
    private String name;
    private String description;
    private String type;
    private boolean required;

    public Feature() {
    }

    public Feature(String id, String name, String description, String type, boolean required) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.required = required;
    }

    public String getId() {
        return id;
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
