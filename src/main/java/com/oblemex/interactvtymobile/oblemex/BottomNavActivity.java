package com.oblemex.interactvtymobile.oblemex;

import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;

/**
 * The main screen with its bottom navigation, under the name the payment screens return to.
 */
public class BottomNavActivity extends MainActivity {
}
