/*
 * Shows one content category in one of two modes. A category that is premium, unpaid and not paid
 * manually gets a purchase panel: image, collapsible description and a buy button. Any other
 * category lists its child categories and contents through ContentListAdapter. List taps and
 * purchase checks both go through MediaContentPresent, which reports back through
 * successGetCategory, showMedia, onSuccessGetProduct or the error callbacks. The click flag and
 * rlProgressBar block further taps until a callback or a returning activity clears them, and
 * isPurchase turns category results into paid-status checks.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.ProgressDialog;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import ly.count.android.sdk.Countly;


/**
 * Serves both as the adapter's item-click listener and as the view interface the presenter reports
 * to, so each network result arrives on one of the overridden callbacks below.
 */
public class ContentListActivity extends AppCompatActivity implements ContentListAdapter.OnItemClickListener, ContentListActivityInterface {

    @BindView(R.id.list_container)
    protected CoordinatorLayout listContainer;

    @BindView(R.id.titleTextView)
    protected TextView titleTextView;

    @BindView(R.id.img_content_category)
    protected ImageView imgContentCategory;

    @BindView(R.id.btn_buy)
    protected AppCompatButton btnBuy;

    @BindView(R.id.recyclerShopProducts)
    protected RecyclerView recyclerView;

    @BindView(R.id.no_content)
    protected TextView noContent;

    @BindView(R.id.progress_shop)
    protected ProgressBar progressBar;

    @BindView(R.id.descriptionTextView)
    protected TextView descriptionTextView;

    @BindView(R.id.moreTextView)
    protected TextView showMoreView;

