/*
 * Keeps one process-wide list of Cast queue items and the current item id, refreshed from the
 * receiver. Session start and resume attach to the session's RemoteMediaClient and copy its queue,
 * and status or queue updates copy it again. When a session ends, a final copy is taken, the
 * listener is unhooked and the list is marked detached if it holds items. While detached, an empty
 * remote queue does not overwrite the list, and the first non-empty one replaces it.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content;

import android.content.Context;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the Cast queue. While a session is connected it follows the receiver's queue; when
 * the session ends the copy is kept and marked detached, so that the next session can reload it
 * (Utils.showQueuePopup appends the new item to it).
 */
public class QueueDataProvider {

    /**
     * Created by the first getInstance call, using the application context so that no activity is
     * retained.
     */
    private static QueueDataProvider instance;

    private final List<MediaQueueItem> items = new ArrayList<>();
    /**
     * Stays INVALID_ITEM_ID while no status is available, for example before any session attached.
     */
    private int currentItemId = MediaQueueItem.INVALID_ITEM_ID;
    /**
     * True only after a session ended with a non-empty copy; cleared by the next sync that takes a
     * remote queue.
     */
    private boolean detached = false;
    private RemoteMediaClient remoteMediaClient;

    private final RemoteMediaClient.Listener remoteListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            syncWithRemote();
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onQueueStatusUpdated() {
            syncWithRemote();
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    };

    private final SessionManagerListener<CastSession> sessionListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            attach(session);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
            // The receiver still holds its queue here: take the last copy before it is gone.
            detach();
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            detach();
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            attach(session);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    };

    private QueueDataProvider(Context context) {
        // Registering the listener and then attaching to the current session covers both a session
        // already running at creation and the sessions started later.
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
        attach(sessionManager.getCurrentCastSession());
    }

    public static synchronized QueueDataProvider getInstance(Context context) {
        if (instance == null) {
            instance = new QueueDataProvider(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isQueueDetached() {
        return detached;
    }

    public int getCount() {
        return items.size();
    }

    public List<MediaQueueItem> getItems() {
        return new ArrayList<>(items);
    }

    public int getCurrentItemId() {
        return currentItemId;
    }

    private void attach(CastSession session) {
        // Sessions that are not connected or have no media client are skipped, and any previously
        // attached client stays attached.
        if (session == null || !session.isConnected() || session.getRemoteMediaClient() == null) return;
        // Removing the listener from the old client first keeps updates from arriving from two
        // clients when a resumed session brings a new one.
        if (remoteMediaClient != null) remoteMediaClient.removeListener(remoteListener);
        remoteMediaClient = session.getRemoteMediaClient();
        remoteMediaClient.addListener(remoteListener);
        syncWithRemote();
    }

    private void detach() {
        if (remoteMediaClient != null) {
            // The last sync runs while the client is still set. With the client gone,
            // syncWithRemote would see no status and clear the list.
            syncWithRemote();
            remoteMediaClient.removeListener(remoteListener);
            remoteMediaClient = null;
            // An empty copy is not marked detached, so an empty list never holds back the next
            // session's queue.
            detached = !items.isEmpty();
        }
    }

    private void syncWithRemote() {
        MediaStatus status = remoteMediaClient != null ? remoteMediaClient.getMediaStatus() : null;
        List<MediaQueueItem> remoteItems = status != null ? status.getQueueItems() : new ArrayList<>();
        // A new receiver starts empty: the detached copy is kept until something is queued on it.
        if (remoteItems.isEmpty() && detached) return;
        // With [a, b] detached and a new receiver reporting [c], the list becomes [c]; if the
        // receiver reports [], the list stays [a, b].
        items.clear();
        items.addAll(remoteItems);
        currentItemId = status != null ? status.getCurrentItemId() : MediaQueueItem.INVALID_ITEM_ID;
        detached = false;
    }
}
