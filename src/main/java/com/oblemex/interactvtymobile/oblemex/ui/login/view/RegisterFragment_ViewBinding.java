/*
 * Connects the register fragment's view fields to the views of its inflated layout, and clears
 * them again. The constructor looks up each view by id under the given root and assigns it to the
 * matching fragment field. unbind sets every one of those fields back to null and forgets the
 * fragment, so the views are no longer reachable through it. The two calls pair up: one binding
 * object per bind, and unbind at most once.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.R;

/**
 * Binds the register fragment's views from its inflated layout. Each lookup throws if the view is
 * missing or has the wrong type.
 */
public class RegisterFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here marks the binding as already released.
     */
    private RegisterFragment target;

    /**
     * source must be the inflated register layout or a view above it, since lookups search below
     * it. The first id not found aborts the constructor, and the fragment fields assigned before
     * it stay set.
     */
    public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
        this.target = target;

        // nameContainer, llprincipal and txtFirstName come from the base R class; the others come
        // from the inmocanal R class, matching the annotations in the fragment.
        target.btnRegister = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.btn_register, "field 'btnRegister'", Button.class);
        // The third argument of each lookup names the field in the exception message, so a failing
        // layout points straight at the field, for example "field 'spCountry'".
        target.spCountry = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.sp_country, "field 'spCountry'", Spinner.class);
        target.llCountry = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.ll_country, "field 'llCountry'", LinearLayout.class);
        // man and woman are bound as ImageView, so the select_man and select_woman views must be
        // image views or subclasses of it, or the lookup throws.
        target.man = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.select_man, "field 'man'", ImageView.class);
        target.woman = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.select_woman, "field 'woman'", ImageView.class);
        // The text inputs are read as plain EditText. Their TextInputLayout wrappers (tiUserName,
        // tilConviven, tilAddress, textFirstName) are bound separately below under their own ids.
        target.age = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.edit_age, "field 'age'", EditText.class);
        target.regFirstName = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regFirstName, "field 'regFirstName'", EditText.class);
        target.province = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regProvince, "field 'province'", EditText.class);
        target.postalCode = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regPostalcode, "field 'postalCode'", EditText.class);
        target.center = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regcenter, "field 'center'", EditText.class);
        target.especialidad = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regEspecialidad, "field 'especialidad'", EditText.class);
        target.conviven = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regConviven, "field 'conviven'", EditText.class);
        target.regLastName = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regLastName, "field 'regLastName'", EditText.class);
        target.phone = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regPhone, "field 'phone'", EditText.class);
        target.address = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regAddress, "field 'address'", EditText.class);
        target.city = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regcity, "field 'city'", EditText.class);
        target.tvUseTerms = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.tvUseTerms, "field 'tvUseTerms'", TextView.class);
        // Both checkboxes and btnAceptCepsa are required views as well: a layout variant without
        // them fails here at bind time, not at their first use.
        target.chkAds = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.chkAds, "field 'chkAds'", CheckBox.class);
        target.chkCepsa = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.chkCepsa, "field 'chkCepsa'", CheckBox.class);
        target.btnAceptCepsa = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.btn_aceptCepsa, "field 'btnAceptCepsa'", Button.class);
        // The layout groups here and further down are bound as LinearLayout. Changing one of them
        // to another ViewGroup type in the layout needs the type here changed too.
        target.llCientifix = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.camposCientifix, "field 'llCientifix'", LinearLayout.class);
        target.llCepsaPrimeraCapa = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.cepsaPrimeraCapa, "field 'llCepsaPrimeraCapa'", LinearLayout.class);
        target.llCepsaSegundaCapa = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.cepsaSegundaCapa, "field 'llCepsaSegundaCapa'", LinearLayout.class);
        target.nameContainer = Utils.findRequiredViewAsType(source, R.id.nameContainer, "field 'nameContainer'", LinearLayout.class);
        target.llprincipal = Utils.findRequiredViewAsType(source, R.id.llprincipal, "field 'llprincipal'", LinearLayout.class);
        // textFirstName and regFirstName are separate required views, so the layout must keep both
        // the txtFirstName and the regFirstName ids.
        target.textFirstName = Utils.findRequiredViewAsType(source, R.id.txtFirstName, "field 'textFirstName'", TextInputLayout.class);
        target.llAgeGender = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.llAgeGender, "field 'llAgeGender'", LinearLayout.class);
        target.llCenterCientifix = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.llCenterCientifix, "field 'llCenterCientifix'", LinearLayout.class);
        target.tiUserName = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.tiUserName, "field 'tiUserName'", TextInputLayout.class);
        target.regUserName = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regUserName, "field 'regUserName'", EditText.class);
        target.regEmail = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regEmail, "field 'regEmail'", EditText.class);
        // The two password inputs use the edit_pass and edit_repit_pass ids rather than the reg
        // prefix of the other inputs.
        target.regPass = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.edit_pass, "field 'regPass'", EditText.class);
        target.regRepitPass = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.edit_repit_pass, "field 'regRepitPass'", EditText.class);
        target.txtCepsaTerm = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.term_cepsa, "field 'txtCepsaTerm'", TextView.class);
        target.tilConviven = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.tilConviven, "field 'tilConviven'", TextInputLayout.class);
        target.tilAddress = Utils.findRequiredViewAsType(source, com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.tilAddress, "field 'tilAddress'", TextInputLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before the field is cleared, so the fields below can still be reached
        // once this.target is null.
        RegisterFragment target = this.target;
        // A second unbind finds target null and throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference means this binding object no longer holds the fragment.
        this.target = null;

        // Every field bound in the constructor is set back to null here, in the same order. A
        // field added to one list must also be added to the other, or its view stays reachable
        // after unbind.
        target.btnRegister = null;
        target.spCountry = null;
        target.llCountry = null;
        target.man = null;
        target.woman = null;
        target.age = null;
        target.regFirstName = null;
        target.province = null;
        target.postalCode = null;
        target.center = null;
        target.especialidad = null;
        target.conviven = null;
        target.regLastName = null;
        target.phone = null;
        target.address = null;
        target.city = null;
        target.tvUseTerms = null;
        target.chkAds = null;
        target.chkCepsa = null;
        target.btnAceptCepsa = null;
        target.llCientifix = null;
        target.llCepsaPrimeraCapa = null;
        target.llCepsaSegundaCapa = null;
        target.nameContainer = null;
        target.llprincipal = null;
        target.textFirstName = null;
        target.llAgeGender = null;
        target.llCenterCientifix = null;
        target.tiUserName = null;
        target.regUserName = null;
        target.regEmail = null;
        target.regPass = null;
        target.regRepitPass = null;
        target.txtCepsaTerm = null;
        target.tilConviven = null;
        target.tilAddress = null;
    }
}
