/*
 * Lists what a view can ask CartPresenter to do: read and delete cart lines, add products, manage
 * stored cards, request summaries, pay for a cart, a single product or a subscription, and load
 * the user. Each call returns at once, and its result arrives later through a view callback.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.presenter;

import com.oblemex.interactvtymobile.oblemex.data.model.FeaturesSelected;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;

import java.util.HashMap;
import java.util.List;

/**
 * Cart, credit card and checkout calls to the backend. Every answer comes back on the main thread
 * through the view the presenter was built with.
 */
public interface CartPresenterInterface {

    void getProducts();

    void deleteProducts(String id);

    void addProduct(String productId, HashMap<String, String> features, String quantity);

    void getCreditCards(String userId);

    void deleteCreditCard(String userId, String cardId, int position);

    void addCreditCard(String userId, String number, int expMonth, int expYear, String cvc);

    void getSummary(String total, String orderId);

    void getDirectSummary(Product product, List<FeaturesSelected> features, String quantity, String price, String orderId);

    /**
     * summary supplies the order_id sent to checkout, so it comes from an earlier getSummary
     * result or is null.
     */
    void purchaseCart(String cardId, Summary summary);

    void directPurchase(String productId, HashMap<String, String> features, String quantity, String cardId,
                        String payMethod, String total, String orderId);

    void suscriptionPay(String idSuscripcion, String totalSubscription, String cardId, String deviceUid);

    void getUser();
}
