package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.oblemex.interactvtymobile.oblemex.R;

/**
 * Platform selection of the multi-platform build (Globals.ISPLATAFORMA). This single-platform
 * build only reaches it as the logout target, and it shows the app name.
 */
public class PlatformsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platforms);
    }
}
