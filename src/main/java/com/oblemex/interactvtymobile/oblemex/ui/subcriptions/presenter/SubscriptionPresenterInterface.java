package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.presenter;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * Acciones que las vistas de suscripciones piden al presenter.
 */
public interface SubscriptionPresenterInterface {

    /** Pide los planes de la plataforma para el pais dado (puede ser null). */
    void getSubscriptions(String platfname, Country country);

    /** Cancela la suscripcion en el backend. */
    void cancelSuscription(Subscription item, boolean isStripe);

    /** Pide la suscripcion actual del usuario. */
    void getSubscription(User user);
}
