package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * A card shown in the content screens (no members are read).
 */
public class Card implements Serializable {
}
