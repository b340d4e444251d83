/*
 * Holds a plain text interactivity's title and text, each read through its getter.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A plain text interactivity (GET plains/{id}).
 */
public class Plain implements Serializable {

    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
