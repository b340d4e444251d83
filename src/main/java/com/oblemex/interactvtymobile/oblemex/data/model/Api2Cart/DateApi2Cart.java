package com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A date as the backend sends it: {"value": "2024-01-01T00:00:00+0000"}. */
public class DateApi2Cart implements Serializable {

    // ISO 8601 date-time with an RFC 822 zone offset: yyyy-MM-dd'T'HH:mm:ssZ, e.g. "2024-01-01T00:00:00+0000"
    public String value;

    /**
     * Uses a new formatter on every call because SimpleDateFormat is not thread-safe. A null value
     * or text in any other form throws IllegalStateException; null is never returned.
     */
    public Date toDate() {
        try {
            // Locale.ROOT keeps parsing independent of the device language.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).parse(value);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalStateException("Fecha no válida: " + value, e);
        }
    }
}
