/*
 * Callbacks a cart presenter makes into the cart screen: the loaded cart lines with their total,
 * count and alerts, and success or failure of checkout, line deletion, the connection and sending
 * a Stripe token.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.AlertApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;

import java.util.List;

/**
 * Callbacks of CartPresenter for the cart screen (OldCartFragment).
 */
public interface CartFragmentInterface {

    void showProductos(List<products_cart> products, Double total, int numberProducts, List<AlertApi2Cart> alerts);

    void showCartCheckoutSuccess();

    void showCartCheckoutError();

    void showOnDeleteSuccess();

    void showOnDeleteError();

    void showOnErrorConnection();

    void onSuccessSendStripeToken();

    void onErrorSendStripeToken(String error);
}
