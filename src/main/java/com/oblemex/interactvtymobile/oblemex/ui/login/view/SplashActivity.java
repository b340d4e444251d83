/*
 * Starts the app. Utils.checkForUpdate is handed a callback that starts the platform request, and
 * the answer to that request decides the next screen. A parsed platform is stored through
 * Utils.setPlatformData and passed under the "oblemex" extra to MainActivity when a login is
 * stored, or to LoginActivity otherwise. A failure leaves the splash showing its error text.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.ProgressShowInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Start screen: checks for an update, loads the platform from the backend and opens the main
 * screen when a session exists, or the register screen otherwise.
 */
public class SplashActivity extends AppCompatActivity implements ProgressShowInterface {
    private ProgressBar progressBar;
    private TextView txtError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.splash_progress);
        txtError = findViewById(R.id.splash_error);

        // The callback returns null only to satisfy its return type; loading starts only when
        // checkForUpdate invokes it.
        Utils.checkForUpdate(this, () -> {
            loadPlatform();
            return null;
        });
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void loadPlatform() {
        showProgressBar();
        // The platform is fetched by the name in the platform_name string resource, and no
        // Authorization header is set.
        Ion.with(this)
                .load("GET", Utils.getUrlApi("platforms/" + getString(R.string.platform_name), true))
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    // An answer arriving after the activity began finishing is dropped, so no
                    // second screen is opened.
                    if (isFinishing()) return;
                    Platform platform = null;
                    if (e == null && response != null && response.getHeaders().code() < 300) {
                        try {
                            platform = new Gson().fromJson(response.getResult(), Platform.class);
                        } catch (Exception ex) {
                            Utils.log("SplashActivity, bad platform answer", ex);
                        }
                    } else {
                        Utils.log("SplashActivity, error loading the platform " + (e != null ? e.getMessage() : ""));
                    }
                    // platform stays null both when the request fails and when the body cannot be
                    // parsed, so both cases end in the error state.
                    if (platform == null) {
                        showError();
                    } else {
                        openNext(platform);
                    }
                });
    }

    private void showError() {
        progressBar.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
    }

    private void openNext(Platform platform) {
        Utils.setPlatformData(platform);

        // The stored login flag is read after the platform is set, so an existing session skips
        // the register screen.
        Intent intent = new Intent(this, Utils.isLogin() ? MainActivity.class : LoginActivity.class);
        intent.putExtra("oblemex", platform);
        startActivity(intent);
        finish();
    }
}
