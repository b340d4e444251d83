/*
 * Stand-in for com.google.android.gms.cast.MediaTrack (Google Cast SDK, play-services-cast): the type
 * of the track list that VideoProvider hands to MediaInfo. The app builds no track, so it has no member.
 */
package com.google.android.gms.cast;

public final class MediaTrack {
}
