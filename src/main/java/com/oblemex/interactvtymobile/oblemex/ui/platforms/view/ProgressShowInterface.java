package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

/**
 * A screen that can show its progress indicator (e.g. while an update downloads).
 */
public interface ProgressShowInterface {

    /**
     * This only shows the indicator; the interface has no matching call to hide it.
     */
    void showProgressBar();
}
