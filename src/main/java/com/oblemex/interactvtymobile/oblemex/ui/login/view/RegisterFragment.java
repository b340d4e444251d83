/*
 * Builds a sign-up form whose visible fields depend on the build flavor and on an optional
 * Platform passed in the fragment arguments. It sends the entered data through the presenter, then
 * logs in with the same credentials and reports the outcome to the host activity. The calls run in
 * this order: newInstance stores the Platform, onCreate reads it and creates the Presenter,
 * onCreateView binds and configures the views, and onActivityCreated wires the register button.
 * The presenter then calls back showErrorMessage or showSuccesMessage, and a successful login ends
 * in onSuccessLogin. The click handler and these callbacks share plataforma, selectedCountry,
 * gender and the first and last name fields.
 */
package com.oblemex.interactvtymobile.oblemex.ui.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.data.model.Country;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.inmocanal.R;
import com.oblemex.interactvtymobile.oblemex.service.fmc.StoreFirebaseTokenInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.PresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.LegalTextsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

public class RegisterFragment extends Fragment implements RegisterInterface {
    /**
     * Bundle key under which newInstance stores the Platform and onCreate reads it back.
     */
    private static final String PARAM_PLATAFORMA = "plataforma";
    /**
     * Stays null when the fragment was created without arguments, and every later use of it is
     * guarded by a null check or a non-empty country list.
     */
    private Platform plataforma;
    /**
     * Host activity, set in onAttach and cleared in onDetach, so callbacks arriving after detach
     * are dropped.
     */
    private OnFragmentInteractionListener mListener;

    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.sp_country)
    Spinner spCountry;
    @BindView(R.id.ll_country)
    LinearLayout llCountry;
    @BindView(R.id.select_man)
    ImageView man;
    @BindView(R.id.select_woman)
    ImageView woman;
    @BindView(R.id.edit_age)
    EditText age;
    @BindView(R.id.regFirstName)
    EditText regFirstName;
    @BindView(R.id.regProvince)
    EditText province;
    @BindView(R.id.regPostalcode)
    EditText postalCode;
    @BindView(R.id.regcenter)
    EditText center;
    @BindView(R.id.regEspecialidad)
    EditText especialidad;
    @BindView(R.id.regConviven)
    EditText conviven;
    @BindView(R.id.regLastName)
    EditText regLastName;
    @BindView(R.id.regPhone)
    EditText phone;
    @BindView(R.id.regAddress)
    EditText address;
    @BindView(R.id.regcity)
    EditText city;
    @BindView(R.id.tvUseTerms)
    TextView tvUseTerms;
    @BindView(R.id.chkAds)
    CheckBox chkAds;
    @BindView(R.id.chkCepsa)
    CheckBox chkCepsa;
    @BindView(R.id.btn_aceptCepsa)
    Button btnAceptCepsa;

    @BindView(R.id.camposCientifix)
    LinearLayout llCientifix;
    @BindView(R.id.cepsaPrimeraCapa)
    LinearLayout llCepsaPrimeraCapa;
    @BindView(R.id.cepsaSegundaCapa)
    LinearLayout llCepsaSegundaCapa;

    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.nameContainer)
    LinearLayout nameContainer;

    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.llprincipal)
    LinearLayout llprincipal;

    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.txtFirstName)
    TextInputLayout textFirstName;

    @BindView(R.id.llAgeGender)
    LinearLayout llAgeGender;

    @BindView(R.id.llCenterCientifix)
    LinearLayout llCenterCientifix;

    @BindView(R.id.tiUserName)
    TextInputLayout tiUserName;

    @BindView(R.id.regUserName)
    EditText regUserName;

    @BindView(R.id.regEmail)
    EditText regEmail;

    @BindView(R.id.edit_pass)
    EditText regPass;

    @BindView(R.id.edit_repit_pass)
    EditText regRepitPass;

    @BindView(R.id.term_cepsa)
    TextView txtCepsaTerm;

    @BindView(R.id.tilConviven)
    TextInputLayout tilConviven;

    @BindView(R.id.tilAddress)
    TextInputLayout tilAddress;



    /**
     * Country sent with the registration, preset to the first platform country and then updated by
     * the spinner; it stays null when the platform has no countries.
     */
    private Country selectedCountry;
    /**
     * Holds "F" or "M" after the user taps an icon, and stays null if neither was tapped.
     */
    private  String gender;
    /**
     * Created in onCreate with this fragment as its view, so it calls back showErrorMessage,
     * showSuccesMessage and onSuccessLogin.
     */
    private PresenterInterface presenterInterface;

    /**
     * Filled by the application component in onCreate; onSuccessLogin depends on that injection
     * having run.
     */
    @Inject
    protected StoreFirebaseTokenInterface storeFirebase;

    private FragmentManager fm;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param plataforma Model
     * @return A new instance of fragment RegisterFragment.
     */
    public static RegisterFragment newInstance(Platform plataforma) {
        // The Platform travels as a Serializable argument rather than a field, so onCreate can
        // read it back whenever the fragment is created from its arguments.
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_PLATAFORMA,plataforma);
        fragment.setArguments(args);
        return fragment;
    }

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks are needed because getArguments() is null when the fragment was built with
        // the no-argument constructor.
        if (getArguments() != null && getArguments().containsKey(PARAM_PLATAFORMA)) {
            this.plataforma= (Platform) getArguments().getSerializable(PARAM_PLATAFORMA);
        }
        // Throws NullPointerException instead of continuing when the fragment has no activity,
        // because injection needs the application context.
        Objects.requireNonNull(getActivity());
        ((OblemexApp) getActivity().getApplicationContext()).getComponent().inject(this);
        presenterInterface = new Presenter(this);
        this.fm=getFragmentManager();
    }

    /**
     * Only called when plataforma and its country list are non-null and non-empty, because it
     * iterates that list directly.
     */
    private void setCountrySpinner(){
        List<String> countryName=new ArrayList<>();
        // Names are added in list order, so spinner position n maps back to getCountries().get(n)
        // in the listener below.
        for (Country country:plataforma.getCountries()) {
            countryName.add(country.getCountry());
        }
        Objects.requireNonNull(getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                com.oblemex.interactvtymobile.oblemex.R.layout.spinner_item, countryName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(adapter);
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A position reads the same index from the platform list, for example position 2
                // selects the third Country.
                selectedCountry=plataforma.getCountries().get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_register, container, false);
        // Must run before any bound view is touched; every @BindView field is null until then.
        ButterKnife.bind(this,v);
        // The Cientifix and ExtTv flavors both show the extra field block. ExtTv hides the address
        // and center rows, and Cientifix hides the cohabitants row.
        if (Utils.isCientifixFlavor() || Utils.isExtTvFlavor() )
        {
            if (Utils.isExtTvFlavor()) {
                tilAddress.setVisibility(View.GONE);
                llCenterCientifix.setVisibility(View.GONE);
            }
            else
            {
                tilConviven.setVisibility(View.GONE);
            }

            llCientifix.setVisibility(View.VISIBLE);
        }

        // Cepsa flavor shows a first-layer legal notice and hides age, gender and username.
        // Tapping the notice text reveals the second layer, and the accept button closes the first
        // layer.
        if(Utils.isCepsaFlavor())
        {
            llCepsaPrimeraCapa.setVisibility(View.VISIBLE);
            // The format string receives an empty string as its only argument before being
            // rendered as HTML in black.
            txtCepsaTerm.setText(String.format(Locale.getDefault(),getString(com.oblemex.interactvtymobile.oblemex.R.string.signup_use_terms_cepsa),""));
            Utils.fromHtml(txtCepsaTerm,txtCepsaTerm.getText().toString(), com.oblemex.interactvtymobile.oblemex.R.color.black,false);

            txtCepsaTerm.setOnClickListener(view -> {
                llCepsaSegundaCapa.setVisibility(View.VISIBLE);
                llCepsaPrimeraCapa.setVisibility(View.GONE);

            });

            llAgeGender.setVisibility(View.GONE);
            tiUserName.setVisibility(View.GONE);

            btnAceptCepsa.setOnClickListener(view -> {
                llCepsaPrimeraCapa.setVisibility(View.GONE);
            });

            chkCepsa.setVisibility(View.VISIBLE);
            tvUseTerms.setVisibility(View.GONE);
            // Replaces the standard terms line with a checkbox that must be ticked before
            // registration proceeds, as checked in onActivityCreated.
            chkCepsa.setText(String.format(Locale.getDefault(),getString(com.oblemex.interactvtymobile.oblemex.R.string.check_use_terms_cepsa)));
            ArrayList<Pair<String, ClickableSpan>> links=new ArrayList<>();
            ClickableSpan legalWarningSpan = new ClickableSpan() {
                @Override public void onClick(@NonNull View widget) {
                    Bundle bundle= new Bundle();
                    // Passes the platform legal warning to LegalTextsActivity under the same two
                    // extras that the other links use.
                    bundle.putSerializable("legalTexts", plataforma.getLegal_warning());
                    bundle.putSerializable("titleLegalTexts", getString(com.oblemex.interactvtymobile.oblemex.R.string.terms_conditions));
                    Intent intent =new Intent(getActivity(), LegalTextsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            };

            //Add to array
            links.add(new Pair<>("Términos y Condiciones de Uso", legalWarningSpan));
            Utils.makeLinks(chkCepsa,links);
        }

        if (plataforma!=null)
        {
            //Si la plataforma no tiene paises se oculta el spinner
            if (plataforma.getCountries()!=null && plataforma.getCountries().size()>0) {
                selectedCountry=plataforma.getCountries().get(0);
                setCountrySpinner();
            }
            else
                llCountry.setVisibility(View.GONE);

            //Si la plataforma tiene activada la opción de ads, se muestra la casilla a al usuario
            if (plataforma.isIs_ads()) {
                // The ads label takes the app name as its format argument, and the box stays
                // hidden unless the platform enables ads.
                chkAds.setText(String.format(Locale.getDefault(),
                        getString(com.oblemex.interactvtymobile.oblemex.R.string.check_ads),
                        getString(com.oblemex.interactvtymobile.oblemex.R.string.app_name)));
                chkAds.setVisibility(View.VISIBLE);
            }
        }
        else
            llCountry.setVisibility(View.GONE);

        //Picker Select Gender
        woman.setOnClickListener(view -> {
            // The chosen letter is stored for attemptRegister, and the helper tints the chosen
            // icon with the accent color and the other one black.
            gender="F";
            setGenderWoman();
        });
        man.setOnClickListener(view -> {
            gender="M";
            setGenderMan();
        });

       //Información al usuario cuando se registra
        tvUseTerms.setText(String.format(Locale.getDefault(),
                getString(com.oblemex.interactvtymobile.oblemex.R.string.signup_use_terms),
                getString(com.oblemex.interactvtymobile.oblemex.R.string.app_name)));

        //Create automatically link
        ArrayList<Pair<String, ClickableSpan>> links=new ArrayList<>();
        // Each non-empty legal text on the platform adds a link pair to the terms line, and a null
        // platform adds none, leaving the line as plain text.
        if (plataforma != null && !TextUtils.isEmpty(plataforma.getPrivacy_policy()) ) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("legalTexts", plataforma.getPrivacy_policy());
                    bundle.putSerializable("titleLegalTexts", getString(com.oblemex.interactvtymobile.oblemex.R.string.privacy_policy));
                    Intent intent = new Intent(getActivity(), LegalTextsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            };
            // The privacy title is registered twice, once followed by a period and once followed
            // by a comma, each with a span that opens the same privacy text.
            links.add(new Pair<>(getString(com.oblemex.interactvtymobile.oblemex.R.string.privacy_policy)+".", span));

            ClickableSpan spanPrivacy = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("legalTexts", plataforma.getPrivacy_policy());
                    bundle.putSerializable("titleLegalTexts", getString(com.oblemex.interactvtymobile.oblemex.R.string.privacy_policy));
                    Intent intent = new Intent(getActivity(), LegalTextsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            };

            links.add(new Pair<>(getString(com.oblemex.interactvtymobile.oblemex.R.string.privacy_policy)+",", spanPrivacy));
        }

        if (plataforma != null && !TextUtils.isEmpty(plataforma.getCookies_policy())) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("legalTexts", plataforma.getCookies_policy());
                    bundle.putSerializable("titleLegalTexts", getString(com.oblemex.interactvtymobile.oblemex.R.string.cookies_policy));
                    Intent intent = new Intent(getActivity(), LegalTextsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            };
            links.add(new Pair<>(getString(com.oblemex.interactvtymobile.oblemex.R.string.cookies_policy), span));
        }
        if (plataforma != null && !TextUtils.isEmpty(plataforma.getLegal_warning())) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("legalTexts", plataforma.getLegal_warning());
                    bundle.putSerializable("titleLegalTexts", getString(com.oblemex.interactvtymobile.oblemex.R.string.terms_conditions));
                    Intent intent = new Intent(getActivity(), LegalTextsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            };
            links.add(new Pair<>(getString(com.oblemex.interactvtymobile.oblemex.R.string.terms_conditions), span));
        }
        // Called even when the list is empty, for example when the platform is null or all three
        // texts are empty.
        Utils.makeLinks(tvUseTerms,links);

        return v;
    }

    private void setGenderWoman() {
        // Tints the selected icon with the accent color from the application resources.
        woman.setColorFilter(OblemexApp.getInstance().getResources().getColor(com.oblemex.interactvtymobile.oblemex.R.color.colorAccent));
        // Opaque black (alpha 255, RGB 0,0,0) marks the unselected icon.
        man.setColorFilter(Color.argb(255, 0, 0, 0));
    }

    private void setGenderMan() {
        woman.setColorFilter(Color.argb(255, 0, 0, 0));
        man.setColorFilter(OblemexApp.getInstance().getResources().getColor(com.oblemex.interactvtymobile.oblemex.R.color.colorAccent));
    }

    /**
     * Forwards the uri to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Boton del register
        btnRegister.setOnClickListener(view -> {
            // Equivalent to "not Cepsa, or box ticked". In Cepsa with the box unticked, the click
            // does nothing at all and shows no message.
            if(!Utils.isCepsaFlavor() || (Utils.isCepsaFlavor() && chkCepsa.isChecked())) {

                    String username_email = regEmail.getText().toString();
                    if(Utils.isCepsaFlavor())
                    {
                        // In Cepsa the username row is hidden, so the username field is filled
                        // from the email before formatting, and the username then equals the
                        // email.
                        regUserName.setText(regEmail.getText());
                    }
                    String username_name = Utils.formatUsername(regUserName.getText().toString());


                // When the platform is missing or has neither subscriptions nor shop, the name
                // fields become null. They stay null for later clicks, and checkFields and
                // showSuccesMessage then receive null.
                regFirstName = (plataforma != null && (plataforma.getIs_subscriptions() || plataforma.getIs_shop()))? regFirstName : null;
                regLastName = (plataforma != null && (plataforma.getIs_subscriptions() || plataforma.getIs_shop()))? regLastName : null;

                String password_data = regPass.getText().toString();
                String age_data = age.getText().toString();


                // Empty defaults are sent for any field that the current flavor does not show.
                String address_data = "";
                String cp_data = "";
                String center_data = "";
                String phone_data = "";
                String city_data = "";
                String province_data = "";

                if (Utils.isCientifixFlavor() || Utils.isExtTvFlavor())
                {
                    province_data = province.getText().toString();
                    city_data = city.getText().toString();
                    cp_data = postalCode.getText().toString();
                    phone_data = phone.getText().toString();
                    if (Utils.isCientifixFlavor()) {
                        address_data = address.getText().toString();
                        // Cientifix joins center and specialty with a pipe, so "Norte" and
                        // "Cardio" become "Norte|Cardio". ExtTv sends the cohabitants text in this
                        // slot instead.
                        center_data = center.getText().toString() + "|" + especialidad.getText().toString();
                    }
                    else
                    {
                        center_data = conviven.getText().toString();
                    }
                }

                    // Registration is attempted only when the presenter accepts the fields; age,
                    // gender and flavor fields are not part of this check.
                    if (presenterInterface.checkFields(regUserName,regEmail,regFirstName, regLastName, regPass, regRepitPass)) {

                        Log.d("REGISTER", "CAMPOS CORRECTAMENTE RELLENADOS");

                        // Reads the stored "UID" preference and passes it to the presenter as
                        // f_user.
                        String f_user = Utils.getPreferencesString("UID");
                        // Null name fields are sent as empty strings, and the final argument
                        // records whether the ads box is ticked.
                        presenterInterface.attemptRegister(username_name, username_email, regFirstName != null ? regFirstName.getText().toString() : "", regLastName != null ? regLastName.getText().toString() : "", password_data, age_data, f_user, selectedCountry, gender, province_data, city_data, cp_data, center_data,address_data ,phone_data, chkAds.isChecked());
                    }

            }
        });


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws RuntimeException if the host activity does not implement the listener, so
        // mListener is only null before attach or after detach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void showErrorMessage(String mensaje) {
        if (mListener!=null)
            mListener.showError(mensaje);
    }

    //Registro completado
    @Override
    public void showSuccesMessage(String mensaje) {
        // Runs after the presenter reports a completed registration, and it starts a login with
        // the same credentials.
        Log.d("REGISTERFRAGMENT", "SUCCESS REGISTER");
        //SAVE NAME AND LASTNAME
        Utils.saveUser(regFirstName != null ? regFirstName.getText().toString() : "", regLastName != null ? regLastName.getText().toString() : "");
        //UtilsSaveUserLanguage (none when the platform has no countries, so none was selected)
        Utils.saveUserLanguage(selectedCountry != null ? selectedCountry.getLanguage().getLocale() : null);

        // Formats the username the same way as at registration, so the login uses the name that
        // was just registered.
        String username_name = Utils.formatUsername(regUserName.getText().toString());
        //Login with the new credentials
        presenterInterface.tryToLogin(Globals.CLIENT_ID_DATA, username_name, regPass.getText().toString());
    }

    @Override
    public void onSuccessLogin(LoginResponse loginResponse) {
        try {
        	// Stores the login tokens first, before the username preference, the purchases
        	// identity and the Firebase token that follow.
        	Utils.saveTokens(loginResponse,true);
            Utils.setPreferenceString(Utils.formatUsername(regUserName.getText().toString()), "USERNAME");
            if(OblemexApp.appPurchases != null)
            {
                // Skipped when the purchases client is null; otherwise the formatted username
                // identifies the user.
                OblemexApp.appPurchases.identify(Utils.formatUsername(regUserName.getText().toString()));
            }



            Utils.log("RegisterFRagment, storeFirebaseToken");
            // Registers the Firebase token under this device's UID read from the activity content
            // resolver.
            storeFirebase.storeFirebaseToken(Utils.getUIDDevice(getActivity().getContentResolver()));


            // Only after all earlier steps succeed is the host told, so an exception above skips
            // this notification.
            if (mListener!=null)
                mListener.ShowSuccess();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
        /**
         * Receives the presenter error text relayed by showErrorMessage.
         */
        void showError(String mensaje);
        /**
         * Called once the login after registration has stored tokens and the Firebase token.
         */
        void ShowSuccess();
    }
}
