package com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter;

import android.widget.EditText;
import android.widget.Spinner;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * Operaciones de la cuenta del usuario: datos, edición, zonas de entrega, cierre de sesión y
 * desvinculación de dispositivos.
 */
public interface AccountPresenterInterface {

    /**
     * Valida el formulario de edición; marca con error cada campo inválido.
     *
     * @return true si todos los campos son válidos
     */
    boolean checkFields(EditText name, EditText lastname, EditText email, EditText age, EditText address,
                        EditText phone, EditText town, EditText province, EditText cp, EditText nif,
                        Spinner spCountry, Country selectedCountry, boolean isInvoice);

    /**
     * The result arrives through onSuccessModify or onErrorModify.
     */
    void saveAccountChanges(User user);

    /**
     * Loads the logged-in user (users/me) for the account view.
     */
    void getUserData();

    /**
     * Loads the zones for the delivery-zone spinner.
     */
    void getDeliveryZones();

    /**
     * deviceUid is sent in the body as "uid".
     */
    void logout(String deviceUid);

    void setDisassociateDevices(int userId);
}
