/*
 * Subscription screen that either shows the user's current subscription or lists the platform's
 * plans for purchase. onCreate takes the user from the "USUARIO" extra. Without one it sends a
 * user with no session to login, and otherwise loadLoggedUser fetches users/me. showUser then
 * chooses: a non-empty subscriptions list opens ShowSuscriptionFragment; otherwise
 * SubscriptionPresenter requests the plans. The presenter delivers the plans to setSubscriptions,
 * which fills the list PlanAdapter shows. Tapping a plan starts SelectCreditCardActivity with the
 * plan, price, user id and platform.
 */
package com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Subscription;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.presenter.SubscriptionPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.ShowSuscriptionFragment;
import com.oblemex.interactvtymobile.oblemex.ui.subcriptions.ui.SubscriptionsInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Pantalla de suscripciones. Si el usuario ya tiene una suscripcion la muestra
 * (ShowSuscriptionFragment); si no, lista los planes de la plataforma para su pais y, al pulsar
 * uno, abre el pago con tarjeta (SelectCreditCardActivity).
 * Extras: "oblemex" (Platform) y, desde la cuenta, "USUARIO" (User); sin "USUARIO" se carga el
 * usuario logado.
 */
public class SubscriptionCheckoutActivity extends AppCompatActivity implements SubscriptionsInterface {

    /**
     * From the "oblemex" extra; its name selects the plans, its currency picks the price symbol,
     * and it is passed on to login, the fragment and payment.
     */
    private Platform platform;
    /**
     * Assigned before showUser runs, so it is set by the time any plan can be tapped and
     * onPlanClick reads its id.
     */
    private User usuario;

    private FrameLayout container;
    private RecyclerView plansList;
    private ProgressBar progressBar;
    private TextView txtEmpty;

