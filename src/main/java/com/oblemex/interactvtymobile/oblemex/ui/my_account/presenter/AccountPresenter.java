/*
 * Sends the account's network requests through Ion and hands each result to the one view interface
 * this instance was built with. Every request goes through request(), which resolves the API URL
 * and adds the Authorization header. isError counts an exception, a missing response or headers,
 * or a status outside 200–299 as failure. Save and zone results go to editView, logout to
 * accountView and device disassociation to devicesView. Those callbacks return silently when their
 * field is null, so an instance made for another view drops them. checkFields validates the edit
 * form locally with no request.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.Zone;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyDevicesInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;

/**
 * Presenter de la cuenta del usuario. Cada instancia responde solo a la vista que la creó
 * (edición de cuenta, mi cuenta o dispositivos); las demás quedan a null.
 */
public class AccountPresenter implements AccountPresenterInterface {

    /**
     * Only the field matching the constructor used is set; the other two stay null for the life of
     * the instance.
     */
    private EditAccountInterface editView;
    private MyAccountInterface accountView;
    private MyDevicesInterface devicesView;

    public AccountPresenter(EditAccountInterface view) {
        this.editView = view;
    }

    public AccountPresenter(MyAccountInterface view) {
        this.accountView = view;
    }

    public AccountPresenter(MyDevicesInterface view) {
        this.devicesView = view;
    }

    /**
     * Petición autenticada contra el backend (ruta relativa a la versión del API).
     */
    private Builders.Any.B request(String method, String path) {
        // The path is relative and resolved by Utils.getUrlApi; every call in this class shares
        // this base and header.
        return Ion.with(OblemexApp.getInstance())
                .load(method, Utils.getUrlApi(path, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken());
    }

    /**
     * Examples: status 204 succeeds, while 301 or 404, a thrown exception or a null response fail.
     */
    private static boolean isError(Exception e, Response<?> response) {
        return e != null || response == null || response.getHeaders() == null
                || response.getHeaders().code() < 200 || response.getHeaders().code() >= 300;
    }

    /**
     * Only name, lastname, email, nif (when isInvoice) and selectedCountry are checked; age,
     * address, phone, town, province and cp are accepted as they are. Every check runs even after
     * a failure, so all invalid fields are marked in one pass.
     */
    @Override
    public boolean checkFields(EditText name, EditText lastname, EditText email, EditText age, EditText address,
                               EditText phone, EditText town, EditText province, EditText cp, EditText nif,
                               Spinner spCountry, Country selectedCountry, boolean isInvoice) {
        Context context = name.getContext();
        String required = context.getString(R.string.account_field_required);
        boolean valid = true;

        // Trimmed, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(name.getText().toString().trim())) {
            name.setError(required);
            valid = false;
        }
        if (TextUtils.isEmpty(lastname.getText().toString().trim())) {
            lastname.setError(required);
            valid = false;
        }
        String mail = email.getText().toString().trim();
        if (TextUtils.isEmpty(mail)) {
            email.setError(required);
            valid = false;
        } else if (!Utils.isValidEmail(mail)) {
            email.setError(context.getString(R.string.account_invalid_email));
            valid = false;
        }
        if (isInvoice && TextUtils.isEmpty(nif.getText().toString().trim())) {
            nif.setError(required);
            valid = false;
        }
        // Sin país no se puede guardar: onSuccessModify toma el idioma del país elegido.
        if (selectedCountry == null) {
            String message = context.getString(R.string.account_country_required);
            // The spinner's selected view gets the error only if it is a TextView, so the toast is
            // what always tells the user.
            View selected = spCountry.getSelectedView();
            if (selected instanceof TextView) ((TextView) selected).setError(message);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    @Override
    public void saveAccountChanges(User user) {
        // PUT users/{id} with the User serialized to JSON as the body; the response body is read
        // as a string and otherwise ignored.
        request("PUT", "users/" + user.getId())
                .setJsonPojoBody(user)
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    if (editView == null) return;
                    if (isError(e, response)) {
                        Utils.log("AccountPresenter, error saving user", e);
                        editView.onErrorModify();
                    } else {
                        editView.onSuccessModify();
                    }
                });
    }

    @Override
    public void getUserData() {
        request("GET", "users/me")
                .as(new TypeToken<User>() {})
                .withResponse()
                .setCallback((e, response) -> {
                    // Success needs both a 2xx status and a parsed user; a null result is reported
                    // as an error.
                    User user = isError(e, response) ? null : response.getResult();
                    if (user != null) accountView.getUserData(user);
                    else accountView.getUserDataError();
                });
    }

    @Override
    public void getDeliveryZones() {
        request("GET", "zones")
                .as(new TypeToken<List<Zone>>() {})
                .withResponse()
                .setCallback((e, response) -> {
                    if (editView == null) return;
                    // A 2xx response whose list failed to parse or was null is also reported as an
                    // error.
                    if (isError(e, response) || response.getResult() == null) {
                        editView.onErrorDeliveryZones();
                    } else {
                        editView.onSuccessDeliveryZones(response.getResult());
                    }
                });
    }

    @Override
    public void logout(String deviceUid) {
        // Body sent is {"uid": deviceUid}.
        JsonObject body = new JsonObject();
        body.addProperty("uid", deviceUid);
        request("POST", "logout")
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    if (accountView == null) return;
                    if (isError(e, response)) accountView.onErrorLogout();
                    else accountView.onSuccessLogout();
                });
    }

    @Override
    public void setDisassociateDevices(int userId) {
        // POST with no body; only the status decides the outcome.
        request("POST", "users/" + userId + "/devices/disassociate")
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    if (devicesView == null) return;
                    if (isError(e, response)) devicesView.onErrorDissasociate();
                    else devicesView.onSuccessDissasociate();
                });
    }
}
