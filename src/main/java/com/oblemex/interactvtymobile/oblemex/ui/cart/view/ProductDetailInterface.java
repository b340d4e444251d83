package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * Callbacks of CartPresenter for ProductDetailActivity: adding to the cart, and the logged user
 * (whose id a direct purchase needs when it was not saved yet).
 */
public interface ProductDetailInterface {

    void successAddProduct();

    void errorAddProduct();

    /**
     * The user's id is passed on to the card screen for a direct purchase.
     */
    void onSuccessGetUser(User user);

    void onErrorGetUser();
}
