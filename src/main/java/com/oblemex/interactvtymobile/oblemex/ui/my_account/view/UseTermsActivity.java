package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The terms of use screen, named by MyAccountFragment's showUseTermsActivity, which nothing calls:
 * an empty activity, not declared in the manifest.
 */
public class UseTermsActivity extends AppCompatActivity {
}
