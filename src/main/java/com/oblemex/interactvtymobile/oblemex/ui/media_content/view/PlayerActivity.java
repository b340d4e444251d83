package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResource;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Full-screen local player of a content (extra "CONTENT"). It plays the media of the initial
 * resource (its uploaded file, else its direct URL), or the content's static URL when there is no
 * such resource, and closes when the video ends.
 */
public class PlayerActivity extends AppCompatActivity {

    private static final String STATE_POSITION = "position";

    private VideoView videoView;
    private ProgressBar progressBar;
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);
        videoView = findViewById(R.id.player_video);
        progressBar = findViewById(R.id.player_progress);

        Content content = (Content) getIntent().getSerializableExtra("CONTENT");
        String source = content != null ? getSource(content) : null;
        if (TextUtils.isEmpty(source)) {
            Toast.makeText(this, R.string.error_get_content, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION, 0);
        }
        Utils.log("PlayerActivity source " + source);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(mediaPlayer -> {
            progressBar.setVisibility(View.GONE);
            if (position > 0) videoView.seekTo(position);
            videoView.start();
        });
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, R.string.content_player_error, Toast.LENGTH_LONG).show();
            finish();
            return true;
        });
        videoView.setOnCompletionListener(mediaPlayer -> finish());
        videoView.setVideoURI(Uri.parse(source));
    }

    /** Same choice as the detail screen: initial resource's file or direct URL, else the static URL. */
    static String getSource(Content content) {
        if (content.getContent_resources() != null) {
            for (ContentResource resource : content.getContent_resources()) {
                if (resource.is_initial()) {
                    String source = resource.getFile() != null ? resource.getFile().getMedia() : resource.getDirect_url();
                    if (!TextUtils.isEmpty(source)) return source;
                }
            }
        }
        return content.getStatic_url();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && position > 0 && !videoView.isPlaying()) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, videoView != null ? Math.max(position, videoView.getCurrentPosition()) : position);
    }
}
