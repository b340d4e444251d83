/*
 * Stand-in for com.google.android.gms.cast.MediaInfo (Google Cast SDK, play-services-cast), which
 * cannot run here (no Play services). It holds what is read back: the metadata (its title, shown by
 * ExpandedControlsActivity) and the custom data (the content id, read by MediaContentActivity).
 */
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaInfo {
    private MediaMetadata metadata;
    private JSONObject customData;

    private MediaInfo() {
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public JSONObject getCustomData() {
        return customData;
    }

    public static class Builder {
        private final MediaInfo info = new MediaInfo();

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public Builder setCustomData(JSONObject customData) {
            info.customData = customData;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
