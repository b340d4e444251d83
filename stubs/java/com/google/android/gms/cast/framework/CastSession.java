/*
 * Stand-in for com.google.android.gms.cast.framework.CastSession (Google Cast SDK,
 * play-services-cast-framework). The receiver is simulated by its RemoteMediaClient, which exists
 * only while the session is connected.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession(String sessionId) {
        super(sessionId);
    }

    /** The media channel of the receiver; null while the session is not connected. */
    public RemoteMediaClient getRemoteMediaClient() {
        return isConnected() ? remoteMediaClient : null;
    }

    /** Session ended: the receiver application stops and drops its queue. */
    void stopReceiver() {
        remoteMediaClient.stop();
    }
}
