package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Content linked to a product (no members are read).
 */
public class ProductContent implements Serializable {
}
