/*
 * Lets the user change their password. checkFields validates the three inputs locally, and only
 * when all pass does changePassword POST the old and new password to users/me/password. While the
 * request runs, the save button is disabled and a progress bar shown, and the callback undoes both
 * on either outcome. Success shows a toast and closes the screen; failure shows a long toast built
 * by Presenter.errorDetail.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

/**
 * Cambio de contraseña del usuario conectado (extra "USUARIO": el usuario de EditAccountActivity).
 */
public class ChangePassActivity extends AppCompatActivity {

    private EditText currentPass;
    private EditText newPass;
    private EditText repeatPass;
    private Button btnSave;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar color is taken from the actionBar color resource before it becomes the
        // support action bar.
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.lbl_change_pass));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        currentPass = findViewById(R.id.edit_current_pass);
        newPass = findViewById(R.id.edit_new_pass);
        repeatPass = findViewById(R.id.edit_repeat_pass);
        btnSave = findViewById(R.id.btn_save_pass);
        progress = findViewById(R.id.progress_change_pass);

        // The request is only sent when every field check passes.
        btnSave.setOnClickListener(view -> {
            if (checkFields()) changePassword();
        });
    }

    /**
     * Passwords are not trimmed, so spaces count. The match is tested only when the repeat field
     * is non-empty; e.g. new "abc" and repeat "abd" mark only the repeat field.
     */
    private boolean checkFields() {
        String required = getString(R.string.account_field_required);
        boolean valid = true;
        if (TextUtils.isEmpty(currentPass.getText())) {
            currentPass.setError(required);
            valid = false;
        }
        if (TextUtils.isEmpty(newPass.getText())) {
            newPass.setError(required);
            valid = false;
        }
        if (TextUtils.isEmpty(repeatPass.getText())) {
            repeatPass.setError(required);
            valid = false;
        } else if (!repeatPass.getText().toString().equals(newPass.getText().toString())) {
            repeatPass.setError(getString(R.string.account_pass_not_match));
            valid = false;
        }
        return valid;
    }

    private void changePassword() {
        JsonObject body = new JsonObject();
        body.addProperty("old_password", currentPass.getText().toString());
        body.addProperty("new_password", newPass.getText().toString());

        // Disabling the button blocks a second submission while this one is pending.
        btnSave.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        Ion.with(this)
                .load("POST", Utils.getUrlApi("users/me/password", true))
                .setHeader("Authorization", Utils.getAuthHeaderToken())
                .setJsonObjectBody(body)
                .asString()
                .withResponse()
                .setCallback((e, response) -> {
                    btnSave.setEnabled(true);
                    progress.setVisibility(View.GONE);
                    // Success means no exception and a status below 300; e.g. 200 closes the
                    // screen, 400 shows the error toast.
                    if (e == null && response.getHeaders().code() < 300) {
                        Toast.makeText(this, getString(R.string.account_pass_changed), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // The response body is passed only when the request completed; after an
                        // exception null is passed, along with the default error text.
                        Toast.makeText(this, Presenter.errorDetail(e == null ? response.getResult() : null, getString(R.string.account_pass_change_error)), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
