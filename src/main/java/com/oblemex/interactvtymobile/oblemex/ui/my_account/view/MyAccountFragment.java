package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.iid.FirebaseInstanceId;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.inmocanal.R;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.MainActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.Objects;

import ly.count.android.sdk.Countly;

/**
 * Account screen: shows the user's name and app version and opens the edit, subscription, devices
 * and credit card screens, and logout. Which buttons are visible depends on the platform passed
 * under "plataforma".
 */
public class MyAccountFragment extends Fragment implements MyAccountInterface {
    /**
     * Etiqueta para el log
     */
    public static final String TAG = MyAccountFragment.class.getName();

    private FragmentManager fm;

    /**
     * TextView para el nombre de usuario
     */
    @BindView(R.id.user_name)
    TextView userName;

    /**
     * Boton para mostrar la vista de editar usuario
     */

    @BindView(R.id.btn_edit)
    LinearLayout btnEditor;

    /**
     * Boton para mostrar la vista de subscripciones
     */

    @BindView(R.id.btn_suscription)
    LinearLayout btnSuscription;

    /**
     * Boton para cerrar sesion
     */
    @BindView(R.id.btn_logout)
    LinearLayout btnLogout;

    /**
     * Boton para mostrar la vista de tarjetas de credito
     */
    @BindView(R.id.btn_my_pays)
    LinearLayout btnCredits;

    /**
     * Boton para mostrar la vista de dispositivos
     */
    @BindView(R.id.btn_my_devices)
    LinearLayout btnDevices;

    /**
     * Presenter de la cuenta del usuario
     */
    private AccountPresenterInterface presenterInterface;

    /**
     * Mensaje mostrado cuando no se pueden cargar los datos del usuario
     */
    @BindView(R.id.message_account)
    RelativeLayout messageAccount;

    /**
     * Imagen de usuario
     */
    @BindView(com.oblemex.interactvtymobile.oblemex.R.id.user_img)
    ImageView userImg;

    /**
     * TextView para mostrar version de la aplicacion.
     */
    @BindView(R.id.version)
    TextView version;

    /**
     * Request code for EditAccountActivity. onActivityResult reads the returned user only when
     * this code comes back with RESULT_OK.
     */
    public static final int RESULT_SAVED_USER = 10220;

    private User usuario;

    private Platform platform;

