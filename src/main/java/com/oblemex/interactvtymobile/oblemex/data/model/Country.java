package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A country of the platform.
 */
public class Country implements Serializable {

    private int id;
    // country name shown in the spinners
    private String country;
    /**
     * Links the country to the locale code of its language.
     */
    private Language language;

    public int getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public Language getLanguage() {
        return language;
    }
}
