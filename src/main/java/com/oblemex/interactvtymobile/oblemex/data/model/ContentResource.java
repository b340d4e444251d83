/*
 * Describes one resource of a Content. Its type code decides which other fields matter, such as
 * test for TST and plain for PLN. The product arrives from the backend as a ProductApi2Cart in
 * remote_product, and the app stores its converted form through setProduct, the only setter.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.ProductApi2Cart;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A resource (video, product, test...) of a content.
 */
public class ContentResource implements Serializable {

    private int id;
    private String name;
    private String description;
    // BUY, A2B, VID, CAR, A2C, TST, PLN, DEE
    private String type;
    private boolean is_initial;
    private ResourceFile file;
    private String direct_url;
    private List<InteractivityContent> resource_interactivity;
    // Test id, for TST
    private int test;
    // Plain id, for PLN
    private int plain;
    private String url_app_web;
    private ProductApi2Cart remote_product;
    // filled in the app from remote_product
    private Product product;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public boolean is_initial() {
        return is_initial;
    }

    public ResourceFile getFile() {
        return file;
    }

    public String getDirect_url() {
        return direct_url;
    }

    public List<InteractivityContent> getResource_interactivity() {
        // A null list becomes a new empty ArrayList on each call. Callers can iterate without a
        // null check, but adding to that returned list does not change the resource.
        return resource_interactivity != null ? resource_interactivity : new ArrayList<>();
    }

    public int getTest() {
        return test;
    }

    public int getPlain() {
        return plain;
    }

    public String getUrl_app_web() {
        return url_app_web;
    }

    public ProductApi2Cart getRemote_product() {
        return remote_product;
    }

    public Product getProduct() {
        // null until setProduct has been called.
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
