package com.oblemex.interactvtymobile.oblemex.ui.media_content;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the Cast media of a content: its video URL and type, a movie metadata (title, shown by the
 * expanded controls, the description as subtitle, and the images), its tracks and duration, and
 * custom data carrying the content id ("contentId"), which the detail screen reads back from the
 * receiver's current item to fire the interactivities. The trailer URL is not put in the media.
 */
public class VideoProvider {

    /**
     * The key under which the content id travels in the custom data. It must match the key the
     * detail screen reads back.
     */
    public static final String KEY_CONTENT_ID = "contentId";

    private VideoProvider() {
    }

    /** duration in seconds (0 = unknown). */
    public static MediaInfo buildMediaInfo(int contentId, String title, String description, String trailerUrl,
                                           int duration, String url, String mimeType, String imgUrl,
                                           String bigImageUrl, List<MediaTrack> tracks) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, description);
        // Images are added small first, then big, and an empty URL is skipped, so the image at
        // index 0 may be either one.
        if (!TextUtils.isEmpty(imgUrl)) metadata.addImage(new WebImage(Uri.parse(imgUrl)));
        if (!TextUtils.isEmpty(bigImageUrl)) metadata.addImage(new WebImage(Uri.parse(bigImageUrl)));

        JSONObject customData = new JSONObject();
        try {
            // The key is a non-null constant and the value an int, so this put cannot fail. The
            // catch only satisfies the checked exception.
            customData.put(KEY_CONTENT_ID, contentId);
        } catch (JSONException e) {
            Utils.log(e);
        }

        // The duration is sent in milliseconds: 90 s becomes 90000. 0 or less becomes -1, the Cast
        // value for unknown. The long multiply keeps large values from overflowing.
        return new MediaInfo.Builder(url)
                .setContentType(mimeType)
                .setMetadata(metadata)
                .setMediaTracks(tracks)
                .setStreamDuration(duration > 0 ? duration * 1000L : -1)
                .setCustomData(customData)
                .build();
    }
}
