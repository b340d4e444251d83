/*
 * Sends the subscription requests through Ion with the auth header and reports each outcome
 * through the callback the caller passes. failed() counts an exception, a missing response or a
 * status of 300 or more as failure. The two GETs also fail when the parsed result is null, while
 * the cancel call only looks at the status. Each method reports exactly one callback, success or
 * error.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.interactor;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

/**
 * Llamadas al backend de suscripciones (planes de la plataforma, suscripcion del usuario y
 * cancelacion). Las respuestas llegan en el hilo principal a traves del callback recibido.
 */
public class SubscriptionInteractor implements SubscriptionInteractorInterface {

    public SubscriptionInteractor() {
    }

    /**
     * Examples: 404 fails, 201 succeeds. Unlike AccountPresenter's check, statuses below 200 are
     * not treated as failures.
     */
    private static boolean failed(Exception e, Response<?> response) {
        return e != null || response == null || response.getHeaders().code() >= 300;
    }

    /**
     * Path example: platform "My TV" with a country of id 34 gives
     * platforms/My%20TV/subscriptions?country=34; Uri.encode keeps spaces or slashes in the name
     * from breaking the path.
     */
    @Override
    public void getSubscriptions(String platfname, CallBacksSubscriptions callBacks, Country country) {
        // Sin pais no se filtra: el backend devuelve todos los planes de la plataforma.
        String path = "platforms/" + Uri.encode(platfname) + "/subscriptions"
                + (country != null ? "?country=" + country.getId() : "");
        Ion.with(OblemexApp.getInstance().getBaseContext())
                .load("GET", Utils.getUrlApi(path, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .as(new TypeToken<List<Subscription>>() {})
                .withResponse()
                .setCallback((e, response) -> {
                    if (failed(e, response) || response.getResult() == null) {
                        Utils.log("getSubscriptions error", e);
                        callBacks.onErrorGetSubscriptions();
                    } else {
                        callBacks.onSuccessGetSubscriptions(response.getResult());
                    }
                });
    }

    @Override
    public void cancelSuscription(Subscription item, boolean isStripe, CallBacksCancelSubscriptions callBacks) {
        JsonObject body = new JsonObject();
        // Body sent is {"stripe": isStripe}.
        body.addProperty("stripe", isStripe);
        Ion.with(OblemexApp.getInstance().getBaseContext())
                .load("POST", Utils.getUrlApi("subscriptions/" + item.getId() + "/cancel", true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    if (failed(e, response)) {
                        // Logs the response body when a response arrived, to keep the backend's
                        // reason.
                        Utils.log("cancelSuscription error: " + (response != null ? response.getResult() : null), e);
                        callBacks.onErrorCancelSubscriptions();
                    } else {
                        callBacks.onSuccessCancelSubscriptions();
                    }
                });
    }

    @Override
    public void getSubscription(User user, CallBacksSubscription callBacks) {
        // GET users/{id}/subscription; every failure, including the user having no subscription,
        // reaches the same error callback.
        Ion.with(OblemexApp.getInstance().getBaseContext())
                .load("GET", Utils.getUrlApi("users/" + user.getId() + "/subscription", true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .as(new TypeToken<Subscription>() {})
                .withResponse()
                .setCallback((e, response) -> {
                    // 404: el usuario no tiene suscripcion.
                    if (failed(e, response) || response.getResult() == null) {
                        Utils.log("getSubscription error", e);
                        callBacks.onErrorGetSubscription();
                    } else {
                        callBacks.onSuccessGetSubscription(response.getResult());
                    }
                });
    }
}
