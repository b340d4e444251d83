package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * The file of a content resource.
 */
public class ResourceFile implements Serializable {

    /**
     * Set only from the JSON; the class has no constructor or setters.
     */
    private String name;
    // URL of the file
    private String media;

    public String getName() {
        return name;
    }

    public String getMedia() {
        return media;
    }
}
