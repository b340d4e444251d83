/*
 * Connects EditAccountActivity's view fields to views in a layout and clears them again. Each
 * constructor finds the view for every field by id through ButterKnife's findRequiredViewAsType,
 * which checks the view's type and uses the quoted field name in its error message. unbind then
 * nulls the same fields and detaches the target so that the bindings cannot be cleared twice.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.R;

public class EditAccountActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  private EditAccountActivity target;

  /**
   * Binds against the window's decor view so that the whole content view is searched; it therefore
   * has to run after setContentView.
   */
  public EditAccountActivity_ViewBinding(EditAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source can be any view holding these ids. All twenty-nine fields are looked up here, using
   * ids from both the app R class and the inmocanal R class.
   */
  public EditAccountActivity_ViewBinding(EditAccountActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a view missing from the layout makes binding fail at once
    // rather than leaving the field null.
    target.btnChangePass = Utils.findRequiredViewAsType(source, R.id.btn_change_pass, "field 'btnChangePass'", AppCompatButton.class);
    target.btnSaveUser = Utils.findRequiredViewAsType(source, R.id.btn_saver_user, "field 'btnSaveUser'", AppCompatButton.class);
    target.spCountry = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.sp_country, "field 'spCountry'", Spinner.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'name'", EditText.class);
    target.lastname = Utils.findRequiredViewAsType(source, R.id.edit_lastname, "field 'lastname'", EditText.class);
    target.age = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.edit_age, "field 'age'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'phone'", EditText.class);
    target.nif = Utils.findRequiredViewAsType(source, R.id.edit_nif, "field 'nif'", EditText.class);
    target.edNifContainer = Utils.findRequiredViewAsType(source, R.id.edit_nif_container, "field 'edNifContainer'", TextInputLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'address'", EditText.class);
    target.town = Utils.findRequiredViewAsType(source, R.id.edit_town, "field 'town'", EditText.class);
    target.province = Utils.findRequiredViewAsType(source, R.id.edit_province, "field 'province'", EditText.class);
    target.cp = Utils.findRequiredViewAsType(source, R.id.edit_cp, "field 'cp'", EditText.class);
    // Views that onCreate hides for some flavors, such as conviven, are still required here, so
    // the layout must contain them in every flavor.
    target.conviven = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regConviven, "field 'conviven'", EditText.class);
    target.woman = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.select_woman, "field 'woman'", ImageView.class);
    target.man = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.select_man, "field 'man'", ImageView.class);
    target.center = Utils.findRequiredViewAsType(source, R.id.edit_center, "field 'center'", EditText.class);
    target.especialidad = Utils.findRequiredViewAsType(source, R.id.edit_especialidad, "field 'especialidad'", EditText.class);
    target.centerContainer = Utils.findRequiredViewAsType(source, R.id.ll_centro, "field 'centerContainer'", LinearLayout.class);
    target.zonesContainer = Utils.findRequiredViewAsType(source, R.id.zones_container, "field 'zonesContainer'", LinearLayout.class);
    target.spZones = Utils.findRequiredViewAsType(source, R.id.sp_zones, "field 'spZones'", Spinner.class);
    target.llAgeGender = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.llAgeGender, "field 'llAgeGender'", LinearLayout.class);
    target.llCityProvince = Utils.findRequiredViewAsType(source, R.id.llCityProvince, "field 'llCityProvince'", LinearLayout.class);
    target.llCountryPostal = Utils.findRequiredViewAsType(source, R.id.llCountryPostal, "field 'llCountryPostal'", LinearLayout.class);
    target.llPhoneNif = Utils.findRequiredViewAsType(source, R.id.llPhoneNif, "field 'llPhoneNif'", LinearLayout.class);
    target.tilAddress = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.tilAddress, "field 'tilAddress'", TextInputLayout.class);
    target.tilConviven = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.tilConviven, "field 'tilConviven'", TextInputLayout.class);
    target.chkAds = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.chkAds, "field 'chkAds'", CheckBox.class);
  }

  /**
   * Clears the target reference, then nulls each field so the activity no longer refers to its
   * views; a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    EditAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any repeat call fails the check above.
    this.target = null;

    target.btnChangePass = null;
    target.btnSaveUser = null;
    target.spCountry = null;
    target.name = null;
    target.lastname = null;
    target.age = null;
    target.email = null;
    target.phone = null;
    target.nif = null;
    target.edNifContainer = null;
    target.address = null;
    target.town = null;
    target.province = null;
    target.cp = null;
    target.conviven = null;
    target.woman = null;
    target.man = null;
    target.center = null;
    target.especialidad = null;
    target.centerContainer = null;
    target.zonesContainer = null;
    target.spZones = null;
    target.llAgeGender = null;
    target.llCityProvince = null;
    target.llCountryPostal = null;
    target.llPhoneNif = null;
    target.tilAddress = null;
    target.tilConviven = null;
    target.chkAds = null;
  }
}
