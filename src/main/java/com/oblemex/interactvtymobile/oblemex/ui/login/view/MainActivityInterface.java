package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import com.oblemex.interactvtymobile.oblemex.data.model.User;

/**
 * Lets the fragments hand an updated user back to the main screen.
 */
public interface MainActivityInterface {
    /**
     * Only tabs opened after this call receive the new user in their arguments.
     */
    void setUserData(User user);
}
