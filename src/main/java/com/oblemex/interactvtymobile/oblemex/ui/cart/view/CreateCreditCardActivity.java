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

import java.util.Calendar;
import java.util.Objects;

/**
 * Adds a card (number, expiry month and year, CVC) to the user's account ("id"). Each wrong field
 * gets its own error; the backend stores the card and the screen closes with RESULT_OK.
 */
public class CreateCreditCardActivity extends AppCompatActivity implements CreateCreditCardInterface {

    @BindView(R.id.progressCreateCard)
    ProgressBar progressCreateCard;

    private EditText editNumber;
    private EditText editMonth;
    private EditText editYear;
    private EditText editCvc;
    private Button btnSave;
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
        String number = editNumber.getText().toString().replaceAll("[\\s-]", "");
        String cvc = editCvc.getText().toString().trim();
        int month = toInt(editMonth.getText().toString());
        int year = toInt(editYear.getText().toString());
        if (year >= 0 && year < 100) year += 2000;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;

        boolean valid = true;
        if (!isValidNumber(number)) {
            editNumber.setError(getString(R.string.cart_error_card_number));
            valid = false;
        }
        if (month < 1 || month > 12) {
            editMonth.setError(getString(R.string.cart_error_exp_month));
            valid = false;
        }
        if (year < thisYear || year > thisYear + 20) {
            editYear.setError(getString(R.string.cart_error_exp_year));
            valid = false;
        } else if (valid && year == thisYear && month < thisMonth) {
            editMonth.setError(getString(R.string.cart_error_expired));
            valid = false;
        }
        if (!cvc.matches("\\d{3,4}")) {
            editCvc.setError(getString(R.string.cart_error_cvc));
            valid = false;
        }
        if (!valid) return;

        progressCreateCard.setVisibility(View.VISIBLE);
        btnSave.setEnabled(false);
        cartPresenterInterface.addCreditCard(String.valueOf(idUser), number, month, year, cvc);
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** 13 to 19 digits passing the Luhn check. */
    private static boolean isValidNumber(String number) {
        if (!number.matches("\\d{13,19}")) return false;
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    @Override
    public void onSuccessCreateCard() {
        progressCreateCard.setVisibility(View.GONE);
        Toast.makeText(this, getString(R.string.cart_card_saved), Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onErrorCreateCard(String detail) {
        progressCreateCard.setVisibility(View.GONE);
        btnSave.setEnabled(true);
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
