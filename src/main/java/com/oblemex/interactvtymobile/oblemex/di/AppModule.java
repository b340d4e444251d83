/*
 * Binds StoreFirebaseTokenInterface to a StoreFirebaseToken, scoped so that each AppComponent
 * creates one and reuses it for every injection.
 */
package com.oblemex.interactvtymobile.oblemex.di;

import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseToken;
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    @Provides
    @Singleton
    StoreFirebaseTokenInterface provideStoreFirebaseToken() {
        return new StoreFirebaseToken();
    }
}
