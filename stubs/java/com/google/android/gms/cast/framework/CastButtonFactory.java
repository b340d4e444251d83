/*
 * Stand-in for com.google.android.gms.cast.framework.CastButtonFactory (Google Cast SDK,
 * play-services-cast-framework). The real factory attaches a MediaRouteButton that opens the device
 * chooser; here the menu item itself is the button: tapping it connects to the simulated receiver
 * (or disconnects when a session is running).
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        final SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        item.setOnMenuItemClickListener(menuItem -> {
            sessionManager.onCastButtonClicked();
            return true;
        });
        return item;
    }
}
