/*
 * Registers the device with a JSON body of the uid, the device model, type "AND" and the current
 * push token. It then records whether the backend accepted it through Utils.setTokenToServer.
 */
package com.oblemex.interactvtymobile.oblemex.service.fmc;

import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Sends the device and its push token to the backend (POST devices) for the logged user.
 */
public class StoreFirebaseToken implements StoreFirebaseTokenInterface {

    @Override
    public void storeFirebaseToken(String uid) {
        JsonObject body = new JsonObject();
        body.addProperty("uid", uid);
        body.addProperty("name", Build.MODEL);
        body.addProperty("type", "AND");
        // getToken reads the token synchronously and may return null when none has been generated
        // yet; the body then carries push_token as JSON null.
        body.addProperty("push_token", FirebaseInstanceId.getInstance().getToken());

        Ion.with(OblemexApp.getInstance().getBaseContext())
                .load("POST", Utils.getUrlApi("devices", true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    // An exception, a missing response or a status of 300 or above counts as
                    // failure. For example, 201 stores true, while 401 logs the answer and stores
                    // false.
                    if (e != null || response == null || response.getHeaders().code() >= 300) {
                        Utils.log("Error registrando el dispositivo: " + (response != null ? response.getResult() : null), e);
                        Utils.setTokenToServer(false);
                    } else {
                        Utils.setTokenToServer(true);
                    }
                });
    }
}
