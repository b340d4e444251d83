/*
 * Stand-in for androidx.mediarouter.app.MediaRouteActionProvider (androidx.mediarouter, not a
 * dependency here), named by app:actionProviderClass in menu/player. It creates no action view, so
 * the menu item shows as a plain icon whose click the stand-in CastButtonFactory handles.
 */
package androidx.mediarouter.app;

import android.content.Context;
import android.view.View;

import androidx.core.view.ActionProvider;

public class MediaRouteActionProvider extends ActionProvider {

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        return null;
    }
}