    @BindView(R.id.llCompraCategoria)
    protected LinearLayout llCompraCategoria;

    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.rlProgress)
    public RelativeLayout rlProgressBar;

    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar)
    protected Toolbar toolbar;



    /**
     * Read from the "category" intent extra; onCreate dereferences it without a null check, so
     * every caller must supply it.
     */
    private ContentCategory parentCategory;
    /**
     * Passed on unchanged under the "oblemex" extra to every activity this screen starts.
     */
    private Platform platform;
    /**
     * Last tapped item, kept so loadContentData can read its id after onItemClick returns.
     */
    private ContentCategory content;
    private MediaContentPresentInterface mediaContentPresentInterface;
    /**
     * Makes the first onResume after onCreate skip the category reload. A failed purchase sets it
     * back to true so the following resume does not refetch either.
     */
    private boolean firstResume=true;
    /**
     * Only created in the purchase branch of onCreate; the list branch leaves it null and never
     * reaches code that uses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Tap guard: set when a list item is handled, cleared by showErrorMessage, a null showMedia
     * result, a blocked item or onActivityResult.
     */
    private boolean click = false;
    /**
     * Store product for this category; null until onSuccessGetProduct delivers it, and while it is
     * null the buy button shows an error dialog instead of purchasing.
     */
    private SkuDetails skuDetails;
    /**
     * While true, successGetCategory checks the paid flag instead of navigating.
     */
    private boolean isPurchase = false;
    /**
     * Number of delayed category checks already scheduled by checkCategoriaComprada; set back to 0
     * once the limit of 5 is passed.
     */
    private int reintentosCompra = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_content_list);
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar);


        //Dagger
        ((OblemexApp) getApplicationContext()).getComponent().inject(this);
        mediaContentPresentInterface = new MediaContentPresent(this);
        // Must run before any bound view is touched; every field marked BindView is null until
        // then.
        ButterKnife.bind(this);


        parentCategory = (ContentCategory)getIntent().getSerializableExtra("category");
        platform = (Platform)getIntent().getSerializableExtra("oblemex");
        setSupportActionBar(toolbar);
        // getSupportActionBar is read only after setSupportActionBar, so the toolbar set just
        // above supplies it.
        Objects.requireNonNull(getSupportActionBar()).setTitle(parentCategory.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if(Utils.isIberdrolaFlavor()){
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        }

        // Platform builds tint the spinner with the stored "color1" preference; other builds tint
        // it with the accent colour only before Lollipop.
        if(Globals.ISPLATAFORMA){
            Utils.setColorFilter(progressBar.getIndeterminateDrawable(), Utils
                    .getPreferencesString("color1"));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                Utils.setColorFilter(progressBar.getIndeterminateDrawable(),getResources().getColor(R.color.colorAccent));
        }

        // Short-circuit evaluation means getInapppurchase is only read once the category is known
        // to be premium and unpaid.
        if (parentCategory.is_premium()&&!parentCategory.is_paid() && !parentCategory.getInapppurchase().isIs_manual()) {
            progressDialog = new ProgressDialog(this);

            // Image falls back from image_mobile to image to the nologo drawable, and nologo is
            // also shown when a load fails.
            if(!TextUtils.isEmpty(parentCategory.getImage_mobile())){
                Picasso.get().load(parentCategory.getImage_mobile()).error(R.drawable.nologo).into(imgContentCategory);
            }else if(!TextUtils.isEmpty(parentCategory.getImage())){
                Picasso.get().load(parentCategory.getImage()).error(R.drawable.nologo).into(imgContentCategory);
            }else{
                imgContentCategory.setImageResource(R.drawable.nologo);
            }

            titleTextView.setText(parentCategory.getName());
            showMoreView.setOnClickListener(showMore);
            descriptionTextView.setText(parentCategory.getDescription());
            descriptionTextView.setOnClickListener(showMore);
            // The line count is only known after layout, so the check runs in a global layout
            // listener that removes itself and fires once. Text longer than 5 lines is clamped to
            // 5 and the "more" view appears.
            descriptionTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    descriptionTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    if (descriptionTextView.getLineCount() > 5){
                        descriptionTextView.setMaxLines(5);
                        showMoreView.setVisibility(View.VISIBLE);
                        isTextViewClicked = false;
                    }
                }
            });

            // Provisional price from the backend, formatted in the device locale with the
            // "currency" preference (default USD): a price of 4.99 in an en_US locale shows
            // "$4.99". onSuccessGetProduct later swaps in the store's own price string.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            format.setCurrency(Currency.getInstance(Utils.getPreferencesString("currency", "USD")));
            btnBuy.setText(getString(R.string.buy) + " " + format.format(parentCategory.getInapppurchase().getPrice()));

            btnBuy.setOnClickListener (view ->{
                // Three outcomes: logged in with a loaded product starts the purchase, logged in
                // without one shows an error dialog, and logged out shows a dialog that leads to
                // LoginActivity.
                if(Utils.isLogin()){
                    if (skuDetails != null && OblemexApp.appPurchases != null) {
                        Utils.log("compra de categoria "+parentCategory.getId());
                        // Set before the purchase starts so that every category result that
                        // follows is treated as verification rather than navigation.
                        isPurchase = true;

                        progressDialog.show(getString(R.string.purchase_checking));
                        OblemexApp.appPurchases.purchaseProduct(this, skuDetails,
                            new MakePurchaseListener() {
                                @Override
                                public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
                                    Utils.log("comprada");
                                    checkCategoriaComprada();
                                }

                                @Override
                                public void onError(PurchasesError error, boolean userCancelled) {
                                    // error making purchase
                                    if (error.getCode().name().equals("PaymentPendingError") || error.getCode().name().equals("ProductAlreadyPurchasedError")) {
                                        checkCategoriaComprada();
                                    } else {
                                        firstResume=true;
                                        isPurchase=false;
                                        progressDialog.hide();
                                        Toast.makeText(getApplicationContext(), R.string.message_purchase_error, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                    }
                    else{
                        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
                        dialog.setTitle(getString(R.string.error));

                        dialog.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                            dialogInterface.dismiss();
                        });
                        dialog.setMessage(getString(R.string.message_purchase_error));
                        dialog.show();
                    }
                }
                else{
                    MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
                    dialog.setTitle(getString(R.string.error));

                    dialog.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        // The platform travels with the login screen just as it does with every
                        // other screen started here.
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("oblemex", platform);
                        startActivity(intent);
                    });
                    dialog.setMessage(getString(R.string.puchase_content_user_not_logged));
                    dialog.show();
                }

            });

            // Only when logged in and the purchases client exists, the purchaser is tagged with
            // type, device and category id before the product is queried by its in-app code. The
            // answer comes back through onSuccessGetProduct or onErrorGetProduct.
            if (Utils.isLogin()&&OblemexApp.appPurchases != null) {
                Map<String, String> attributes = new HashMap<>();
                attributes.put("type", "CAT");
                attributes.put("device", Utils.getUIDDevice(getContentResolver()));
                attributes.put("category",""+parentCategory.getId());

                OblemexApp.appPurchases.setAttributes(attributes);
                mediaContentPresentInterface.getProductRevenueCat(parentCategory.getInapppurchase().getCode());
            }

            llCompraCategoria.setVisibility(View.VISIBLE);

        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            ContentListAdapter adapter = new ContentListAdapter(parentCategory, this, this, platform);
            recyclerView.setAdapter(adapter);
            // The empty message appears only when both the contents and the child categories are
            // null or empty.
            if ((parentCategory.getCategory_content() == null || parentCategory.getCategory_content().size() == 0)
                    && (parentCategory.getChild_categories() == null || parentCategory.getChild_categories().size() == 0)) {
                noContent.setVisibility(View.VISIBLE);
            }
        }

        if (Countly.sharedInstance().isInitialized()) {
            // Track category view
            Countly.sharedInstance().recordView(Globals.STATS_ContentCategory +" "+parentCategory.getId()+": "+parentCategory.getName());
        }

        // Hides the loading overlay from the layout; onItemClick shows it again while a request
        // runs.
        rlProgressBar.setVisibility(View.GONE);

    }

    /**
     * Every resume except the first after onCreate refetches this category. In successGetCategory
     * the result either reopens the screen with fresh data or, while isPurchase is set, counts as
     * a purchase check.
     */
    @Override
    protected void onResume() {
        if(!firstResume){
            mediaContentPresentInterface.getCategory(parentCategory.getId());
        }
        firstResume=false;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Session tracking is forwarded only when the Countly SDK reports itself initialized;
        // onStop mirrors this check.
        if (Countly.sharedInstance().isInitialized()) {
            // Countly code
            Countly.sharedInstance().onStart(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Countly.sharedInstance().isInitialized()) {
            // Countly code
            Countly.sharedInstance().onStop();
        }
    }

    /**
     * Undoes the purchaser attributes set in onCreate by setting each key to null, and drops the
     * cached purchaser info so that later reads fetch it again.
     */
    @Override
    protected void onDestroy() {
        if (OblemexApp.appPurchases != null) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("type", null);
            attributes.put("device", null);
            attributes.put("category",null);

            OblemexApp.appPurchases.setAttributes(attributes);
            OblemexApp.appPurchases.invalidatePurchaserInfoCache();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(ContentCategory item, View v, boolean isContentCategory) {

        // Se comprueba si se esta procesando otro click o se redirigió a otro lado
        if (click) return;

        click=true;
        rlProgressBar.setVisibility(View.VISIBLE);
        content = item;

        // Items in a final category always open. Elsewhere, premium unpaid items with manual
        // payment are blocked with a toast, and the guard and overlay are released at once.
        if (parentCategory.is_final()) {
            loadContentData(isContentCategory);
        }else {
            if (isManualPaymentNotPaidContent(item)) {
                Toast.makeText(this,getString(R.string.blocked_content),Toast.LENGTH_SHORT).show();
                click = false;
                rlProgressBar.setVisibility(View.GONE);
            } else {
                loadContentData(isContentCategory);
            }
        }
    }

    /**
     * Schedules another category fetch 4 seconds later, up to 5 times, and each unpaid result in
     * successGetCategory calls back here. Counting from 0, five fetches run over about 20 seconds;
     * the sixth call shows a warning whose OK closes the screen.
     */
    private void checkCategoriaComprada(){
        Utils.log("CheckCategoriaComprada " +reintentosCompra);
        if(reintentosCompra < 5) {
            reintentosCompra++;
            new Handler().postDelayed(() -> mediaContentPresentInterface.getCategory(parentCategory.getId()), 4000);
        }
        else {
            isPurchase = false;
            reintentosCompra = 0;
            progressDialog.hide();
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
            dialog.setTitle(getString(R.string.warning));

            dialog.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                dialogInterface.dismiss();
                finish();
            });

            dialog.setMessage(getString(R.string.message_purchase_error_check_content));
            dialog.show();
        }
    }

    /**
     * An item without in-app purchase data is never blocked; all four conditions must hold.
     */
    private boolean isManualPaymentNotPaidContent(ContentCategory item) {
        return item.getInapppurchase() != null && item.getInapppurchase().isIs_manual() && !item.is_paid() && item.is_premium();
    }

    /**
     * A category request answers in successGetCategory, a content request in showMedia.
     */
    private void loadContentData(boolean isContentCategory) {
        if(isContentCategory){
            mediaContentPresentInterface.getCategory(content.getId());
        }else {
            mediaContentPresentInterface.getContent(content.getId());
        }
    }

    /**
     * Releases the tap guard and hides the overlay; the error code is only logged and the user
     * sees no message.
     */
    @Override
    public void showErrorMessage(int errorCode) {
        click = false;
        if(rlProgressBar != null)rlProgressBar.setVisibility(View.GONE);
        Utils.log("showErrorMessage, error code "+errorCode);
    }

    @Override
    public void showMedia(Content content) {
        // A null content is reported with a snackbar, and the list takes taps again.
        if (content == null){
            click = false;
            rlProgressBar.setVisibility(View.GONE);
            Snackbar.make(listContainer, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, MediaContentActivity.class);
        intent.putExtra("oblemex", platform);
        intent.putExtra("category",content);
        // Request code 9500 makes onActivityResult run on return, which releases the tap guard and
        // can pass an OK result upward.
        startActivityForResult(intent,9500);

        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    public void showContentMedia(ContentResult content) {

    }

    @Override
    public void successGetCategory(ContentCategory contentResult) {

        // Navigation mode opens the fetched category in a new instance of this screen, again with
        // request code 9500.
        if(!isPurchase) {
            Intent intent = new Intent(this, ContentListActivity.class);
            intent.putExtra("category", contentResult);
            intent.putExtra("oblemex", platform);
            // A refreshed copy of this screen's own category replaces it, so the back stack keeps
            // a single list screen per level; a tapped sub-category opens above this one.
            if (contentResult.getId() == parentCategory.getId()) finish();
            startActivityForResult(intent, 9500);

            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else{
            Utils.log("comprobando si categoria está comprada is_premium: "+contentResult.is_premium()+" is_paid: "+contentResult.is_paid());
            // Verified purchase: the dialog closes and this screen is replaced by one built from
            // the refreshed category, which now shows the list instead of the purchase panel.
            if(contentResult.is_premium() && contentResult.is_paid()){
                Utils.log("categoria comprada");
                isPurchase = false;
                progressDialog.hide();
                Intent intent = new Intent(this, ContentListActivity.class);
                intent.putExtra("category", contentResult);
                intent.putExtra("oblemex", platform);
                finish();
                startActivity(intent);

            }
            else{
                // Still unpaid, so another delayed check is scheduled, or the warning appears once
                // the limit is reached.
                checkCategoriaComprada();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any return, OK or not, so the list accepts taps again.
        click = false;
        rlProgressBar.setVisibility(View.GONE);
        super.onActivityResult(requestCode, resultCode, data);

        // Passing the child's OK result on as this screen's own lets it travel up through nested
        // category screens.
        if (requestCode == 9500 && resultCode == RESULT_OK) {

            setResult(RESULT_OK, data);
        }
    }

    /**
     * True while the description is expanded to its full length.
     */
    boolean isTextViewClicked = false;

    /**
     * Toggles the description. On an 8-line text the first tap lifts the limit and hides "more";
     * the second clamps it back to 5 lines and, since 8 exceeds 5, shows "more" again.
     */
    View.OnClickListener showMore = view -> {
        if (isTextViewClicked){
            descriptionTextView.setMaxLines(5);
            if (descriptionTextView.getLineCount() >5){
                showMoreView.setVisibility(View.VISIBLE);
            }
            isTextViewClicked = false;
        }else {
            descriptionTextView.setMaxLines(Integer.MAX_VALUE);
            showMoreView.setVisibility(View.GONE);
            isTextViewClicked = true;
        }
    };

    /**
     * The store's formatted price replaces the locale-formatted backend price. A null product
     * keeps the old text but still leaves skuDetails null.
     */
    @Override
    public void onSuccessGetProduct(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        if (skuDetails != null) {
            btnBuy.setText(getString(R.string.buy)+ " "+skuDetails.getPrice());
        }
    }

    /**
     * With no product, the buy button shows the error dialog instead of starting a purchase.
     */
    @Override
    public void onErrorGetProduct() {
        this.skuDetails = null;
    }
}
