/*
 * Declares the app's singleton Dagger component, built from AppModule, with one members-injection
 * method for each of eight screens. Each inject call fills that screen's @Inject fields from the
 * component's bindings, so a screen must call it before it reads them.
 */
package com.oblemex.interactvtymobile.oblemex.di;

import com.oblemex.interactvtymobile.oblemex.ui.cart.view.OldCartFragment;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.RegisterFragment;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.EditAccountActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountFragment;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyDevicesActivity;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.ShowSuscriptionFragment;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Application-wide injector. Only RegisterFragment has an @Inject field (StoreFirebaseTokenInterface);
 * the other targets have none, so injecting them does nothing.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    void inject(OldCartFragment fragment);

    void inject(SelectCreditCardActivity activity);

    /**
     * RegisterFragment gets the same StoreFirebaseToken instance on every call to a given
     * component, because the binding is singleton-scoped.
     */
    void inject(RegisterFragment fragment);

    void inject(ContentListActivity activity);

    void inject(EditAccountActivity activity);

    void inject(MyAccountFragment fragment);

    void inject(MyDevicesActivity activity);

    void inject(ShowSuscriptionFragment fragment);
}
