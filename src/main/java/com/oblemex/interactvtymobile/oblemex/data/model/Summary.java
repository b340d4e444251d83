/*
 * Holds the order summary that CartPresenter parses from shop/summary or shop/direct_summary
 * answers; purchaseCart later sends its order_id to shop/checkout.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Order summary before paying (amounts as text, e.g. "12.50").
 */
public class Summary implements Serializable {

    /**
     * When this is null, purchaseCart sends order_id as JSON null.
     */
    private String order_id;
    private String subtotal;
    private String tax;
    private String envio;
    private String total;
    private String totalFormatted;

    public String getOrder_id() {
        return order_id;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public String getTax() {
        return tax;
    }

    public String getEnvio() {
        return envio;
    }

    public String getTotal() {
        return total;
    }

    public String getTotalFormatted() {
        return totalFormatted;
    }
}
