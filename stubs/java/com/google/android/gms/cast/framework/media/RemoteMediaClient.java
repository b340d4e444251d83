/*
 * Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (Google Cast SDK,
 * play-services-cast-framework). It plays the part of the receiver: it keeps the queue, the current
 * item and the player state, and the stream position advances with the clock
 * (SystemClock.elapsedRealtime) while playing. Every change is reported to the listeners on the main
 * thread, after the request, as status messages from a real receiver would be.
 */
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * No main-thread check here; the real client throws IllegalStateException for calls off the main
 * thread.
 */
public class RemoteMediaClient {

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        /**
         * Never called here; the real client calls it before each request it sends.
         */
        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final List<MediaQueueItem> queue = new ArrayList<>();
    private int currentIndex = -1;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    /** Position (ms) at {@link #baseTime}. */
    private long basePosition;
    /** SystemClock.elapsedRealtime() when basePosition was taken. */
    private long baseTime;
    private int nextItemId = 1;

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Loads a single media item, replacing the queue. */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        queue.clear();
        queue.add(assignId(new MediaQueueItem.Builder(mediaInfo).setAutoplay(autoplay).build()));
        startItem(0, playPosition, autoplay);
        notifyListeners(true);
    }

    /** Replaces the queue with items and starts the one at startIndex. */
    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        // repeatMode and customData are ignored here; the real client sends both to the receiver.
        queue.clear();
        for (MediaQueueItem item : items) {
            queue.add(assignId(item));
        }
        int index = Math.max(0, Math.min(startIndex, queue.size() - 1));
        startItem(index, 0, queue.get(index).getAutoplay());
        notifyListeners(true);
    }

    /** Inserts item before the item with id insertBeforeItemId (at the end if there is none) and plays it. */
    public void queueInsertAndPlayItem(MediaQueueItem item, int insertBeforeItemId, JSONObject customData) {
        int index = indexOf(insertBeforeItemId);
        if (index < 0) {
            index = queue.size();
        }
        queue.add(index, assignId(item));
        startItem(index, 0, true);
        notifyListeners(true);
    }

    /** Appends item to the end of the queue; an idle receiver starts it. */
    public void queueAppendItem(MediaQueueItem item, JSONObject customData) {
        queue.add(assignId(item));
        if (currentIndex < 0) {
            startItem(queue.size() - 1, 0, item.getAutoplay());
        }
        notifyListeners(true);
    }

    public void play() {
        if (currentIndex >= 0 && playerState != MediaStatus.PLAYER_STATE_PLAYING) {
            basePosition = getApproximateStreamPosition();
            baseTime = SystemClock.elapsedRealtime();
            playerState = MediaStatus.PLAYER_STATE_PLAYING;
            notifyListeners(false);
        }
    }

    public void pause() {
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            basePosition = getApproximateStreamPosition();
            baseTime = SystemClock.elapsedRealtime();
            playerState = MediaStatus.PLAYER_STATE_PAUSED;
            notifyListeners(false);
        }
    }

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    /** Stops the receiver: the queue is dropped and the player goes idle. */
    public void stop() {
        queue.clear();
        currentIndex = -1;
        playerState = MediaStatus.PLAYER_STATE_IDLE;
        basePosition = 0;
        notifyListeners(true);
    }

    public boolean isPlaying() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public int getPlayerState() {
        return playerState;
    }

    /** The current position in ms, extrapolated from the last known one while playing. */
    public long getApproximateStreamPosition() {
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            return basePosition + (SystemClock.elapsedRealtime() - baseTime);
        }
        return basePosition;
    }

    public MediaQueueItem getCurrentItem() {
        return currentIndex >= 0 ? queue.get(currentIndex) : null;
    }

    public MediaInfo getMediaInfo() {
        MediaQueueItem item = getCurrentItem();
        return item != null ? item.getMedia() : null;
    }

    public MediaStatus getMediaStatus() {
        MediaQueueItem item = getCurrentItem();
        // Never null here, unlike the real client, which returns null when no status is known.
        return new MediaStatus(playerState, queue, item != null ? item.getItemId() : MediaQueueItem.INVALID_ITEM_ID);
    }

    private MediaQueueItem assignId(MediaQueueItem item) {
        return new MediaQueueItem.Builder(item).setItemId(nextItemId++).build();
    }

    private int indexOf(int itemId) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    private void startItem(int index, long position, boolean autoplay) {
        currentIndex = index;
        basePosition = position;
        baseTime = SystemClock.elapsedRealtime();
        playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
    }

    private void notifyListeners(final boolean queueChanged) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Listener l : new ArrayList<>(listeners)) {
                if (queueChanged) {
                    l.onQueueStatusUpdated();
                    l.onMetadataUpdated();
                }
                l.onStatusUpdated();
            }
        });
    }
}
