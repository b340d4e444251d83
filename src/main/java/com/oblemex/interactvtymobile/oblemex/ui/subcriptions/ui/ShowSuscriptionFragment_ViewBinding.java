/*
 * Wires the fragment's annotated fields and click handler to the inflated layout. The constructor
 * looks up each view by id, stores it in the matching field and attaches a click listener to the
 * cancel button that calls onViewClicked. unbind reverses this once, clearing the fields and the
 * listener so the fragment stops holding the views.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblemex.interactvtymobile.oblemex.R;

public class ShowSuscriptionFragment_ViewBinding implements Unbinder {
    private ShowSuscriptionFragment target;

    /**
     * Kept only so unbind can remove the listener it attached.
     */
    private View view7f0a00b1;

    public ShowSuscriptionFragment_ViewBinding(final ShowSuscriptionFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with an error naming the quoted field when the id is
        // missing or the view has another type, so the layout and the fields must stay in step.
        target.unsubscribeEpochWebView = Utils.findRequiredViewAsType(source, R.id.unsuscribeEpochWebview, "field 'unsubscribeEpochWebView'", WebView.class);
        target.tvSuscName = Utils.findRequiredViewAsType(source, R.id.tv_susc_name, "field 'tvSuscName'", TextView.class);
        target.tvSuscPrice = Utils.findRequiredViewAsType(source, R.id.tv_susc_price, "field 'tvSuscPrice'", TextView.class);
        target.tvSuscDays = Utils.findRequiredViewAsType(source, R.id.tv_subsc_days, "field 'tvSuscDays'", TextView.class);
        target.tvSuscTime = Utils.findRequiredViewAsType(source, R.id.tv_susc_time, "field 'tvSuscTime'", TextView.class);
        target.tvSuscDevices = Utils.findRequiredViewAsType(source, R.id.tv_subsc_devices, "field 'tvSuscDevices'", TextView.class);
        target.tvSuscDesc = Utils.findRequiredViewAsType(source, R.id.tv_subsc_desc, "field 'tvSuscDesc'", TextView.class);
        target.cancelSubscriptionContainer = Utils.findRequiredViewAsType(source, R.id.cancel_suscription_container, "field 'cancelSubscriptionContainer'", LinearLayout.class);
        target.cardSubscription = Utils.findRequiredViewAsType(source, R.id.card_subscription, "field 'cardSubscription'", CardView.class);
        // The progress bar id comes from the inmocanal package's R class.
        target.progressBar = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.cancel_suscription, "method 'onViewClicked'");
        view7f0a00b1 = view;
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession after the
        // first, so a double tap does not open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ShowSuscriptionFragment target = this.target;
        // A second unbind throws instead of passing silently; the fragment calls it once from
        // onDestroyView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.unsubscribeEpochWebView = null;
        target.tvSuscName = null;
        target.tvSuscPrice = null;
        target.tvSuscDays = null;
        target.tvSuscTime = null;
        target.tvSuscDevices = null;
        target.tvSuscDesc = null;
        target.cancelSubscriptionContainer = null;
        target.cardSubscription = null;
        target.progressBar = null;

        view7f0a00b1.setOnClickListener(null);
        view7f0a00b1 = null;
    }
}
