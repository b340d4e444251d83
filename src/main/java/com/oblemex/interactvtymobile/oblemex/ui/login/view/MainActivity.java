/*
 * Hosts the tabbed main screen. onCreate reads the platform from the "oblemex" extra, hides the
 * cart tab unless the platform is a shop, and either fetches the logged user first or opens the
 * listen tab straight away. Each tab change builds a new fragment in openTab from the current
 * platform and user fields. A user set later by loadUser or setUserData therefore reaches only
 * tabs opened afterwards.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.OldCartFragment;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountFragment;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Main screen: a toolbar, the content frame and the bottom navigation with the contents, the cart
 * (shop platforms only) and the account. Every tab gets the platform ("plataforma") and the logged
 * user ("USUARIO").
 */
public class MainActivity extends AppCompatActivity implements MainActivityInterface {
    private Platform platform;
    /**
     * Null until loadUser parses an answer or a fragment calls setUserData; tabs opened while it
     * is null get a null "USUARIO" argument.
     */
    private User user;
    private BottomNavigationView bottomNavigation;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = findViewById(R.id.main_progress);

        platform = (Platform) getIntent().getSerializableExtra("oblemex");

        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Needs the platform extra to be present, because getIs_shop() is called on it without a
        // null check.
        bottomNavigation.getMenu().findItem(R.id.nav_cart)
                .setVisible(platform.getIs_shop());
        bottomNavigation.setOnItemSelectedListener(item -> {
            openTab(item.getItemId());
            return true;
        });

        if (Utils.isLogin()) {
            loadUser();
        } else {
            openTab(R.id.nav_listen);
        }
    }

    /**
     * The logged user comes from the backend before the first tab opens. When it cannot be loaded
     * the tabs still open, without a user.
     */
    private void loadUser() {
        progressBar.setVisibility(View.VISIBLE);
        Ion.with(this)
                .load("GET", Utils.getUrlApi("users/me", true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    // The answer can arrive after the activity started closing; views and fragment
                    // commits are then left alone.
                    if (isFinishing() || isDestroyed()) return;
                    progressBar.setVisibility(View.GONE);
                    // Any status below 300 counts as success. A body that Gson cannot map leaves
                    // user unchanged and is only logged.
                    if (e == null && response != null && response.getHeaders().code() < 300) {
                        try {
                            user = new Gson().fromJson(response.getResult(), User.class);
                        } catch (Exception ex) {
                            Utils.log("MainActivity, bad user answer", ex);
                        }
                    } else {
                        Utils.log("MainActivity, error loading the user " + (e != null ? e.getMessage() : ""));
                    }
                    // Runs on success and on failure alike, so the content frame gets a fragment
                    // whether or not the user loaded.
                    openTab(bottomNavigation.getSelectedItemId());
                });
    }

    /**
     * Any id other than nav_cart and nav_account, nav_listen included, falls to the listen tab;
     * only the cart tab has its title set here.
     */
    private void openTab(int itemId) {
        Fragment fragment;
        if (itemId == R.id.nav_cart) {
            fragment = new OldCartFragment();
            setActionBarTitle(getString(R.string.login_tab_cart));
        } else if (itemId == R.id.nav_account) {
            // MyAccountFragment sets its own title.
            fragment = new MyAccountFragment();
        } else {
            // ListenFragment sets its own title.
            fragment = new ListenFragment();
        }
        Bundle args = new Bundle();
        args.putSerializable("plataforma", platform);
        args.putSerializable("USUARIO", user);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the commit go through from the network callback even after
        // the activity state was saved; the change may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void setUserData(User user) {
        // Only the field changes: the open tab keeps the user it was given until another tab is
        // opened.
        this.user = user;
    }
}
