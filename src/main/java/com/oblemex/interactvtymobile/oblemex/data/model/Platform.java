package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A platform (the app's tenant): its settings, legal texts and countries. Gson model.
 */
public class Platform implements Serializable {

    // platform name, the one in R.string.platform_name
    private String name;
    private String client_id;
    private List<Country> countries;
    private String legal_warning;
    private String privacy_policy;
    private String cookies_policy;
    /**
     * Primitive flags read false when the JSON omits them.
     */
    private boolean is_ads;
    // may be null: the platform does not say
    private Boolean is_subscriptions;
    /**
     * Starts as false, so a shop flag absent from the JSON reads as no shop, while
     * is_subscriptions stays null.
     */
    private Boolean is_shop = false;
    private boolean is_invoice;
    private String terms_url;
    private String currency;
    private boolean only_stripe;
    // "EPO" when subscriptions are paid on the Epoch page
    private String external_pay_method;
    private String web_url;

    public String getName() {
        return name;
    }

    public String getClient_id() {
        return client_id;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public String getLegal_warning() {
        return legal_warning;
    }

    public String getPrivacy_policy() {
        return privacy_policy;
    }

    public String getCookies_policy() {
        return cookies_policy;
    }

    public boolean isIs_ads() {
        return is_ads;
    }

    /**
     * Boxed: unboxing the result directly throws NullPointerException when the platform sent no
     * value.
     */
    public Boolean getIs_subscriptions() {
        return is_subscriptions;
    }

    public Boolean getIs_shop() {
        return is_shop;
    }

    public boolean isIs_invoice() {
        return is_invoice;
    }

    public String getTerms_url() {
        return terms_url;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isOnly_stripe() {
        return only_stripe;
    }

    public String getExternal_pay_method() {
        return external_pay_method;
    }

    public String getWeb_url() {
        return web_url;
    }
}
