package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The resources an activity hands out: the same assets, metrics and configuration as the
 * original resources, so every lookup answers as the original would.
 */
public class Res extends Resources {

    /**
     * @param original   the activity's own resources (super.getResources())
     * @param appContext the application context (not needed by the lookups)
     */
    public Res(Resources original, Context appContext) {
        super(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration());
    }
}
