package com.oblemex.interactvtymobile.oblemex.service.fmc;

/**
 * Lets AppModule hand out StoreFirebaseToken under this type for injection.
 */
public interface StoreFirebaseTokenInterface {

    /** Registers this device (uid) with its push token for the logged user. */
    void storeFirebaseToken(String uid);
}
