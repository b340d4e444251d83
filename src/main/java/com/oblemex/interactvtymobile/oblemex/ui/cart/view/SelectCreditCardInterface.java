package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import com.oblemex.interactvtymobile.oblemex.data.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;

import java.util.List;

/**
 * Callbacks of CartPresenter for SelectCreditCardActivity: the user's cards, the order summary and
 * the three kinds of payment.
 */
public interface SelectCreditCardInterface {

    void onErrorGetCreditCards();

    void onSuccessGetCreditCards(List<CreditCard> creditCards);

    void onErrorStripe(String error);

    void onSuccessStripe();

    void onSuccessCheckout();

    void onErrorCheckout();

    /**
     * pos tells which of the listed cards was deleted.
     */
    void onSuccessDeleteCreditCard(int pos);

    void onErrorDeleteCreditCard();

    void onSuccessGetSummary(Summary summary);

    void onErrorGetSummary(String error);

    void onSuccessPaySubscription();

    /**
     * detail may carry the backend's reason for a refused subscription payment.
     */
    void onErrorPaySuscription(String detail);
}
