/*
 * Collects card fields, hands them to CartPresenter.addCreditCard with the user id from the
 * launching intent, and waits for one of the two CreateCreditCardInterface callbacks. While a
 * request is in flight the progress bar shows and the save button is disabled. An error callback
 * restores the button so the user can correct the card and retry, while success ends the screen so
 * the caller can refresh.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;

import java.util.Objects;

/**
 * Adds a card (number, expiry month and year, CVC) to the user's account ("id"). The backend checks
 * the card and shows why it refuses one; it stores a good card and the screen closes with RESULT_OK.
 */
public class CreateCreditCardActivity extends AppCompatActivity implements CreateCreditCardInterface {

    @BindView(R.id.progressCreateCard)
    ProgressBar progressCreateCard;

    private EditText editNumber;
    private EditText editMonth;
    private EditText editYear;
    private EditText editCvc;
    private Button btnSave;
    /**
     * Read from the "id" extra; it is 0 when the intent carries none, and is sent to the presenter
     * as a string.
     */
    private int idUser;
    private CartPresenterInterface cartPresenterInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_credit_card);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.cart_new_card);
        idUser = getIntent().getIntExtra("id", 0);
        cartPresenterInterface = new CartPresenter(this);
        editNumber = findViewById(R.id.edit_card_number);
        editMonth = findViewById(R.id.edit_card_month);
        editYear = findViewById(R.id.edit_card_year);
        editCvc = findViewById(R.id.edit_card_cvc);
        btnSave = findViewById(R.id.btn_save_card);
        btnSave.setOnClickListener(v -> saveCard());
    }

    private void saveCard() {
        progressCreateCard.setVisibility(View.VISIBLE);
        // The button stays disabled until a callback arrives, so repeated taps cannot send the
        // same card twice.
        btnSave.setEnabled(false);
        // Month and year go through toInt, so a blank or non-numeric field reaches the presenter
        // as -1 rather than throwing here; the card number is passed as typed and the CVC trimmed.
        cartPresenterInterface.addCreditCard(String.valueOf(idUser), editNumber.getText().toString(),
                toInt(editMonth.getText().toString()), toInt(editYear.getText().toString()), editCvc.getText().toString().trim());
    }

    /**
     * Trims and parses: " 07 " gives 7, while "" or "ab" gives -1.
     */
    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void onSuccessCreateCard() {
        progressCreateCard.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.cart_card_saved), Toast.LENGTH_SHORT).show();
        // RESULT_OK tells an activity that started this screen for a result that a card was
        // stored.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onErrorCreateCard(String detail) {
        progressCreateCard.setVisibility(View.GONE);
        btnSave.setEnabled(true);
        // A null detail means there was no backend answer, so the generic connection message is
        // shown instead.
        Snackbar.make(btnSave, detail != null ? detail : getString(R.string.message_connection_error), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
