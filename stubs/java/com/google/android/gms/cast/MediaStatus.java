/*
 * Stand-in for com.google.android.gms.cast.MediaStatus (Google Cast SDK, play-services-cast): a
 * snapshot of the receiver's player state, queue and current item, built by the stand-in
 * RemoteMediaClient.
 */
package com.google.android.gms.cast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps only the player state, queue and current item id; the Cast SDK's MediaStatus also reports
 * media info and stream position.
 */
public class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;

    public static final int REPEAT_MODE_REPEAT_OFF = 0;

    private final int playerState;
    private final List<MediaQueueItem> queueItems;
    private final int currentItemId;

    public MediaStatus(int playerState, List<MediaQueueItem> queueItems, int currentItemId) {
        this.playerState = playerState;
        this.queueItems = Collections.unmodifiableList(new ArrayList<>(queueItems));
        this.currentItemId = currentItemId;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getQueueItemCount() {
        return queueItems.size();
    }

    public List<MediaQueueItem> getQueueItems() {
        return queueItems;
    }

    public int getCurrentItemId() {
        return currentItemId;
    }
}
