/*
 * Shows a title and an HTML text received as intent extras, with the text's links tappable, and
 * closes when the up arrow is pressed. Missing extras leave both empty.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.oblemex.interactvtymobile.oblemex.R;

/**
 * Shows one of the platform's legal texts (privacy, cookies, terms): the title comes in
 * "titleLegalTexts" and the HTML text in "legalTexts".
 */
public class LegalTextsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_texts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        // Both extras are read with getSerializable and cast to String; a missing bundle or key
        // gives null, shown below as an empty title or text.
        String title = extras != null ? (String) extras.getSerializable("titleLegalTexts") : null;
        String text = extras != null ? (String) extras.getSerializable("legalTexts") : null;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title != null ? title : "");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView txtLegal = findViewById(R.id.legal_texts_text);
        // Legacy mode parses the HTML string; an empty string yields an empty text.
        txtLegal.setText(HtmlCompat.fromHtml(text != null ? text : "", HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Needed for links in the parsed HTML to respond to taps.
        txtLegal.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes directly and returns true so the event is consumed here.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