    public MyAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The platform may be absent. Every use of it below checks for null, except the terms
            // screen.
            platform = (Platform) getArguments().getSerializable("plataforma");
        }
        ((OblemexApp) Objects.requireNonNull(getActivity()).getApplicationContext()).getComponent().inject(this);
        presenterInterface = new AccountPresenter(this);
        fm = getFragmentManager();

        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().recordView(Globals.STATS_RootSettings);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.oblemex.interactvtymobile.oblemex.R.layout.fragment_my_account,
                container, false);
        ButterKnife.bind(this, view);
        ((MainActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(getResources()
                .getString(com.oblemex.interactvtymobile.oblemex.R.string.action_account));
        // getIs_subscriptions returns a Boolean that may be null, so it is checked for null before
        // unboxing. The subscription button shows only when it is true.
        btnSuscription.setVisibility(platform != null && platform.getIs_subscriptions() != null
                && platform.getIs_subscriptions() ? View.VISIBLE : View.GONE);

        /*Para Iberdrola, ocultamos el boton editor*/
        if (Utils.isIberdrolaFlavor()) {
            // The listener is still set below, but a view with GONE visibility cannot be clicked.
            btnEditor.setVisibility(View.GONE);
        }

        btnEditor.setOnClickListener(view1 -> showEditAccountActivity());
        btnSuscription.setOnClickListener(view12 -> showSubscriptionsActivity());
        btnDevices.setOnClickListener(view13 -> showDevicesActivity());
        btnLogout.setOnClickListener(view14 -> showAlertLogout());

        // Credit cards are shown when subscriptions are true or the platform has a shop.
        // getIs_shop is unboxed directly, so this line assumes it is never null.
        if (platform != null && (Boolean.TRUE.equals(platform.getIs_subscriptions()) || platform.getIs_shop())) {
            btnCredits.setVisibility(View.VISIBLE);
            btnCredits.setOnClickListener(view15 -> showCreditCardsActivity());
        } else btnCredits.setVisibility(View.GONE);

        // Loading starts after binding because the callbacks write to the bound views.
        presenterInterface.getUserData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("CART", "ON START");
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
    }

    /**
     * <!--float --> <b>getUserData</b>
     * <p>Se ejecuta cuando presenter devuelve los datos del usuario que
     * están guardados en los preferences.</p>
     *
     * @param usuario object tipo User
     **/
    @Override
    public void getUserData(User usuario) {
        // The presenter may answer after the fragment is detached or with no user. In that case
        // the screen keeps its previous state.
        if (usuario == null || getActivity() == null || !isAdded()) {
            return;
        }

        this.usuario = usuario;
        messageAccount.setVisibility(View.INVISIBLE);
        // A null first or last name appears as the text "null".
        userName.setText(usuario.getFirst_name() + " " + usuario.getLast_name());

        String versionName = null;

        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // pInfo stays null if the package lookup fails. That lookup is for this app's own package.
        versionName = pInfo.versionName;

        version.setText(getString(com.oblemex.interactvtymobile.oblemex.R.string.version) + " " + versionName);

    }

    /**
     * <!--float --> <b>getUserDataError</b>
     * <p>Se ejecuta cuando presenter devuelve un error de los datos del usuario que
     * están guardados en los preferences.</p>
     **/
    @Override
    public void getUserDataError() {
        // The error message is shown only if no user has loaded yet, so data that is already on
        // screen stays visible.
        if (usuario == null) {
            messageAccount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * <!--float --> <b>onSuccessLogout</b>
     * <p>Metodo que se llama cuando se cierra sesión satisfactoriamente</p>
     */
    @Override
    public void onSuccessLogout() {
        // Local session data is cleared first, then the push token, and only then does navigation
        // start. Finishing the activity ends this fragment.
        Utils.setUserCepsa(false);
        Utils.saveUser("", "");
        Utils.saveLogin(false);
        Utils.saveUserLanguage(null);
        Utils.removePreference("USERNAME");
        Utils.removePreference("TOKENACCES");
        if (OblemexApp.appPurchases != null) {
            OblemexApp.appPurchases.reset();
        }

        logoutFromFirebase();

        Activity activity = getActivity();
        if (activity != null) {
            // ISPLATAFORMA builds return to platform selection; other builds restart from the
            // splash screen.
            if (Globals.ISPLATAFORMA) {
                Intent intent = new Intent(activity, PlatformsActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, SplashActivity.class);
                activity.startActivity(intent);
            }
            activity.finish();
        }
    }

    /**
     * <!--float --> <b>onErrorLogout</b>
     * <p>Metodo que se llama cuando no se logra cerrar sesión</p>
     */
    @Override
    public void onErrorLogout() {
        Utils.showToast(getContext(), com.oblemex.interactvtymobile.oblemex.R.string.error_logout, true);
    }


    /**
     * AlertDialog para avisar que se van a cerrar sesion de usuario
     */
    private void showAlertLogout() {
        MaterialAlertDialogBuilder materialAlertDialogBuilderDelete = new MaterialAlertDialogBuilder(Objects.requireNonNull(getContext()),
                com.oblemex.interactvtymobile.oblemex.R.style.AlertDialogTheme);

        // Logout sends this device's UID so the presenter can tell the server which device is
        // logging out.
        materialAlertDialogBuilderDelete.setPositiveButton(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.yes), (dialogInterface, i) -> presenterInterface.logout(Utils.getUIDDevice(Objects.requireNonNull(getActivity()).getContentResolver())));

        materialAlertDialogBuilderDelete.setNegativeButton(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.no), (dialogInterface, i) -> Log.d("ALERT MODIFY", "CANCEL"));

        materialAlertDialogBuilderDelete.setTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.action_logout_message));

        materialAlertDialogBuilderDelete.show();

    }

    /**
     * The deleteToken and deleteInstanceId calls block, so they run on a new thread. Failures are
     * only logged, and logout continues regardless.
     */
    private void logoutFromFirebase() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(task -> new Thread(() -> {
            try {
                FirebaseInstanceId.getInstance().deleteToken(task.getToken(), "FCM");
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (Exception e) {
                Utils.log("MyAccountActivity, error logout of Firebase", e);
            }
        }).start());
    }

    /**
     * onClick para mostrar el fragment de devices
     */
    private void showDevicesActivity() {
        Bundle bundle = new Bundle();
        // usuario is null until getUserData succeeds, so a tap before then passes null to the next
        // screen.
        bundle.putSerializable("USUARIO", usuario);

        // Transitions are cleared so the fragment does not animate out when the activity opens.
        setExitTransition(null);
        setEnterTransition(null);

        Intent intent = new Intent(getActivity(), MyDevicesActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * onClick para mostrarla vista de terminos de uso
     */
    private void showUseTermsActivity() {
        setExitTransition(null);
        setEnterTransition(null);

        Intent intent = new Intent(getActivity(), UseTermsActivity.class);
        intent.putExtra("url", platform.getTerms_url());
        startActivity(intent);
    }

    private void showEditAccountActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("USUARIO", usuario);
        bundle.putSerializable("plataforma", platform);

        Intent intent = new Intent(getActivity(), EditAccountActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_SAVED_USER);
    }

    private void showSubscriptionsActivity() {
        Bundle bundle = new Bundle();
        // This screen reads the platform under the key "oblemex", not "plataforma".
        bundle.putSerializable("oblemex", platform);
        bundle.putSerializable("USUARIO", usuario);
        setExitTransition(null);
        setEnterTransition(null);
        Intent intent = new Intent(getActivity(), SubscriptionCheckoutActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private void showCreditCardsActivity() {
        // The cards belong to the loaded user: a tap before getUserData succeeds does nothing.
        if (usuario == null) return;
        Intent intent = new Intent(getActivity(), SelectCreditCardActivity.class);
        intent.putExtra("id", usuario.getId());
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_SAVED_USER && resultCode == Activity.RESULT_OK) {
            //El usuario fue obtenido en EditAccountActivity
            if (data != null && data.hasExtra("USUARIO")) {
                // The edited user replaces the local copy and the name shown, and is passed up to
                // the host activity so other fragments see it.
                usuario = (User) data.getSerializableExtra("USUARIO");
                userName.setText(usuario.getFirst_name() + " " + usuario.getLast_name());
                //Enviamos los datos del usuario a la actividad para que los envie a los demás fragmentos
                if (getActivity() instanceof MainActivityInterface) {
                    ((MainActivityInterface) getActivity()).setUserData(usuario);
                }
            }
        }
    }
}
