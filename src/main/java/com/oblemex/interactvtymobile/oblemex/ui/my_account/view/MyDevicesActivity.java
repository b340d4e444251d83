/*
 * Lists the devices of the user passed in the launching intent under "USUARIO" and lets the user
 * unlink them. onCreate takes the device list from that user, binds the views, fills a ListView
 * through ItemAdapter and sets up the unlink button. Each row shows the device name, its last
 * connection converted from the server's UTC text to local time, and an icon chosen by device
 * type. Confirming the unlink dialog sends the user id to AccountPresenter, which reports back
 * through onSuccessDissasociate (toast, then back) or onErrorDissasociate (snackbar).
 */
package com.oblemex.interactvtymobile.oblemex.ui.my_account.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Device;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.presenter.AccountPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * <!--float --> <b>MyDevicesActivity</b>
 * <p>MyDevicesActivity</p>
 * Vista de dispositivos del usuario
 */

public class MyDevicesActivity extends AppCompatActivity implements MyDevicesInterface {

    /**
     * Taken from usuario in onCreate. It stays null when no user was passed, and the adapter and
     * the size check in onCreate both need it to be non-null.
     */
    private List<Device> devices;
    private User usuario;

    /**
     * Presenter de la cuenta del usuario
     */
    private AccountPresenterInterface accountPresenterInterface;

    /**
     * ListView donde se agregan los dispositivos
     */
    @BindView(R.id.listView)
    ListView listview;

    /**
     * Linear layout donde se agregan los componentes de la pantalla de dispositivos
     */
    @BindView(R.id.lineardevices)
    LinearLayout linearLayout;

    /**
     * Button para desvincular cuenta
     */
    @BindView(R.id.disassociate)
    Button disassociate;

    /**
     * override metodo onCreate el cual se ejecuta cuando la actividad se crea por el sistema
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((OblemexApp) Objects.requireNonNull(getApplicationContext())).getComponent().inject(this);
        // A window feature must be requested before setContentView, or Android throws. This
        // feature also lets the Slide set in addTransitionEffects run as the enter transition.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_my_devices);
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar);
        // The extras must be present and should hold a serialized User under "USUARIO", as
        // MyAccountFragment provides when it opens this screen.
        Bundle bundle = getIntent().getExtras();

        usuario = (User) bundle.getSerializable("USUARIO");
        if (usuario != null) {
            devices = usuario.getDevices();
        }
        accountPresenterInterface = new AccountPresenter(this);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));

        Objects.requireNonNull(getSupportActionBar()).setTitle(getResources().getString(R.string.title_mydevices));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // ButterKnife looks the views up in the content set above, so this call must come after
        // setContentView. listview and disassociate are null until it runs, so the adapter and the
        // button setup have to follow it.
        ButterKnife.bind(this);

        // The adapter keeps a reference to this same list and reads rows from it by position.
        ItemAdapter itemadapter = new ItemAdapter(this, devices);
        listview.setAdapter(itemadapter);

        // With zero or one device the button is disabled. With two or more devices the line leaves
        // the button in whatever state the layout gives it.
        if (devices.size() < 2)
            disassociate.setEnabled(false);

        disassociate.setOnClickListener(view -> showDialogDisassociate());

        addTransitionEffects();
    }

    /**
     * Only the positive button sends a request, and it reads usuario.getId(), so the user must be
     * loaded. The negative button only logs.
     */
    private void showDialogDisassociate() {
        MaterialAlertDialogBuilder materialAlertDialogBuilderDelete = new MaterialAlertDialogBuilder(this,
                R.style.AlertDialogTheme);

        materialAlertDialogBuilderDelete.setPositiveButton(getResources().getString(R.string.yes), (dialogInterface, i) -> accountPresenterInterface.setDisassociateDevices(usuario.getId()));

        materialAlertDialogBuilderDelete.setNegativeButton(getResources().getString(R.string.no), (dialogInterface, i) -> Log.d("ALERT DELETE", "CANCEL"));

        materialAlertDialogBuilderDelete.setTitle(getResources().getString(R.string.message_dissasociate));
        materialAlertDialogBuilderDelete.show();
    }


