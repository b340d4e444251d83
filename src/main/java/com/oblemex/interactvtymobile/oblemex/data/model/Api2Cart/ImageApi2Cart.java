package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;

/** An image of a product. */
public class ImageApi2Cart implements Serializable {
    /**
     * Field names mirror the backend JSON keys; renaming one breaks its mapping.
     */
    public boolean avail;
    // "IMAGE_TYPE_BASE" for the main image
    public String type;
    public String http_path;
}
