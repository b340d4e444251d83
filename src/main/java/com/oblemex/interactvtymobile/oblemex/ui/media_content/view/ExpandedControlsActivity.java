/*
 * Shows and drives the media playing on the current Cast session. Between onResume and onPause it
 * listens to the session's remote media client and runs a one-second tick on the main thread. Both
 * the listener and the tick redraw through refresh(), which also finishes the screen once no
 * connected session is left. The play/pause button toggles playback on the same client when there
 * is one.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Controls of what is being cast: title of the current media, position and play/pause. It closes
 * itself when the Cast session ends.
 */
public class ExpandedControlsActivity extends AppCompatActivity {

    /**
     * A main-looper handler, so the tick and its view updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RemoteMediaClient remoteMediaClient;
    private TextView titleView, positionView;
    private AppCompatButton playPauseButton;

    /**
     * Only status and metadata changes affect what is shown; the other events are ignored.
     */
    private final RemoteMediaClient.Listener listener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {
            refresh();
        }

        @Override
        public void onMetadataUpdated() {
            refresh();
        }

        @Override
        public void onQueueStatusUpdated() {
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

    // The position advances while playing, so it is redrawn every second.
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposting itself keeps the tick alive until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expanded_controls);
        titleView = findViewById(R.id.expanded_title);
        positionView = findViewById(R.id.expanded_position);
        playPauseButton = findViewById(R.id.expanded_play_pause);
        playPauseButton.setOnClickListener(v -> {
            if (remoteMediaClient != null) remoteMediaClient.togglePlayback();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        // A session that exists but is not connected yields no client, and the tick below then
        // closes the screen on its first run.
        remoteMediaClient = session != null && session.isConnected() ? session.getRemoteMediaClient() : null;
        if (remoteMediaClient != null) remoteMediaClient.addListener(listener);
        // The tick starts even without a client, so its first refresh either shows the no-media
        // state or finishes the screen.
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        // Stopping the tick and the listener here keeps refresh() from running while the screen is
        // paused; onResume adds both again.
        handler.removeCallbacks(tick);
        if (remoteMediaClient != null) remoteMediaClient.removeListener(listener);
        super.onPause();
    }

    private void refresh() {
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        if (session == null || !session.isConnected()) {
            finish();
            return;
        }
        MediaInfo media = remoteMediaClient != null ? remoteMediaClient.getMediaInfo() : null;
        // A connected session with no client or no loaded media shows an empty state with play
        // disabled.
        if (media == null) {
            titleView.setText(R.string.content_expanded_no_media);
            positionView.setText("");
            playPauseButton.setEnabled(false);
            playPauseButton.setText(R.string.play);
            return;
        }
        MediaMetadata metadata = media.getMetadata();
        titleView.setText(metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : "");
        positionView.setText(Utils.formatMillis((int) remoteMediaClient.getApproximateStreamPosition()));
        playPauseButton.setEnabled(true);
        // The button names the action it would take: pause while playing, play otherwise.
        playPauseButton.setText(remoteMediaClient.isPlaying() ? R.string.cast_pause : R.string.play);
    }
}
