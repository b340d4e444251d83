/*
 * Stand-in for com.google.android.gms.cast.framework.Session (Google Cast SDK,
 * play-services-cast-framework): a session with a receiver device, connected or not.
 */
package com.google.android.gms.cast.framework;

public abstract class Session {
    private final String sessionId;
    private boolean connected;

    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public boolean isConnected() {
        return connected;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }
}