    /**
     * Shared with PlanAdapter, which reads it directly; setSubscriptions replaces its contents in
     * place so the adapter keeps the same list.
     */
    private final List<Subscription> plans = new ArrayList<>();
    private PlanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_checkout);
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.subs_title_plans));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        container = findViewById(R.id.subs_container);
        plansList = findViewById(R.id.subs_list);
        progressBar = findViewById(R.id.subs_progress);
        txtEmpty = findViewById(R.id.subs_empty);

        adapter = new PlanAdapter();
        plansList.setLayoutManager(new LinearLayoutManager(this));
        plansList.setAdapter(adapter);

        platform = (Platform) getIntent().getSerializableExtra("oblemex");
        // Either extra may be absent, giving null.
        usuario = (User) getIntent().getSerializableExtra("USUARIO");

        if (usuario != null) {
            showUser(usuario);
        } else if (!Utils.isLogin()) {
            // Sin sesion no hay usuario al que suscribir: se pasa por el login.
            Intent intent = new Intent(this, LoginActivity.class);
            // The platform is forwarded so the login screen keeps the same platform.
            intent.putExtra("oblemex", platform);
            startActivity(intent);
            finish();
        } else {
            loadLoggedUser();
        }
    }

    /**
     * Carga el usuario logado (GET users/me), caso de MediaContentActivity que solo envia la
     * plataforma.
     */
    private void loadLoggedUser() {
        progressBar.setVisibility(View.VISIBLE);
        Ion.with(this)
                .load("GET", Utils.getUrlApi("users/me", true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .as(new TypeToken<User>() {})
                .withResponse()
                .setCallback((e, response) -> {
                    // A response arriving after the activity started finishing is ignored, so no
                    // views of a closing screen are touched.
                    if (isFinishing()) return;
                    // Failure also covers a 2xx response whose user failed to parse.
                    if (e != null || response == null || response.getHeaders().code() >= 300 || response.getResult() == null) {
                        Utils.log("users/me error", e);
                        progressBar.setVisibility(View.GONE);
                        showEmpty(getString(R.string.subs_error_user));
                    } else {
                        usuario = response.getResult();
                        showUser(usuario);
                    }
                });
    }

    private void showUser(User user) {
        // A null or empty subscriptions list counts as having none, which leads to the plan list.
        if (user.getSubscriptions() != null && !user.getSubscriptions().isEmpty()) {
            showCurrentSubscription(user);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
            // The country from getCountry2 may be null, in which case plans are not filtered by
            // country; the presenter answers through this activity's SubscriptionsInterface
            // methods.
            new SubscriptionPresenter(this).getSubscriptions(platform.getName(), user.getCountry2());
        }
    }

    /**
     * Hides the list, progress and empty text, shows the fragment container and hands the fragment
     * the user and platform under "USUARIO" and "plataforma".
     */
    private void showCurrentSubscription(User user) {
        progressBar.setVisibility(View.GONE);
        plansList.setVisibility(View.GONE);
        txtEmpty.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.subs_title_current));

        Bundle args = new Bundle();
        args.putSerializable("USUARIO", user);
        args.putSerializable("plataforma", platform);
        ShowSuscriptionFragment fragment = new ShowSuscriptionFragment();
        fragment.setArguments(args);
        // commitAllowingStateLoss avoids the exception a plain commit throws if this runs from the
        // users/me callback after the activity state was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.subs_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Does not touch the progress bar; both callers hide it themselves before calling this.
     */
    private void showEmpty(String message) {
        plansList.setVisibility(View.GONE);
        txtEmpty.setText(message);
        txtEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSubscriptions(List<Subscription> items) {
        progressBar.setVisibility(View.GONE);
        plans.clear();
        if (items != null) plans.addAll(items);
        adapter.notifyDataSetChanged();
        if (plans.isEmpty()) {
            showEmpty(getString(R.string.subs_empty));
        } else {
            txtEmpty.setVisibility(View.GONE);
            plansList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSucessMessage() {
        // Anchored to the plan list view so the snackbar has a parent in this layout.
        Snackbar.make(plansList, getString(R.string.suscripton_canceled), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void setSubscription(Subscription subscription) {
        // Esta pantalla no pide la suscripcion actual: la lee del propio usuario.
    }

    @Override
    public void showErrorCancelMessage() {
        Snackbar.make(plansList, getString(R.string.error_cancel_sus), Snackbar.LENGTH_LONG).show();
    }

    private void onPlanClick(Subscription plan) {
        Intent intent = new Intent(this, SelectCreditCardActivity.class);
        // Plan id and price are sent as strings, the user id in its own type, under the keys
        // SelectCreditCardActivity reads.
        intent.putExtra("SUSBCRIPCION_ID", String.valueOf(plan.getId()));
        intent.putExtra("totalsubscription", String.valueOf(plan.getPrice()));
        intent.putExtra("id", usuario.getId());
        intent.putExtra("oblemex", platform);
        startActivity(intent);
    }

    private String formatPrice(Subscription plan) {
        // Only a currency equal to "EUR" picks currency_eur; any other value, or a null platform
        // or currency, picks currency_usd. E.g. "EUR", price 9.99 → the currency_eur text, then
        // 9.99, "/" and the text Utils.getStringResource gives for the interval.
        String currency = "EUR".equals(platform != null && platform.getCurrency() != null ? platform.getCurrency() : "")
                ? getString(R.string.currency_eur) : getString(R.string.currency_usd);
        return currency + plan.getPrice() + "/" + Utils.getStringResource(this, plan.getInterval());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds one row per entry of plans and routes row taps to onPlanClick.
     */
    private class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanHolder> {

        class PlanHolder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView price;
            final TextView description;

            PlanHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.subs_plan_name);
                price = itemView.findViewById(R.id.subs_plan_price);
                description = itemView.findViewById(R.id.subs_plan_desc);
            }
        }

        @NonNull
        @Override
        public PlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_subscription_plan, parent, false);
            return new PlanHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlanHolder holder, int position) {
            Subscription plan = plans.get(position);
            holder.name.setText(plan.getName());
            holder.price.setText(formatPrice(plan));
            // A null or empty description hides its view; it is shown again explicitly because
            // holders are recycled.
            if (TextUtils.isEmpty(plan.getDescription())) {
                holder.description.setVisibility(View.GONE);
            } else {
                holder.description.setVisibility(View.VISIBLE);
                holder.description.setText(plan.getDescription());
            }
            // The lambda captures this row's plan, so a recycled holder always opens the plan it
            // currently shows.
            holder.itemView.setOnClickListener(v -> onPlanClick(plan));
        }

        @Override
        public int getItemCount() {
            return plans.size();
        }
    }
}
