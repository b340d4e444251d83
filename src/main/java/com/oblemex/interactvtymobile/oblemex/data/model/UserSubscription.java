package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A subscription held by the user (element of User.getSubscriptions()).
 */
public class UserSubscription implements Serializable {

    private Subscription subscription;
    private String expiration_date;
    // "CAN" once cancelled
    private String status;

    public Subscription getSubscription() {
        return subscription;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The only setter in these models, so a held copy can be marked "CAN" without fetching the
     * user again.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
