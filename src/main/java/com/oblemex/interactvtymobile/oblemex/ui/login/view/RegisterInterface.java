package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;

/**
 * Answers of the login presenter to the register screen.
 */
public interface RegisterInterface {
    void showErrorMessage(String mensaje);

    void showSuccesMessage(String mensaje);

    /**
     * Receives the backend's login answer once login succeeds.
     */
    void onSuccessLogin(LoginResponse loginResponse);
}
