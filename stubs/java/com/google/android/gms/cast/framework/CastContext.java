/*
 * Stand-in for com.google.android.gms.cast.framework.CastContext (Google Cast SDK,
 * play-services-cast-framework; the real one needs Play services and a Cast device): the
 * process-wide singleton that owns the SessionManager.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.KeyEvent;

public class CastContext {
    private static CastContext instance;

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    /**
     * Any thread may call this here; the SDK requires the main thread.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * As in the real SDK, volume keys are only intercepted before Jelly Bean; on every later
     * version the media router handles them, so the event is never consumed here.
     */
    public boolean onDispatchVolumeKeyEventBeforeJellyBean(KeyEvent event) {
        return false;
    }
}
