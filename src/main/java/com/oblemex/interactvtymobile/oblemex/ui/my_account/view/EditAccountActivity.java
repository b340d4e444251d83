/*
 * Shows an editable form for a user's account, fills it from the User and Platform passed in the
 * starting Intent, and sends the edited User to AccountPresenter. onCreate binds the views, reads
 * the extras, and hides field groups by app flavor and platform flags. It then builds the country
 * spinner and, for shop platforms, asks the presenter for delivery zones, which arrive through
 * onSuccessDeliveryZones or onErrorDeliveryZones. Saving runs the presenter's checkFields, then a
 * yes/no dialog, then callSaveAccountChanges; onSuccessModify then returns the saved User to the
 * caller with RESULT_OK, while onErrorModify only shows a message. The listeners and the save step
 * share selectedCountry, gender and deliveryZone.
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.Zone;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.ProgressDialog;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditAccountActivity extends AppCompatActivity implements EditAccountInterface {
    /**
     * User read from the USUARIO extra; its id, username and devices are copied into the saved
     * User, and getUserData may replace it.
     */
    private User usuario;
    /**
     * User built by callSaveAccountChanges; onSuccessModify returns it to the caller under
     * USUARIO.
     */
    private User savedUser;
    /**
     * Platform read from the plataforma extra; its countries and its invoice, shop and ads flags
     * shape the form.
     */
    private Platform platform;
    private AccountPresenterInterface presenterInterface;
    private ProgressDialog progressDialog;
    private boolean checkDeliveryZone;
    /**
     * Country picked in spCountry, or null for the empty entry. Its id becomes the saved country
     * string, and onSuccessModify reads its language locale.
     */
    private Country selectedCountry;
    private InputMethodManager imm;
    /**
     * Code of the chosen delivery zone, taken from the stored zone or a spinner pick, and passed
     * unchanged into the saved User.
     */
    private String deliveryZone;
    /**
     * Tint for the selected gender icon; onCreate switches it to black when Utils.similarColors
     * finds the accent close to white.
     */
    private int colorGender = OblemexApp.getInstance().getResources().getColor(R.color.colorAccent);

    /**
     * Set to "F" or "M" in onCreate from the stored gender and by the icon taps, and saved as the
     * user's gender.
     */
    private String gender;

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so none of them may be touched
     * before that call.
     */
    @BindView(R.id.btn_change_pass)
    AppCompatButton btnChangePass;
    @BindView(R.id.btn_saver_user)
    AppCompatButton btnSaveUser;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.sp_country)
    Spinner spCountry;
    @BindView(R.id.edit_name)
    EditText name;
    @BindView(R.id.edit_lastname)
    EditText lastname;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.edit_age)
    EditText age;
    @BindView(R.id.edit_email)
    EditText email;
    @BindView(R.id.edit_phone)
    EditText phone;
    @BindView(R.id.edit_nif)
    EditText nif;
    @BindView(R.id.edit_nif_container)
    TextInputLayout edNifContainer;
    @BindView(R.id.edit_address)
    EditText address;
    @BindView(R.id.edit_town)
    EditText town;
    @BindView(R.id.edit_province)
    EditText province;
    @BindView(R.id.edit_cp)
    EditText cp;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.regConviven)
    EditText conviven;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.select_woman)
    ImageView woman;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.select_man)
    ImageView man;
    @BindView(R.id.edit_center)
    EditText center;
    @BindView(R.id.edit_especialidad)
    EditText especialidad;
    @BindView(R.id.ll_centro)
    LinearLayout centerContainer;
    @BindView(R.id.zones_container)
    LinearLayout zonesContainer;
    @BindView(R.id.sp_zones)
    Spinner spZones;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.llAgeGender)
    LinearLayout llAgeGender;
    @BindView(R.id.llCityProvince)
    LinearLayout llCityProvince;
    @BindView(R.id.llCountryPostal)
    LinearLayout llCountryPostal;
    @BindView(R.id.llPhoneNif)
    LinearLayout llPhoneNif;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.tilAddress)
    TextInputLayout tilAddress;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.tilConviven)
    TextInputLayout tilConviven;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.chkAds)
    CheckBox chkAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions have to be requested before setContentView, or the window refuses
        // the feature; the Slide enter transition set at the end of onCreate depends on it.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        setContentView(R.layout.activity_edit_account);
        // Binds every @BindView field; it must follow setContentView so that the views exist.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_edit_account));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressDialog = new ProgressDialog(this, true);

        ((OblemexApp) getApplicationContext()).getComponent().inject(this);

        // Built with this activity as its EditAccountInterface view, whose callbacks are the
        // onSuccess and onError methods below.
        presenterInterface = new AccountPresenter(this);

        Bundle extras = getIntent().getExtras();
        // setCountry and the flag checks below read platform and usuario without null checks, so
        // callers are expected to pass both extras.
        if (extras != null) {
            usuario = (User) extras.getSerializable("USUARIO");
            if (extras.containsKey("plataforma"))
                platform = (Platform) extras.getSerializable("plataforma");
            if(extras.containsKey("delivery")) checkDeliveryZone = extras.getBoolean("delivery");
        }

        // Keeps the selected gender tint visible by using black when the accent would look almost
        // white.
        if(Utils.similarColors(colorGender, getResources().getColor(R.color.white))) colorGender = getResources().getColor(R.color.black);

        // The center block appears only in the Cientifix flavor, and the conviven field only in
        // ExtTv.
        if(!Utils.isCientifixFlavor()) centerContainer.setVisibility(View.GONE);
        if(!Utils.isExtTvFlavor()) tilConviven.setVisibility(View.GONE);

        // Only the first matching flavor branch runs. Cepsa hides the phone/NIF, age/gender,
        // city/province and country/postal groups and the address; ExtTv hides NIF and address;
        // Iberdrola hides the change password button.
        if(Utils.isCepsaFlavor()){
          llPhoneNif.setVisibility(View.GONE);
          llAgeGender.setVisibility(View.GONE);
          llCityProvince.setVisibility(View.GONE);
          llCountryPostal.setVisibility(View.GONE);
          tilAddress.setVisibility(View.GONE);
        }else if(Utils.isExtTvFlavor()) {
            edNifContainer.setVisibility(View.GONE);
            tilAddress.setVisibility(View.GONE);
        }else if(Utils.isIberdrolaFlavor()){
            btnChangePass.setVisibility(View.GONE);
        }

        // The ads checkbox appears only when the platform offers ads, with the app name placed
        // into the check_ads format string.
        if(platform!=null && platform.isIs_ads()){
            chkAds.setText(String.format(Locale.getDefault(), getString(R.string.check_ads),
                    getString(R.string.app_name)));
            chkAds.setVisibility(View.VISIBLE);
        }

        setCountry();

        // Runs after the flavor branches, so the NIF container ends up following only the invoice
        // flag, even for ExtTv, which hid it above.
        edNifContainer.setVisibility(platform.isIs_invoice()?View.VISIBLE:View.GONE);

        // Gender defaults to "M" unless the stored value contains "F"; setUserData then tints the
        // icons.
        if(usuario!=null){
            if(usuario.getGender().contains("F")){
                gender = "F";
            }else{
                gender = "M";
            }
            setUserData();
        }

        // Shop platforms load zones through the presenter behind a progress dialog, which both
        // zone callbacks hide.
        if(!platform.getIs_shop()) zonesContainer.setVisibility(View.GONE);
        else {
            progressDialog.show(getString(R.string.account_loading_zones));
            presenterInterface.getDeliveryZones();
        }

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Each tap sets the gender value that is saved later and retints both icons.
        woman.setOnClickListener(view -> {
            gender = "F";
            setGenderWoman();
        });
        man.setOnClickListener(view -> {
            gender = "M";
            setGenderMan();
        });
        btnChangePass.setOnClickListener(view -> showChangePassActivity());

        btnSaveUser.setOnClickListener(view -> checkFields());

        // Slide transitions exist from Lollipop on; here the activity enters from the right edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.RIGHT);
            getWindow().setEnterTransition(slide);
        }

    }

    /**
     * Builds the country spinner from platform.getCountries() with an empty first entry, so
     * spinner position p maps to country p-1. The stored country is matched by the id of the
     * country2 object or by comparing the id as a string with getCountry(). Example: countries
     * with ids 3 and 7 and a stored country of "7" give entries "", name of 3, name of 7, and
     * position 2 is selected.
     */
    private void setCountry() {

        List<String> countries = new ArrayList<>();
        countries.add("");

        for (Country country : platform.getCountries()) {
            // For each country the country2 test comes first; across the loop, the last country
            // that matches either test wins.
            if (usuario.getCountry2() != null && country.getId() == usuario.getCountry2().getId()) {
                selectedCountry = country;
            } else if (usuario.getCountry() != null && String.valueOf(country.getId()).equals(usuario.getCountry())) {
                selectedCountry = country;
            }
            countries.add(country.getCountry());
        }

        ArrayAdapter<String> adp = new ArrayAdapter<>(this, R.layout.spinner_item, countries);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(adp);

        // getPosition looks up by display name, so if two countries share a name, the first one is
        // selected.
        if (selectedCountry != null) spCountry.setSelection(adp.getPosition(selectedCountry.getCountry()));

        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the empty entry
                if (i == 0) {
                    selectedCountry = null;
                } else {
                    // Subtracting one skips the empty entry, which relies on the adapter keeping
                    // the order of platform.getCountries().
                    selectedCountry = platform.getCountries().get(i - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedCountry = null;
            }
        });
    }

    /**
     * The toolbar's up arrow acts like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the keyboard first, then has the presenter validate the fields together with the
     * invoice flag; the confirmation dialog opens only if that check passes.
     */
    private void checkFields() {

        if(imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        if(presenterInterface.checkFields(name, lastname, email, age, address, phone, town, province, cp, nif, spCountry, selectedCountry, platform.isIs_invoice())){
            saveAccountChanges();
        }
    }

    /**
     * Asks for confirmation. Only Yes calls callSaveAccountChanges; No just logs and leaves the
     * form as it is.
     */
    public void saveAccountChanges() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setPositiveButton(getResources().getString(R.string.yes), (dialogInterface, i) -> callSaveAccountChanges());
        builder.setNegativeButton(getResources().getString(R.string.no), (dialogInterface, i) -> Log.d("ALERT DELETE", "CANCEL") );
        builder.setTitle(getResources().getString(R.string.action_save_data));
        builder.show();
    }

    /**
     * Collects the form into a new User, keeping id, username and devices from usuario, and hands
     * it to the presenter.
     */
    public void callSaveAccountChanges() {
        Integer mAge;

        // Age rules: an empty field gives null, " 42 " saves 42 after trimming, and a non-numeric
        // or blank entry such as "abc" falls back to the stored age.
        if (age.getText().length() != 0) {
            try {
                mAge = Integer.parseInt(age.getText().toString().trim());
            } catch (NumberFormatException e) {
                mAge = usuario.getAge();
            }
        } else {
            mAge = null;
        }
        // Packs flavor-specific fields into the description. Cientifix joins center and
        // especialidad with "|", giving for example "Clinic|Cardio", which setUserData splits back
        // apart; ExtTv uses conviven; other flavors send an empty string.
        String description = "";

        if(Utils.isCientifixFlavor()){
            description = center.getText().toString()+"|"+especialidad.getText().toString();
        }else if(Utils.isExtTvFlavor()){
            description = conviven.getText().toString();
        }
        // The country is sent both as the id string, which is empty when nothing is picked, and as
        // the Country object.
        String country = "";
        if (selectedCountry != null) country += selectedCountry.getId();

        // deliveryZone stays null unless zones have loaded, or the stored zone or a spinner
        // pick has set it.
        savedUser = new User(usuario.getId(), nif.getText().toString(), usuario.getUsername(), name.getText().toString(),
                lastname.getText().toString(), email.getText().toString(), gender, mAge, phone.getText().toString(),
                address.getText().toString(), town.getText().toString(), province.getText().toString(), cp.getText().toString(),
                country, selectedCountry, usuario.getDevices(),deliveryZone,description,true, chkAds.isChecked());
        presenterInterface.saveAccountChanges(savedUser);
    }

    /**
     * Fills the form from usuario. NIF, phone and postal code are set only when non-empty, so
     * empty values leave those fields untouched, while address, town and province are always set.
     */
    private void setUserData() {
        if (usuario==null) return;

        name.setText(usuario.getFirst_name());
        lastname.setText(usuario.getLast_name());
        email.setText(usuario.getEmail());
        if(!TextUtils.isEmpty(usuario.getNif()))
            nif.setText(usuario.getNif());
        if (usuario.getAge() != null)
            age.setText(usuario.getAge().toString());
        if(!TextUtils.isEmpty(usuario.getPhone()))
            phone.setText(usuario.getPhone());
        if(!TextUtils.isEmpty(usuario.getPostal_code()))
            cp.setText(usuario.getPostal_code());
        if(usuario.is_accept_ads()) chkAds.setChecked(true);
        if(Utils.isCientifixFlavor() && !TextUtils.isEmpty(usuario.getDescription())){
            // split takes a regex, so the pipe is escaped. Any result that is not exactly two
            // parts, such as "A|", which yields just "A", leaves both fields unchanged.
            String[] split = usuario.getDescription().split("\\|");
            if(split.length==2){
                center.setText(split[0].trim());
                especialidad.setText(split[1].trim());
            }
        }else if(Utils.isExtTvFlavor() && !TextUtils.isEmpty(usuario.getDescription())){
            conviven.setText(usuario.getDescription());
        }
        address.setText(usuario.getAddress());
        town.setText(usuario.getCity());
        province.setText(usuario.getProvince());

        // Any gender that does not contain "M" tints the woman icon.
        if (usuario.getGender().contains("M"))
            setGenderMan();
        else
            setGenderWoman();
    }

    /**
     * View callback that replaces usuario and refills most of the fields setUserData fills. It
     * does not set NIF, and it only null-checks phone and postal code, so an empty string there
     * does overwrite the field.
     */
    @Override
    public void getUserData(User usuario) {
        this.usuario = usuario;
        if (this.usuario != null) {
            name.setText(this.usuario.getFirst_name());
            lastname.setText(this.usuario.getLast_name());
            email.setText(this.usuario.getEmail());
            if (this.usuario.getAge() != null)
                age.setText(this.usuario.getAge().toString());
            if (this.usuario.getPhone() != null)
                phone.setText(this.usuario.getPhone());
            if(this.usuario.getPostal_code() != null)
                cp.setText(this.usuario.getPostal_code());
            address.setText(this.usuario.getAddress());
            town.setText(this.usuario.getCity());
            province.setText(this.usuario.getProvince());
            if(this.usuario.is_accept_ads()) chkAds.setChecked(true);
            if(Utils.isCientifixFlavor() && !TextUtils.isEmpty(this.usuario.getDescription())){
                String[] split = this.usuario.getDescription().split("\\|");
                if(split.length==2){
                    center.setText(split[0].trim());
                    especialidad.setText(split[1].trim());
                }
            }else if(Utils.isExtTvFlavor() && !TextUtils.isEmpty(this.usuario.getDescription())){
                conviven.setText(this.usuario.getDescription());
            }
            if (this.usuario.getGender().contains("M"))
                setGenderMan();
            else
                setGenderWoman();
        }
    }

    /**
     * Runs after the presenter reports a successful save. It passes the name and the picked
     * country's locale to Utils, returns savedUser under USUARIO with RESULT_OK, and closes.
     */
    @Override
    public void onSuccessModify() {
        Utils.saveUser(name.getText().toString(), lastname.getText().toString());
        // A successful save requires a country to be selected; the presenter's checkFields refuses
        // to save without one, so selectedCountry is set here.
        Utils.saveUserLanguage(selectedCountry.getLanguage().getLocale());
        Toast.makeText(this, getResources().getString(R.string.message_change_user), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.putExtra("USUARIO", savedUser);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onErrorModify() {
        Toast.makeText(this, getResources().getString(R.string.message_change_user_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessDeliveryZones(final List<Zone> zones) {
        progressDialog.hide();

        ZoneAdapter adapter = new ZoneAdapter(this, R.layout.zone_layout, zones);

        spZones.setAdapter(adapter);
        spZones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner's first report comes from its layout, not the user; with a stored zone
            // it is skipped, so that code is kept.
            private boolean skipLayoutReport = usuario.getDelivery_zone() != null;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (skipLayoutReport) {
                    skipLayoutReport = false;
                    return;
                }
                // Spinner position i indexes straight into zones.
                deliveryZone = zones.get(i).getCod();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // position counts zones until the one whose code matches the stored zone; without a match
        // nothing is selected, but the stored code is still kept for saving.
        int position = 0;
        // Example: a stored code "B" with zones A, B, C selects position 1.
        if(usuario.getDelivery_zone() != null) {
            deliveryZone = usuario.getDelivery_zone();
            for (Zone zone : zones) {
                if (zone.getCod().equals(usuario.getDelivery_zone())) {
                    spZones.setSelection(position);
                    break;
                }
                position++;
            }
        }

    }

    @Override
    public void onErrorDeliveryZones() {
        progressDialog.hide();
        Toast.makeText(this, getResources().getString(R.string.message_delivery_zones_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Tints the woman icon with colorGender and the man icon with the divider color, and
     * setGenderMan does the reverse; neither method changes the gender value.
     */
    public void setGenderWoman() {
        woman.setColorFilter(colorGender);
        man.setColorFilter(OblemexApp.getInstance().getResources().getColor(R.color.divider));
    }

    public void setGenderMan() {
        woman.setColorFilter(OblemexApp.getInstance().getResources().getColor(R.color.divider));
        man.setColorFilter(colorGender);
    }

    /**
     * Opens ChangePassActivity with the current usuario under USUARIO, leaving this activity open
     * underneath.
     */
    public void showChangePassActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USUARIO", usuario);
        Intent myIntent = new Intent(this, ChangePassActivity.class);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }

}
