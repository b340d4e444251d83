/*
 * Shows the first subscription of the user passed in the fragment arguments and lets the user
 * cancel it. onCreateView reads the User and Platform, fills the card's text views and decides
 * whether the cancel row appears; a click on that row opens a yes/no dialog. A yes either loads a
 * web page in place of the card or asks a SubscriptionPresenter to cancel, which answers later
 * through showSucessMessage or showErrorCancelMessage. ButterKnife binds the views in onCreateView
 * and clears them in onDestroyView, so late callbacks may find them null.
 */
package com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.presenter.SubscriptionPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ShowSuscriptionFragment extends Fragment implements SubscriptionsInterface {

    @BindView(R.id.unsuscribeEpochWebview)
    protected WebView unsubscribeEpochWebView;
    @BindView(R.id.tv_susc_name)
    protected TextView tvSuscName;
    @BindView(R.id.tv_susc_price)
    protected TextView tvSuscPrice;
    @BindView(R.id.tv_subsc_days)
    protected TextView tvSuscDays;
    @BindView(R.id.tv_susc_time)
    protected TextView tvSuscTime;
    @BindView(R.id.tv_subsc_devices)
    protected TextView tvSuscDevices;
    @BindView(R.id.tv_subsc_desc)
    protected TextView tvSuscDesc;
    @BindView(R.id.cancel_suscription_container)
    protected LinearLayout cancelSubscriptionContainer;
    @BindView(R.id.card_subscription)
    protected CardView cardSubscription;

    private User mUser;
    private Platform mPlatform;

    /**
     * Resolved from the R class of the inmocanal package rather than this module's R, unlike the
     * other bindings.
     */
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.progressBar)
    protected ProgressBar progressBar;

    private Unbinder unbinder;
    private SubscriptionPresenter presenter;

    @Override
    public void setSubscriptions(List<Subscription> items) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_show_suscription, container, false);
        // The Unbinder is kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, root);
        ((OblemexApp) Objects.requireNonNull(getActivity()).getApplicationContext()).getComponent().inject(this);

        if (getArguments() != null) {
            // Both values must be present: without arguments mUser and mPlatform stay null and the
            // reads below throw.
            mUser = (User) getArguments().getSerializable("USUARIO");
            mPlatform = (Platform) getArguments().getSerializable("plataforma");
        }

        // Passing this makes the fragment the view that receives the presenter's callbacks.
        presenter = new SubscriptionPresenter(this);
        // bind data
        String expirationDate;
        String price;
        String duration;
        String devices;
        // Only index 0 of the user's subscriptions is ever shown or cancelled, so the list must be
        // non-empty.
        Subscription subscription = mUser.getSubscriptions().get(0).getSubscription();
        expirationDate = getString(R.string.expires_on) + mUser.getSubscriptions().get(0).getExpiration_date();
        //save currency (€/$)
        String currency = "EUR".equals(mPlatform.getCurrency()!=null?mPlatform.getCurrency():"")? getString(R.string.currency_eur):getString(R.string.currency_usd);
        // Example: the currency prefix, a price of 9.99 and an interval key resolved through
        // Utils.getStringResource give prefix + "9.99/" + that text.
        price = currency + subscription.getPrice() + "/" + Utils.getStringResource(getContext(), subscription.getInterval());
        tvSuscName.setText(subscription.getName());

        // Free days of zero or below hide the line; a value of 7 formats suscription_duration with
        // "7".
        if (subscription.getFreeDays() > 0) {
            duration = String.format(Locale.getDefault(), getString(R.string.suscription_duration), String.valueOf(subscription.getFreeDays()));
            tvSuscDays.setVisibility(View.VISIBLE);
            tvSuscDays.setText(duration);
        } else {
            tvSuscDays.setVisibility(View.GONE);
        }

        devices = subscription.getMax_devices();
        if (!TextUtils.isEmpty(devices)) {
            tvSuscDevices.setVisibility(View.VISIBLE);
            tvSuscDevices.setText(String.format(Locale.getDefault(), getString(R.string.max_devices), devices));
        } else {
            tvSuscDevices.setVisibility(View.GONE);
        }

        tvSuscTime.setText(expirationDate);
        tvSuscPrice.setText(price);

        if (TextUtils.isEmpty(subscription.getDescription())) {
            tvSuscDesc.setVisibility(View.GONE);
        } else {
            tvSuscDesc.setVisibility(View.VISIBLE);
            tvSuscDesc.setText(subscription.getDescription());
        }

        //Check if show cancel
        if (!mPlatform.isOnly_stripe() || (mUser.getSubscriptions().get(0).getStatus() != null && mUser.getSubscriptions().get(0).getStatus().equals("CAN"))) {
            cancelSubscriptionContainer.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets every bound view field to null, which is why the presenter callbacks test
        // tvSuscName before touching views.
        unbinder.unbind();
    }

    @OnClick(R.id.cancel_suscription)
    public void onViewClicked() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Objects.requireNonNull(getActivity()), R.style.AlertDialogTheme);
        builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
            // The literal comes first, so a null pay method takes the else branch and cancels
            // through the presenter.
            if ("EPO".equals(mPlatform.getExternal_pay_method())) {
                //Epoch
                loadWebViewUrl();
            } else {
                //Stripe
                cancelSubscription();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> dialog.dismiss());
        builder.setTitle(getResources().getString(R.string.action_cancel_suscription));
        builder.show();
    }

    private void loadWebViewUrl() {
        unsubscribeEpochWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the spinner made visible at the end of loadWebViewUrl once the page has
                // loaded.
                progressBar.setVisibility(View.GONE);
            }
        });

        unsubscribeEpochWebView.loadUrl("https://epoch.com");
        unsubscribeEpochWebView.getSettings().setJavaScriptEnabled(true);
        unsubscribeEpochWebView.setVisibility(View.VISIBLE);
        // Hiding the card leaves the web view as the visible content.
        cardSubscription.setVisibility(View.GONE);

        // With Globals.ISPLATAFORMA the spinner takes the colour saved under the "color1"
        // preference. Otherwise it is tinted with colorAccent only on API levels below LOLLIPOP
        // and keeps its own colour on later levels.
        if (Globals.ISPLATAFORMA) {
            Utils.setColorFilter(progressBar.getIndeterminateDrawable(), Utils.getPreferencesString("color1"));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Utils.setColorFilter(progressBar.getIndeterminateDrawable(), getResources().getColor(R.color.colorAccent));
            }
        }

        progressBar.setVisibility(View.VISIBLE);
    }

    private void cancelSubscription(){
        // isOnly_stripe() is passed as the isStripe flag of the cancellation request.
        presenter.cancelSuscription(mUser.getSubscriptions().get(0).getSubscription(), mPlatform.isOnly_stripe());
    }

    @Override
    public void showSucessMessage() {
        // Marks the local copy as cancelled so the visibility rule in onCreateView hides the
        // cancel option if the view is rebuilt. The answer can arrive after onDestroyView has
        // unbound the views, and then nothing is shown.
        mUser.getSubscriptions().get(0).setStatus("CAN");
        if (tvSuscName == null) return;
        Snackbar.make(tvSuscName, getString(R.string.suscripton_canceled), Snackbar.LENGTH_LONG).show();
        cancelSubscriptionContainer.setVisibility(View.GONE);
    }

    @Override
    public void setSubscription(Subscription subscription) {
        // Only the name is refreshed from the subscription the presenter fetched; price, dates and
        // the other fields keep their values.
        tvSuscName.setText(subscription.getName());
    }

    @Override
    public void showErrorCancelMessage() {
        // Skipped when the views have been unbound, since Snackbar needs a view to attach to.
        if (tvSuscName != null) Snackbar.make(tvSuscName, getString(R.string.error_cancel_sus), Snackbar.LENGTH_LONG).show();
    }
}
