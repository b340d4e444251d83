package com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter;

/**
 * Actions of the player interactivities that need no answer on the screen beyond a message.
 */
public interface IPlayerPresenter {

    /** Asks the backend to e-mail the logged user the information of the interactivity. */
    void onClickEmailInteractivity(int interactivityId);
}
