/*
 * Stand-in for com.google.android.gms.cast.MediaQueueItem (Google Cast SDK, play-services-cast): an
 * immutable queue entry (its media, item id and autoplay flag) built with its Builder, as
 * Utils.showQueuePopup/rebuildQueueItem use it.
 */
package com.google.android.gms.cast;

public class MediaQueueItem {
    public static final int INVALID_ITEM_ID = 0;

    private final MediaInfo media;
    private final int itemId;
    private final boolean autoplay;

    private MediaQueueItem(MediaInfo media, int itemId, boolean autoplay) {
        this.media = media;
        this.itemId = itemId;
        this.autoplay = autoplay;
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

    public static class Builder {
        private final MediaInfo media;
        private int itemId = INVALID_ITEM_ID;
        private boolean autoplay = true;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        public Builder(MediaQueueItem item) {
            this.media = item.media;
            this.itemId = item.itemId;
            this.autoplay = item.autoplay;
        }

        public Builder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        /** The stand-in receiver preloads nothing, so the time is not kept. */
        public Builder setPreloadTime(double preloadTime) {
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
            return new MediaQueueItem(media, itemId, autoplay);
        }
    }
}
