package com.oblemex.interactvtymobile.oblemex.ui.media_content;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;

/**
 * Cast configuration, named in the manifest meta-data
 * com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME: sessions open the Default
 * Media Receiver.
 */
public class CastOptionsProvider implements OptionsProvider {

    private static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";

    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
                .setReceiverApplicationId(DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
                .build();
    }
}
