/*
 * Stand-in for com.google.android.gms.cast.MediaTrack (Google Cast SDK, play-services-cast). The app
 * only passes (empty) lists of tracks through VideoProvider into MediaInfo, so no member is called.
 */
package com.google.android.gms.cast;

public final class MediaTrack {
}
