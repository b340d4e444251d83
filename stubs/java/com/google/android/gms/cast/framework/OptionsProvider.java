/*
 * Stand-in for com.google.android.gms.cast.framework.OptionsProvider (Google Cast SDK,
 * play-services-cast-framework): the app class named in the manifest meta-data
 * com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME supplies the CastOptions.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);
}
