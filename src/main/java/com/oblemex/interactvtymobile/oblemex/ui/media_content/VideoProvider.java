package com.oblemex.interactvtymobile.oblemex.ui.media_content;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Builds the Cast media of a content: its title, shown by the expanded controls, and custom data
 * carrying the content id ("contentId"), which the detail screen reads back from the receiver's
 * current item to fire the interactivities. The other arguments are not put in the media: nothing
 * reads them back.
 */
public class VideoProvider {

    public static final String KEY_CONTENT_ID = "contentId";

    private VideoProvider() {
    }

    public static MediaInfo buildMediaInfo(int contentId, String title, String description, String trailerUrl,
                                           int duration, String url, String mimeType, String imgUrl,
                                           String bigImageUrl, List<?> tracks) {
        MediaMetadata metadata = new MediaMetadata();
        metadata.putString(MediaMetadata.KEY_TITLE, title);

        JSONObject customData = new JSONObject();
        try {
            customData.put(KEY_CONTENT_ID, contentId);
        } catch (JSONException e) {
            Utils.log(e);
        }

        return new MediaInfo.Builder()
                .setMetadata(metadata)
                .setCustomData(customData)
                .build();
    }
}
