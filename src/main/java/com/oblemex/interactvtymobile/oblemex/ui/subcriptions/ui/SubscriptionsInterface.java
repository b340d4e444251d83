package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui;

import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;

import java.util.List;

/**
 * Vista de suscripciones: recibe los resultados del SubscriptionPresenter.
 */
public interface SubscriptionsInterface {

    /** Planes disponibles de la plataforma. */
    void setSubscriptions(List<Subscription> items);

    /** La suscripcion se ha cancelado. */
    void showSucessMessage();

    /** Suscripcion actual del usuario. */
    void setSubscription(Subscription subscription);

    /** El backend no ha podido cancelar la suscripcion. */
    void showErrorCancelMessage();
}
