/*
 * Holds the logged user's profile, contact and address data, devices, delivery zone, ad consent
 * and subscriptions. CartPresenter.getUser fills it with Gson from the users/me answer, while the
 * full constructor builds one by hand.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * The logged user (GET users/me, PUT users/{id}). Gson model.
 */
public class User implements Serializable {

    private int id;
    private String nif;
    private String username;
    private String first_name;
    private String last_name;
    private String email;
    // "F" or "M"
    private String gender;
    /**
     * Boxed so that an absent age stays null instead of becoming 0.
     */
    private Integer age;
    private String phone;
    private String address;
    private String city;
    private String province;
    private String postal_code;
    // country id as text, "" when none
    private String country;
    /**
     * Carries the full Country object, next to the text id kept in country.
     */
    private Country country2;
    private List<Device> devices;
    // Zone.getCod() of the user's delivery zone, may be null
    private String delivery_zone;
    private String description;
    private boolean is_active;
    private boolean accept_ads;
    private List<UserSubscription> subscriptions;

    /**
     * Gson uses this no-arg constructor before it sets the fields by reflection.
     */
    public User() {
    }

    /**
     * Copies each argument into the field of the same name. subscriptions is not a parameter and
     * stays null, so getSubscriptions returns null for users built here.
     */
    public User(int id, String nif, String username, String first_name, String last_name, String email, String gender, Integer age, String phone, String address, String city, String province, String postal_code, String country, Country country2, List<Device> devices, String delivery_zone, String description, boolean is_active, boolean accept_ads) {
        this.id = id;
        this.nif = nif;
        this.username = username;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.gender = gender;
        this.age = age;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.province = province;
        this.postal_code = postal_code;
        this.country = country;
        this.country2 = country2;
        this.devices = devices;
        this.delivery_zone = delivery_zone;
        this.description = description;
        this.is_active = is_active;
        this.accept_ads = accept_ads;
    }

    public int getId() {
        return id;
    }

    public String getNif() {
        return nif;
    }

    public String getUsername() {
        return username;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns an empty string in place of null, so callers can compare with "F" or "M" directly; a
     * user with no gender gives "" and matches neither.
     */
    public String getGender() {
        return gender != null ? gender : "";
    }

    public Integer getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getCountry() {
        return country;
    }

    public Country getCountry2() {
        return country2;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public String getDelivery_zone() {
        return delivery_zone;
    }

    public String getDescription() {
        return description;
    }

    public boolean is_accept_ads() {
        return accept_ads;
    }

    /**
     * Null for users built with the full constructor, and also when the answer has no
     * subscriptions.
     */
    public List<UserSubscription> getSubscriptions() {
        return subscriptions;
    }
}
