/*
 * Callbacks for the account edit screen: the loaded user, the result of saving changes and the
 * list of delivery zones or its failure.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.Zone;

import java.util.List;

/**
 * Vista de edición de la cuenta del usuario.
 */
public interface EditAccountInterface {

    void getUserData(User usuario);

    void onSuccessModify();

    void onErrorModify();

    void onSuccessDeliveryZones(List<Zone> zones);

    void onErrorDeliveryZones();
}
