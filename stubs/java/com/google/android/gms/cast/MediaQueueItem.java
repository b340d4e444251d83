/*
 * Stand-in for com.google.android.gms.cast.MediaQueueItem (Google Cast SDK, play-services-cast): an
 * immutable queue entry built with its Builder, as Utils.showQueuePopup/rebuildQueueItem use it.
 */
package com.google.android.gms.cast;

public class MediaQueueItem {
    public static final int INVALID_ITEM_ID = 0;

    private final MediaInfo media;
    private final int itemId;
    private final boolean autoplay;
    private final double preloadTime;

    private MediaQueueItem(MediaInfo media, int itemId, boolean autoplay, double preloadTime) {
        this.media = media;
        this.itemId = itemId;
        this.autoplay = autoplay;
        this.preloadTime = preloadTime;
    }

    public MediaInfo getMedia() {
        return media;
    }

    /** The id the receiver gave this item, or INVALID_ITEM_ID before it was queued. */
    public int getItemId() {
        return itemId;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public double getPreloadTime() {
        return preloadTime;
    }

    public static class Builder {
        private final MediaInfo media;
        private int itemId = INVALID_ITEM_ID;
        private boolean autoplay = true;
        private double preloadTime;

        public Builder(MediaInfo media) {
            if (media == null) {
                throw new IllegalArgumentException("media cannot be null.");
            }
            this.media = media;
        }

        public Builder(MediaQueueItem item) {
            this.media = item.media;
            this.itemId = item.itemId;
            this.autoplay = item.autoplay;
            this.preloadTime = item.preloadTime;
        }

        public Builder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        public Builder setPreloadTime(double preloadTime) {
            this.preloadTime = preloadTime;
            return this;
        }

        public Builder clearItemId() {
            this.itemId = INVALID_ITEM_ID;
            return this;
        }

        /** Stand-in only: used by the stand-in receiver (RemoteMediaClient) when it queues an item. */
        public Builder setItemId(int itemId) {
            this.itemId = itemId;
            return this;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media, itemId, autoplay, preloadTime);
        }
    }
}
