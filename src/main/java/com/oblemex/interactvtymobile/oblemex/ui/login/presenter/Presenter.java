/*
 * Validates the registration form, posts a new user to users/register and exchanges a username and
 * password for a token at oauth/token, reporting each outcome to the RegisterInterface view. Both
 * requests run through Ion with a JSON body and sort the answer the same way. A transport error or
 * no response is a connection error, and a status of 300 or more is a backend refusal whose
 * message errorDetail extracts. Anything else counts as success.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Registers a new user (users/register) and logs him in (oauth/token).
 */
public class Presenter implements PresenterInterface {
    private final RegisterInterface view;

    public Presenter(RegisterInterface view) {
        this.view = view;
    }

    @Override
    public boolean checkFields(EditText userName, EditText email, EditText firstName, EditText lastName,
                               EditText pass, EditText repeatPass) {
        // Every field is checked even after a failure, instead of stopping early, so all errors
        // are marked on the form at once.
        boolean ok = required(userName);
        if (!required(email)) {
            ok = false;
        } else if (!Utils.isValidEmail(email.getText().toString().trim())) {
            email.setError(email.getContext().getString(R.string.login_error_email));
            ok = false;
        }
        // First and last name may be passed as null to skip them; the other fields are required.
        if (firstName != null && !required(firstName)) ok = false;
        if (lastName != null && !required(lastName)) ok = false;
        if (!required(pass)) ok = false;
        if (!required(repeatPass)) {
            ok = false;
        } else if (!repeatPass.getText().toString().equals(pass.getText().toString())) {
            repeatPass.setError(repeatPass.getContext().getString(R.string.account_pass_not_match));
            ok = false;
        }
        return ok;
    }

    /**
     * Blank means empty after trimming; a filled field has any earlier error cleared, so fixed
     * fields lose their mark on the next check.
     */
    private static boolean required(EditText field) {
        if (TextUtils.isEmpty(field.getText().toString().trim())) {
            field.setError(field.getContext().getString(R.string.account_field_required));
            return false;
        }
        field.setError(null);
        return true;
    }

    @Override
    public void attemptRegister(String username, String email, String firstName, String lastName,
                                String password, String age, String fUser, Country country, String gender,
                                String province, String city, String cp, String center, String address,
                                String phone, boolean acceptAds) {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("email", email.trim());
        body.addProperty("first_name", firstName);
        body.addProperty("last_name", lastName);
        body.addProperty("password", password);
        // The age is trimmed first, so " 42 " is sent as the number 42.
        Integer ageValue = null;
        try {
            ageValue = Integer.valueOf(age.trim());
        } catch (Exception ignored) {
            // An empty or non-numeric age is sent as null.
        }
        body.addProperty("age", ageValue);
        body.addProperty("uid", fUser);
        // The country is sent as its id, or as JSON null when none was chosen.
        body.addProperty("country", country != null ? (Integer) country.getId() : null);
        body.addProperty("gender", gender);
        body.addProperty("province", province);
        body.addProperty("city", city);
        body.addProperty("postal_code", cp);
        body.addProperty("center", center);
        body.addProperty("address", address);
        body.addProperty("phone", phone);
        body.addProperty("accept_ads", acceptAds);
        // The platform name comes from saved preferences under Globals.PLATFNAME, not from the
        // caller.
        body.addProperty("platform", Utils.getPreferencesString(Globals.PLATFNAME));

        Context context = OblemexApp.getInstance();
        Ion.with(context)
                .load("POST", Utils.getUrlApi("users/register", true))
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    if (e != null || response == null) {
                        // The connection message is used when the request failed or gave no
                        // response at all.
                        view.showErrorMessage(context.getString(R.string.login_error_connection));
                    } else if (response.getHeaders().code() >= 300) {
                        // A refused registration shows the backend's detail text when it has one,
                        // and otherwise the generic register error.
                        view.showErrorMessage(errorDetail(response.getResult(), context.getString(R.string.login_error_register)));
                    } else {
                        view.showSuccesMessage(context.getString(R.string.login_register_success));
                    }
                });
    }

    @Override
    public void tryToLogin(String clientId, String username, String password) {
        // The argument is the preference key under which the platform's client id was saved
        // (Utils.setPlatformData).
        JsonObject body = new JsonObject();
        body.addProperty("client_id", Utils.getPreferencesString(clientId));
        body.addProperty("username", username);
        body.addProperty("password", password);
        // The password grant asks the token endpoint for a token directly from the username and
        // password.
        body.addProperty("grant_type", "password");

        Context context = OblemexApp.getInstance();
        Ion.with(context)
                .load("POST", Utils.getUrlApi("oauth/token", true))
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    if (e != null || response == null) {
                        view.showErrorMessage(context.getString(R.string.login_error_connection));
                    } else if (response.getHeaders().code() >= 300) {
                        view.showErrorMessage(errorDetail(response.getResult(), context.getString(R.string.login_error_login)));
                    } else {
                        LoginResponse loginResponse = null;
                        try {
                            loginResponse = new Gson().fromJson(response.getResult(), LoginResponse.class);
                        } catch (Exception ex) {
                            Utils.log("Presenter, bad login answer", ex);
                        }
                        // A success status whose body Gson cannot read, or that reads as null,
                        // such as an empty body, is still reported as a login error.
                        if (loginResponse != null) {
                            view.onSuccessLogin(loginResponse);
                        } else {
                            view.showErrorMessage(context.getString(R.string.login_error_login));
                        }
                    }
                });
    }

    /**
     * The backend answers errors with {"detail": "mensaje"}; anything else gives the fallback.
     */
    public static String errorDetail(String body, String fallback) {
        try {
            // For {"detail":"Email already used"} this returns that text; a null detail, a
            // non-object body or an unparsable one all give the fallback.
            JsonElement json = new JsonParser().parse(body);
            if (json.isJsonObject() && json.getAsJsonObject().has("detail")
                    && !json.getAsJsonObject().get("detail").isJsonNull()) {
                return json.getAsJsonObject().get("detail").getAsString();
            }
        } catch (Exception ignored) {
            // Not JSON: fall back to the generic message.
        }
        return fallback;
    }
}
