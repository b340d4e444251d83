/*
 * Wraps a title-less Dialog that shows the progress layout and an optional message. show and hide
 * check isShowing first, so repeated calls of either do nothing extra. The one-argument
 * constructor makes it non-cancelable, and touching outside never cancels it.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.oblemex.interactvtymobile.oblemex.R;

/**
 * A small modal dialog with a spinning progress bar and a message.
 */
public class ProgressDialog {

    private final Dialog dialog;
    private final TextView message;

    public ProgressDialog(Context context) {
        this(context, false);
    }

    /**
     * @param cancelable whether the user can dismiss it with the back key
     */
    public ProgressDialog(Context context, boolean cancelable) {
        // Inflated with a null parent because the dialog becomes its parent through
        // setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        message = view.findViewById(R.id.progress_dialog_message);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show(String text) {
        message.setText(text);
        // Null or empty text hides the message view, leaving just the progress bar.
        message.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        if (!dialog.isShowing()) dialog.show();
    }

    public void hide() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
