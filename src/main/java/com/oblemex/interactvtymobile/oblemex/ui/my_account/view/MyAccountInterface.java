/*
 * Callbacks for the account screen: the loaded user or a load failure, and the result of logging
 * out.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * Vista de la cuenta del usuario.
 */
public interface MyAccountInterface {

    void getUserData(User usuario);

    void getUserDataError();

    void onSuccessLogout();

    void onErrorLogout();
}
