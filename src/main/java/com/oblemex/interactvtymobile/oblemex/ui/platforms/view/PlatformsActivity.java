package com.oblemex.interactvtymobile.oblemex.ui.platforms.view;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Platform selection of the multi-platform build, named by MyAccountFragment's logout only when
 * Globals.ISPLATAFORMA, which is false in this build: an empty activity, not declared in the manifest.
 */
public class PlatformsActivity extends AppCompatActivity {
}
