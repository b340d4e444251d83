/*
 * Holds one subscription plan: numeric id, name, text price, billing interval, free trial days,
 * device limit as text and description, each read through a getter.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A subscription plan of the platform.
 */
public class Subscription implements Serializable {

    private int id;
    private String name;
    // amount as text, e.g. "9.99"
    private String price;
    // e.g. "month" (a string resource name)
    private String interval;
    /**
     * A plain int, so it reads 0 when the answer has no value for it.
     */
    private int freeDays;
    private String max_devices;
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getInterval() {
        return interval;
    }

    public int getFreeDays() {
        return freeDays;
    }

    public String getMax_devices() {
        return max_devices;
    }

    public String getDescription() {
        return description;
    }
}
