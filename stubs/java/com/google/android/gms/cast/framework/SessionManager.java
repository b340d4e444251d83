/*
 * Stand-in for com.google.android.gms.cast.framework.SessionManager (Google Cast SDK,
 * play-services-cast-framework). There is no session until the user taps the Cast button
 * (CastButtonFactory): the tap starts a session with the (single, simulated) receiver, a second tap
 * ends it. Listeners are called on the main thread, as the real SDK does.
 */
package com.google.android.gms.cast.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession currentSession;
    private int sessionCount;

    /** The session being started or running, or null. */
    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        // Listeners for other session types are silently dropped here; the SDK registers them.
        if (listener != null && sessionClass == CastSession.class && !listeners.contains(listener)) {
            listeners.add((SessionManagerListener<CastSession>) listener);
        }
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        // Removes the listener whatever sessionClass is given.
        listeners.remove(listener);
    }

    /** Ends the current session; the simulated receiver always stops with it. */
    public void endCurrentSession(boolean stopCasting) {
        final CastSession session = currentSession;
        if (session == null) {
            return;
        }
        currentSession = null;
        onMain(() -> {
            for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) {
                l.onSessionEnding(session);
            }
            session.stopReceiver();
            session.setConnected(false);
            for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) {
                l.onSessionEnded(session, 0);
            }
        });
    }

    /** The Cast button was tapped: connect to the receiver, or disconnect when already casting. */
    void onCastButtonClicked() {
        if (currentSession != null) {
            endCurrentSession(true);
        } else {
            startSession();
        }
    }

    private void startSession() {
        final CastSession session = new CastSession(String.valueOf(++sessionCount));
        currentSession = session;
        onMain(() -> {
            for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) {
                l.onSessionStarting(session);
            }
        });
        onMain(() -> {
            if (currentSession != session) {
                return;
            }
            session.setConnected(true);
            for (SessionManagerListener<CastSession> l : new ArrayList<>(listeners)) {
                l.onSessionStarted(session, session.getSessionId());
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
