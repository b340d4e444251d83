/*
 * Pairs a product option (Feature) with its chosen SelectedValue; the empty constructor leaves
 * both null.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A product option with the value chosen for it.
 */
public class FeaturesSelected implements Serializable {

    private Feature feature;
    private SelectedValue value;

    public FeaturesSelected() {
    }

    public FeaturesSelected(Feature feature, SelectedValue value) {
        this.feature = feature;
        this.value = value;
    }

    public Feature getFeature() {
        return feature;
    }

    public SelectedValue getValue() {
        return value;
    }
}
