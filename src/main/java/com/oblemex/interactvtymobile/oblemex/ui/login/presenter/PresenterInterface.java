package com.oblemex.interactvtymobile.oblemex.ui.login.presenter;

import android.widget.EditText;

import com.oblemex.interactvtymobile.oblemex.data.model.Country;

/**
 * Registro y login del usuario.
 */
public interface PresenterInterface {
    /**
     * Marks every empty or wrong field with an error. firstName and lastName may be null, and are
     * then not checked.
     *
     * @return true when every field is correct
     */
    boolean checkFields(EditText userName, EditText email, EditText firstName, EditText lastName,
                        EditText pass, EditText repeatPass);

    /**
     * Every value arrives as plain text, age and cp included; country is the only object and
     * acceptAds the only flag.
     */
    void attemptRegister(String username, String email, String firstName, String lastName,
                         String password, String age, String fUser, Country country, String gender,
                         String province, String city, String cp, String center, String address,
                         String phone, boolean acceptAds);

    void tryToLogin(String clientId, String username, String password);
}
