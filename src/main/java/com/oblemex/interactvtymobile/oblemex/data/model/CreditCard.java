/*
 * Holds a saved card's displayable details: id, brand, last four digits and expiry month and year
 * as ints, all read only through getters.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A saved credit card of the user.
 */
public class CreditCard implements Serializable {

    private String id;
    // "MasterCard", "American Express", "Visa"...
    private String brand;
    private String last4;
    private int exp_month;
    private int exp_year;

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getLast4() {
        return last4;
    }

    public int getExp_month() {
        return exp_month;
    }

    public int getExp_year() {
        return exp_year;
    }
}
