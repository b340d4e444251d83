/*
 * Builds an IPlayerPresenter for the Activity given at construction. The binding is unscoped, so
 * each injection creates a new PlayerPresenter around that same Activity.
 */
package com.oblemex.interactvtymobile.oblemex.di;

import android.app.Activity;

import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.PlayerPresenter;

import dagger.Module;
import dagger.Provides;

@Module
public class PlayerModule {

    private final Activity activity;

    public PlayerModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    IPlayerPresenter providePlayerPresenter() {
        return new PlayerPresenter(activity);
    }
}
