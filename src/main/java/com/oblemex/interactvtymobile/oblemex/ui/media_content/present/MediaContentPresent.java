/*
 * Sends the content screens' backend requests through Ion and routes each answer to whichever of
 * the two views this instance was built with. Every request goes through request(), which adds the
 * Authorization header only when a login is stored. Each answer is classified by status() and
 * isOk(), and the callback then calls the view's success or error method. Answers needed only by
 * the detail view are dropped when the instance serves the list view.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.present;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.ContentListActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;

/**
 * Backend calls (Ion) of the content screens. One instance serves either the list screen or the
 * detail screen; answers are delivered on the main thread to that view only.
 */
public class MediaContentPresent implements MediaContentPresentInterface {

    /**
     * Owner of the Ion requests: the view itself when it is a Context, otherwise the application
     * instance.
     */
    private final Context context;
    /**
     * Each constructor sets only one of listView and mediaView; callbacks null-check the view they
     * call.
     */
    private ContentListActivityInterface listView;
    private MediaContentActivityInterface mediaView;

    public MediaContentPresent(ContentListActivityInterface view) {
        this.listView = view;
        this.context = contextOf(view);
    }

    public MediaContentPresent(MediaContentActivityInterface view) {
        this.mediaView = view;
        this.context = contextOf(view);
    }

    // Requests are tied to the activity, so Ion drops answers that arrive after it finished.
    private static Context contextOf(Object view) {
        return view instanceof Context ? (Context) view : OblemexApp.getInstance();
    }

    /**
     * Points the request at path under the API base from Utils.getUrlApi; callers chain the body
     * and the answer type on the returned builder.
     */
    private Builders.Any.B request(String method, String path) {
        Builders.Any.B builder = Ion.with(context).load(method, Utils.getUrlApi(path, true));
        if (Utils.isLogin()) {
            builder.setHeader("Authorization", Utils.getAuthHeaderToken());
        }
        return builder;
    }

    /** HTTP status of the answer, or -1 when there is none (network or parse error). */
    private static int status(Exception e, Response<?> response) {
        // Each of these cases yields -1, which isOk rejects, so callers take the error branch
        // without reading the result.
        if (e != null || response == null || response.getException() != null || response.getHeaders() == null) {
            if (e != null) Utils.log(e);
            return -1;
        }
        return response.getHeaders().code();
    }

    private static boolean isOk(int status) {
        // Only 2xx counts: a 3xx answer that reaches here is an error, and the -1 from status()
        // always fails.
        return status >= 200 && status < 300;
    }

    @Override
    public void getContent(int id) {
        request("GET", "contents/" + id)
                .as(new TypeToken<Content>() {
                })
                .withResponse()
                .setCallback((e, response) -> {
                    int code = status(e, response);
                    if (isOk(code)) {
                        Content content = response.getResult();
                        if (listView != null) listView.showMedia(content);
                        if (mediaView != null) mediaView.goToMediaContent(content);
                    } else {
                        Utils.log("getContent " + id + " error " + code);
                        // The code passed to the list view is -1 when no answer arrived at all.
                        if (listView != null) listView.showErrorMessage(code);
                        if (mediaView != null) mediaView.errorGetMediaContent();
                    }
                });
    }

    @Override
    public void getCategory(int id) {
        request("GET", "categories/" + id)
                .as(new TypeToken<ContentCategory>() {
                })
                .withResponse()
                .setCallback((e, response) -> {
                    int code = status(e, response);
                    // The category is used only by the list screen, so an instance serving the
                    // detail view ignores the answer.
                    if (listView == null) return;
                    // A 2xx answer with no parsed body is treated like an error and shows its
                    // code, for example 200.
                    if (isOk(code) && response.getResult() != null) {
                        listView.successGetCategory(response.getResult());
                    } else {
                        listView.showErrorMessage(code);
                    }
                });
    }

    /** There is no store in this build (OblemexApp.appPurchases stays null): no product is on sale. */
    @Override
    public void getProductRevenueCat(String code) {
        // Both views, if set, are told at once, and no request is sent.
        if (listView != null) listView.onErrorGetProduct();
        if (mediaView != null) mediaView.onErrorGetProduct();
    }

    @Override
    public void setLastSeen(int id) {
        request("POST", "contents/" + id + "/last_seen")
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    int code = status(e, response);
                    // Failures are only logged, and no view is told.
                    if (!isOk(code)) Utils.log("setLastSeen " + id + " error " + code);
                });
    }

    @Override
    public void getAds(int id) {
        request("GET", "contents/" + id + "/ads")
                .as(new TypeToken<ArrayList<Ad>>() {
                })
                .withResponse()
                .setCallback((e, response) -> {
                    if (mediaView == null) return;
                    if (isOk(status(e, response))) {
                        mediaView.onSuccessGetAds(response.getResult());
                    } else {
                        mediaView.onErrorGetAds();
                    }
                });
    }

    @Override
    public void getTest(int id) {
        request("GET", "tests/" + id)
                .as(new TypeToken<Test>() {
                })
                .withResponse()
                .setCallback((e, response) -> {
                    if (mediaView == null) return;
                    if (isOk(status(e, response)) && response.getResult() != null) {
                        mediaView.successGetTest(response.getResult());
                    } else {
                        mediaView.errorGetTest();
                    }
                });
    }

    @Override
    public void getPlain(int id) {
        request("GET", "plains/" + id)
                .as(new TypeToken<Plain>() {
                })
                .withResponse()
                .setCallback((e, response) -> {
                    if (mediaView == null) return;
                    if (isOk(status(e, response)) && response.getResult() != null) {
                        mediaView.successGetPlain(response.getResult());
                    } else {
                        mediaView.onErrorGetPlain();
                    }
                });
    }

    @Override
    public void changeFavorite(boolean isFavorite, int contentId) {
        // The body is the same whatever isFavorite is: the POST always creates a favourite, and
        // isFavorite only picks the icon shown on success.
        JsonObject body = new JsonObject();
        body.addProperty("content", contentId);
        request("POST", "favorites")
                .setJsonObjectBody(body)
                .asJsonObject()
                .withResponse()
                .setCallback((e, response) -> {
                    if (mediaView == null) return;
                    // The result is read before the status check, so a null response gives a null
                    // result instead of a failed call.
                    JsonObject result = response != null ? response.getResult() : null;
                    // A 2xx answer without an "id" field is reported as an error, because that id
                    // is what a later deleteFavorite needs.
                    if (isOk(status(e, response)) && result != null && result.has("id")) {
                        // The favourite id is kept in the content so that a later tap deletes it.
                        mediaView.setContentFavoriteId(result.get("id").getAsInt());
                        mediaView.changeFavoriteIcon(isFavorite);
                        mediaView.showSuccessChangeFavoriteIcon();
                    } else {
                        mediaView.showErrorChangeFavoriteIcon();
                    }
                });
    }

    @Override
    public void deleteFavorite(int favoriteId) {
        request("DELETE", "favorites/" + favoriteId)
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    if (mediaView == null) return;
                    if (isOk(status(e, response))) {
                        // 0 means "not a favourite": the next tap adds it again.
                        mediaView.setContentFavoriteId(0);
                        mediaView.changeFavoriteIcon(false);
                        mediaView.showDeleteFavorite();
                    } else {
                        mediaView.showDeleteFavoriteError();
                    }
                });
    }
}
