package com.oblemex.interactvtymobile.oblemex.ui.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The resources an activity hands out: the original's implementation and class loader (which
 * inflates drawables named by class), so every lookup answers as the original would.
 */
public class Res extends Resources {

    /**
     * @param original   the activity's own resources (super.getResources())
     * @param appContext the application context (not needed by the lookups)
     */
    public Res(Resources original, Context appContext) {
        // Shares the original's class loader and implementation, so every lookup resolves against
        // the same assets and configuration; appContext is not kept.
        super(original.getClassLoader());
        setImpl(original.getImpl());
    }
}
