package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResource;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Full-screen local player of a content (extra "CONTENT") and of the internal ads the detail screen
 * hands it: the pre-roll's video ("PREROLL") first, the mid-rolls ("MIDROLL") when the content reaches
 * its half, then the content from where it stopped, and the post-roll ("POSROLL") after it. It plays
 * the media of the initial resource (its uploaded file, else its direct URL), or the content's static
 * URL when there is no such resource, and closes when the last video ends.
 */
public class PlayerActivity extends AppCompatActivity {

    private VideoView videoView;
    private ProgressBar progressBar;
    private String source;
    // The videos still to play after the current one, in order.
    private final ArrayDeque<String> next = new ArrayDeque<>();
    /**
     * True while the content itself plays, not an ad. It decides the seek and the mid-roll check.
     */
    private boolean playingContent;
    /**
     * Set to null once the mid-rolls are queued, so they play only once.
     */
    private ArrayList<Ad> midRoll;
    /**
     * Where the content stopped for the mid-rolls, in ms. 0 means it starts from the beginning.
     */
    private int position = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Polls every 500 ms during the content. At half its length, it queues the mid-rolls and then
     * the content in front of the rest. For example, with mid-rolls A, B and post-roll P, the
     * queue becomes A, B, content, P.
     */
    private final Runnable checkHalf = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            // A duration of 0 or less means it is not known yet, so the check waits. For a 600,000
            // ms video, the switch comes at 300,000 ms.
            if (duration > 0 && videoView.getCurrentPosition() >= duration / 2) {
                position = videoView.getCurrentPosition();
                next.addFirst(source);
                // Walks backwards with addFirst so the mid-rolls end up in list order.
                for (int i = midRoll.size() - 1; i >= 0; i--) next.addFirst(midRoll.get(i).getVideo_url());
                // Cleared so the prepared listener won't start the check again when the content
                // resumes.
                midRoll = null;
                playNext();
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.player_video);
        progressBar = findViewById(R.id.player_progress);

        Content content = (Content) getIntent().getSerializableExtra("CONTENT");
        source = content != null ? getSource(content) : null;
        // With no content or no source, the player closes before any listener is set.
        if (TextUtils.isEmpty(source)) {
            Toast.makeText(this, R.string.error_get_content, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Utils.log("PlayerActivity source " + source);
        // Initial queue order is pre-roll, content, post-roll. Mid-rolls are inserted later.
        Ad preRoll = (Ad) getIntent().getSerializableExtra("PREROLL"), postRoll = (Ad) getIntent().getSerializableExtra("POSROLL");
        midRoll = (ArrayList<Ad>) getIntent().getSerializableExtra("MIDROLL");
        if (preRoll != null) next.add(preRoll.getVideo_url());
        next.add(source);
        if (postRoll != null) next.add(postRoll.getVideo_url());

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(mediaPlayer -> {
            progressBar.setVisibility(View.GONE);
            // Seeks only when the content resumes after the mid-rolls. Ads always start at 0.
            if (playingContent && position > 0) videoView.seekTo(position);
            videoView.start();
            // The half check runs only for the content and only while mid-rolls remain.
            if (playingContent && midRoll != null && !midRoll.isEmpty()) handler.post(checkHalf);
        });
        // Any error, in an ad or the content, closes the player. Returning true keeps the
        // completion listener from firing as well.
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.content_player_error, Toast.LENGTH_LONG).show();
            finish();
            return true;
        });
        videoView.setOnCompletionListener(mediaPlayer -> playNext());
        playNext();
    }

    /** Plays the next video of the queue, or closes the player when none is left. */
    private void playNext() {
        // Cancels a pending half check so it can't fire during an ad.
        handler.removeCallbacks(checkHalf);
        String video = next.poll();
        if (video == null) {
            finish();
            return;
        }
        // Decided by URL, so an ad with the content's URL also counts as content.
        playingContent = video.equals(source);
        progressBar.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(video));
    }

    /** Same choice as the detail screen: initial resource's file or direct URL, else the static URL. */
    static String getSource(Content content) {
        // Only the first initial resource with a non-empty media counts. A null file falls back to
        // its direct URL.
        if (content.getContent_resources() != null) {
            for (ContentResource resource : content.getContent_resources()) {
                if (resource.is_initial()) {
                    String source = resource.getFile() != null ? resource.getFile().getMedia() : resource.getDirect_url();
                    if (!TextUtils.isEmpty(source)) return source;
                }
            }
        }
        // With a null list or no usable initial resource, the static URL is used. It may be empty,
        // and onCreate then closes the player.
        return content.getStatic_url();
    }

    @Override
    protected void onDestroy() {
        // Stops the polling so it can't touch the view after destroy.
        handler.removeCallbacks(checkHalf);
        super.onDestroy();
    }
}
