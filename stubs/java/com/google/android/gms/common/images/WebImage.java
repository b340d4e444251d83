/*
 * Stand-in for com.google.android.gms.common.images.WebImage (Play services base): an image URL that
 * VideoProvider attaches to the Cast media metadata.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }
}
