/*
 * Connects the subscription screen to its data layer: each request method forwards its arguments
 * to a SubscriptionInteractor and passes the presenter itself as the callback. Each success or
 * error callback then relays the result to the view given at construction. List,
 * single-subscription and cancellation results arrive through three separate callback interfaces,
 * all implemented here.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.presenter;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.interactor.SubscriptionInteractor;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.interactor.SubscriptionInteractorInterface;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.SubscriptionsInterface;

import java.util.List;

public class SubscriptionPresenter implements SubscriptionPresenterInterface, SubscriptionInteractorInterface.CallBacksSubscriptions, SubscriptionInteractorInterface.CallBacksCancelSubscriptions, SubscriptionInteractorInterface.CallBacksSubscription {

    private SubscriptionsInterface view;
    private SubscriptionInteractorInterface interactor;

    /**
     * The interactor is created here rather than passed in, so every presenter has its own. The
     * view must be non-null because the callbacks use it without a check.
     */
    public SubscriptionPresenter(SubscriptionsInterface view) {
        this.view = view;
        interactor = new SubscriptionInteractor();
    }

    @Override
    public void onSuccessGetSubscriptions(List<Subscription> items) {
        view.setSubscriptions(items);
    }

    @Override
    public void onErrorGetSubscriptions() {

    }

    @Override
    public void getSubscriptions(String platfname, Country country) {
        interactor.getSubscriptions(platfname, this, country);
    }

    public void showStripeInfo(Subscription item) {

    }

    @Override
    public void cancelSuscription(Subscription item, boolean isStripe) {
        // The outcome arrives later through onSuccessCancelSubscriptions or
        // onErrorCancelSubscriptions below, and the interactor decides when.
        interactor.cancelSuscription(item, isStripe, this);
    }

    @Override
    public void getSubscription(User user) {
        interactor.getSubscription(user,this);
    }

    @Override
    public void onSuccessCancelSubscriptions() {
        view.showSucessMessage();
    }

    @Override
    public void onErrorCancelSubscriptions() {
        view.showErrorCancelMessage();
    }

    @Override
    public void onSuccessGetSubscription(Subscription subscription) {
        view.setSubscription(subscription);
    }

    @Override
    public void onErrorGetSubscription() {

    }
}
