/*
 * Asks the backend to e-mail an interactivity and tells the user the outcome with toasts. Without
 * a session it only shows a login toast and sends nothing. Otherwise it sends an authorized POST
 * through Ion, and when the answer comes back it picks the sent or error toast from the result.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter;

import android.content.Context;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

public class PlayerPresenter implements IPlayerPresenter {

    private final Context context;

    public PlayerPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onClickEmailInteractivity(int interactivityId) {
        // The e-mail goes to the account's address, so it needs a session.
        if (!Utils.isLogin()) {
            Toast.makeText(context, R.string.content_email_login, Toast.LENGTH_LONG).show();
            return;
        }
        Ion.with(context)
                .load("POST", Utils.getUrlApi("interactivities/" + interactivityId + "/email", true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    // Sent means no exception on the request or the response and a 2xx status: 204
                    // shows the sent toast, while 401 or 500 show the error toast.
                    boolean ok = e == null && response != null && response.getException() == null
                            && response.getHeaders() != null
                            && response.getHeaders().code() >= 200 && response.getHeaders().code() < 300;
                    // Only failures are logged, with the id, so one failing interactivity can be
                    // told apart from another.
                    if (!ok) Utils.log("onClickEmailInteractivity " + interactivityId + " error");
                    Toast.makeText(context, ok ? R.string.content_email_sent : R.string.content_email_error,
                            Toast.LENGTH_LONG).show();
                });
    }
}
