package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

/**
 * Callbacks of CartPresenter for CreateCreditCardActivity.
 */
public interface CreateCreditCardInterface {

    /**
     * Called once the backend has stored the card.
     */
    void onSuccessCreateCard();

    /**
     * @param detail the backend's message, or null when there was no answer
     */
    void onErrorCreateCard(String detail);
}
