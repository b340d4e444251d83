/*
 * Shows the register screen for the platform received from the start screen. Once the register
 * fragment reports success, it stores the logged state and replaces the whole task with the main
 * screen. The platform travels under the "oblemex" extra: it is read here, kept in a field, handed
 * to the fragment and passed on to the main screen.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Hosts the register screen. After the new user is registered and logged in, the main screen
 * opens.
 */
public class LoginActivity extends AppCompatActivity implements RegisterFragment.OnFragmentInteractionListener {
    private Platform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.login_title_register));
        }

        // Null when the intent carries no such extra; the value is passed on unchanged to the
        // fragment and later to the main screen.
        platform = (Platform) getIntent().getSerializableExtra("oblemex");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, RegisterFragment.newInstance(platform))
                .commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        Utils.log("LoginActivity, onFragmentInteraction " + uri);
    }

    @Override
    public void showError(String mensaje) {
        Snackbar.make(findViewById(R.id.login_container), mensaje, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void ShowSuccess() {
        // Stored before the main screen starts, because MainActivity reads Utils.isLogin() in
        // onCreate to decide whether to fetch the user first.
        Utils.saveLogin(true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("oblemex", platform);
        // The session starts fresh: screens opened while logged out are dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
