package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A product option (without its values). All its fields are sent to the backend with a direct
 * purchase's options (POST shop/direct_summary).
 */
public class Feature implements Serializable {

    private String id;
    private String name;
    private String description;
    private String type;
    private boolean required;

    public Feature() {
    }

    /**
     * Apart from deserialisation, this is the only way to set the fields. Only id has a getter;
     * the other fields are read when the object is serialised for the request.
     */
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
}
