package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

/**
 * Vista de los dispositivos del usuario.
 */
public interface MyDevicesInterface {

    /**
     * Called when the disassociate request returned a 2xx status.
     */
    void onSuccessDissasociate();

    void onErrorDissasociate();
}
