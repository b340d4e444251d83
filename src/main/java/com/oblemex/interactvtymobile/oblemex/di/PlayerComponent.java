package com.oblemex.interactvtymobile.oblemex.di;

import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivity;

import dagger.Component;

/**
 * Injector of one player screen: provides its IPlayerPresenter.
 */
@Component(modules = PlayerModule.class)
public interface PlayerComponent {

    /**
     * Unscoped: each inject call builds a new PlayerPresenter.
     */
    void inject(MediaContentActivity activity);
}
