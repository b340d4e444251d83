package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Result of a content list (no members are read).
 */
public class ContentResult implements Serializable {
}
