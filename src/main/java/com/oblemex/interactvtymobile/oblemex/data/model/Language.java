package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * The language of a country.
 */
public class Language implements Serializable {

    // e.g. "es"
    private String locale;

    /**
     * A short language code such as "es", not a display name.
     */
    public String getLocale() {
        return locale;
    }
}
