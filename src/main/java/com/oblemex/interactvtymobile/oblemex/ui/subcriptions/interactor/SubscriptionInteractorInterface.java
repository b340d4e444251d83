/*
 * Contract for the three subscription calls. Each takes its own callback interface with one
 * success and one error method, so a caller implements only the pair for the call it makes.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.interactor;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

import java.util.List;

/**
 * Llamadas al backend de las suscripciones; cada una responde por su callback.
 */
public interface SubscriptionInteractorInterface {

    /**
     * country may be null, in which case the request carries no country filter.
     */
    void getSubscriptions(String platfname, CallBacksSubscriptions callBacks, Country country);

    void cancelSuscription(Subscription item, boolean isStripe, CallBacksCancelSubscriptions callBacks);

    void getSubscription(User user, CallBacksSubscription callBacks);

    interface CallBacksSubscriptions {
        void onSuccessGetSubscriptions(List<Subscription> items);

        void onErrorGetSubscriptions();
    }

    interface CallBacksCancelSubscriptions {
        void onSuccessCancelSubscriptions();

        void onErrorCancelSubscriptions();
    }

    interface CallBacksSubscription {
        void onSuccessGetSubscription(Subscription subscription);

        void onErrorGetSubscription();
    }
}