    /**
     * Override para el boton back
     *
     * @param item evento selecionado
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("ON BACK", "ITEM");
        // The up arrow enabled in onCreate arrives as android.R.id.home and is treated as back.
        // Every item is still passed to super, and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * <!--float --> <b>onSuccessDissasociate</b>
     * <p>Se ejecuta cuando los dispositivos se desvinculan correctamente</p>
     */
    @Override
    public void onSuccessDissasociate() {

        // After the success toast the screen closes through onBackPressed, and the list shown here
        // is not refreshed.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_dissasociate_success), Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    /**
     * <!--float --> <b>onErrorDissasociate</b>
     * <p>Se ejecuta cuando falla la desvinculación de los dispositivos</p>
     */
    @Override
    public void onErrorDissasociate() {
        Log.d("DEVICE", "DISSASOCIATE ERROR");
        // On failure the screen stays open. The snackbar is anchored to the root layout and its
        // text is fixed in Spanish.
        Snackbar.make(linearLayout, "Error al desvincular los dispositivos.", Snackbar.LENGTH_LONG).show();
    }


    /**
     * <!--float --> <b>ItemAdapter</b>
     * <p>ItemAdapter encargado de agregar los dispositivos en forma de listado</p>
     */
    public class ItemAdapter extends BaseAdapter {

        /**
         * The context is used only to get the inflater, and items is the shared device list.
         */
        private Context context;
        private List<Device> items;

        public ItemAdapter(Context context, List<Device> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // The row count is the list size; a null list throws here.
            return items.size();
        }

        @Override
        public Object getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Row ids are positions, not device ids, so an id changes whenever the list order
            // changes.
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // A row is inflated only when no recycled view is offered. A reused row keeps its old
            // content, so the name, the date and the icon below are all set again on every call.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.listview_device, parent, false);
            }

            //seteo de datos por cada dispositivo
            TextView div_title_device = itemView.findViewById(R.id.txt_title_device);
            TextView div_last_connection = itemView.findViewById(R.id.txt_last_connection);
            ImageView div_img_device = itemView.findViewById(R.id.img_icondevice);

            div_title_device.setText(items.get(position).getName());
            // The label is followed by the converted timestamp, or by the raw text if conversion
            // fails, or by nothing if there is no timestamp.
            div_last_connection.setText(getResources().getString(R.string.last_connection) + " " + formatedDate(items.get(position).getModified_at()));
            setIconDevice(div_img_device, items.get(position));
            return itemView;
        }

        /**
         * Returns "" for null or empty input, the local-time text on success, and the input
         * unchanged when parsing fails.
         */
        private String formatedDate(String date) {
            if (!TextUtils.isEmpty(date)) {
                // Server timestamps carry six fractional digits; SimpleDateFormat reads "SSS" as
                // milliseconds, so only the first three are kept. A trailing "Z" is matched
                // literally, and any other offset is parsed with XXX, as in "+02:00".
                String format = date.endsWith("Z") ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" : "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
                try {
                    DateFormat orignalFormat = new SimpleDateFormat(format);
                    // Setting UTC matters only for the literal 'Z' pattern. With XXX, the offset
                    // written in the text takes precedence. For example, a value ending in
                    // 10:00:00.000Z is read as 10:00 UTC.
                    orignalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The regex keeps the first three fractional digits and drops the rest, so
                    // ".123456" becomes ".123" before parsing.
                    Date gtmDate = orignalFormat.parse(date.replaceFirst("(\\.\\d{3})\\d+", "$1"));

                    // The result is shown in the device's default zone. In the example above, the
                    // 10:00 UTC time appears as 12:00 on a device set to UTC+02:00.
                    SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy, HH:mm");
                    targetFormat.setTimeZone(TimeZone.getDefault());

                    return targetFormat.format(gtmDate);
                } catch (Exception e) {
                    Utils.log("Error transformado fecha dispositivo", e);
                }
                // Si no se puede transformar, se muestra la fecha original
                return date;
            }

            return "";
        }


        private void setIconDevice(ImageView imgDevice, Device device) {
            // A null device type throws in this switch. Unknown types show no icon, so a recycled
            // row does not keep the previous row's icon.
            switch (device.getDevice_type()) {
                case "IOS":
                    Picasso.get().load(R.drawable.ios).into(imgDevice);
                    break;
                case "AND":
                    Picasso.get().load(R.drawable.and).into(imgDevice);
                    break;
                case "TVI":
                    Picasso.get().load(R.drawable.tvi).into(imgDevice);
                    break;
                case "LG":
                    Picasso.get().load(R.drawable.lg).into(imgDevice);
                    break;
                case "SAM":
                    Picasso.get().load(R.drawable.sam).into(imgDevice);
                    break;
                case "TVA":
                    Picasso.get().load(R.drawable.tva).into(imgDevice);
                    break;
                case "WEB":
                    Picasso.get().load(R.drawable.web).into(imgDevice);
                    break;
                default:
                    // Cancelling first stops a pending load started for an earlier row on this
                    // recycled view. Without it, that load could finish later and put an icon back
                    // after the image was cleared.
                    Picasso.get().cancelRequest(imgDevice);
                    imgDevice.setImageDrawable(null);
                    break;

            }

        }
    }

    /**
     * <!--rig --> <b>addTransitionEffects</b>
     * <p>Adds view transition effects between views </p>
     */
    private void addTransitionEffects() {
        // Slide transitions exist only from API 21 on, so older devices open the screen without
        // one. On newer devices the screen slides in from the right edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.RIGHT);
            getWindow().setEnterTransition(slide);
        }
    }
}
