/*
 * Resolves one product from the intent, renders its name, description, image and prices, and
 * drives two actions through CartPresenter. Add to cart sends the product id, the feature map and
 * the number button's quantity, answered by successAddProduct or errorAddProduct. Direct purchase
 * first asks the presenter for the logged user and, in onSuccessGetUser, opens
 * SelectCreditCardActivity with the user id, quantity, total and features. Each action disables
 * both buttons until its callback re-enables them, so only one request runs at a time.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.FeaturesSelected;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Objects;

import ren.qinc.numberbutton.NumberButton;

/**
 * Shows one product ("PRODUCT", a cart line, or "product_detail", a Product): adds the chosen
 * quantity to the cart, or buys it at once through SelectCreditCardActivity. With "buy" only the
 * direct purchase is offered.
 */
public class ProductDetailActivity extends AppCompatActivity implements ProductDetailInterface {

    @BindView(R.id.product_container)
    RelativeLayout productContainer;
    @BindView(R.id.prodDetail_title)
    TextView detail_title;
    @BindView(R.id.prodDetail_description)
    TextView detail_description;
    @BindView(R.id.prodDetail_image)
    ImageView imageView;
    @BindView(R.id.prodDetail_price)
    TextView detail_price;
    @BindView(R.id.prodDetail_old_price)
    TextView oldPrice;
    @BindView(R.id.btn_action)
    Button btnAction;
    @BindView(R.id.btn_directpurchase)
    Button btnDirectpurchase;
    @BindView(R.id.linearButtons)
    LinearLayout linearLayoutButtons;
    @BindView(R.id.linearlayout_descr)
    LinearLayout linearLayoutDescr;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.linearLayout_total)
    LinearLayout linearBtn;
    @BindView(R.id.number_button)
    NumberButton numberButton;
    @BindView(R.id.recycler_related_product)
    RecyclerView relatedProduct;
    @BindView(R.id.linear_related_product)
    LinearLayout linearRelatedProduct;

    private CartPresenterInterface cartPresenterInterface;
    /**
     * Non-null only when the screen was opened from a cart line; then it also decides what a
     * direct purchase carries.
     */
    private products_cart cartProduct;
    private Product product;
    /**
     * Taken from the "oblemex" extra and only passed on to the card screen.
     */
    private Platform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        cartPresenterInterface = new CartPresenter(this);
        platform = (Platform) getIntent().getSerializableExtra("oblemex");
        cartProduct = (products_cart) getIntent().getSerializableExtra("PRODUCT");
        // A cart line's own product wins over the "product_detail" extra.
        product = cartProduct != null ? cartProduct.getProduct() : (Product) getIntent().getSerializableExtra("product_detail");
        // Neither extra gave a product; return stops onCreate before the title and views
        // dereference it.
        if (product == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(product.getName());
        showProduct();
        // The related products section stays hidden in every case.
        linearRelatedProduct.setVisibility(View.GONE);
        if (getIntent().getBooleanExtra("buy", false))
            btnAction.setVisibility(View.GONE);
        btnAction.setOnClickListener(v -> {
            setButtonsEnabled(false);
            // The quantity comes from the number button as a string; the buttons come back on in
            // successAddProduct or errorAddProduct.
            cartPresenterInterface.addProduct(String.valueOf(product.getId()), getFeaturesMap(), numberButton.getNumber());
        });
        // The card screen needs the user's id: it is read from the session before going there.
        btnDirectpurchase.setOnClickListener(v -> {
            setButtonsEnabled(false);
            cartPresenterInterface.getUser();
        });
    }

    private void showProduct() {
        detail_title.setText(product.getName());
        detail_description.setText(product.getShort_description());
        // An empty short description hides its whole block rather than leaving a blank row.
        linearLayoutDescr.setVisibility(TextUtils.isEmpty(product.getShort_description()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(product.getImage()))
            Picasso.get().load(product.getImage()).error(R.drawable.nologo).into(imageView);
        else
            imageView.setImageResource(R.drawable.nologo);
        double price = getUnitPrice();
        detail_price.setText(Utils.convertCurrency(price));
        double original = parseAmount(product.getOriginal_price());
        // The original price is struck through only when it parses to more than zero and differs
        // from the price: price "19.99" with original "24.99" shows both, while equal values or an
        // unparsable original hide it.
        if (original > 0 && original != price) {
            oldPrice.setText(Utils.convertCurrency(original));
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPrice.setVisibility(View.VISIBLE);
        } else {
            oldPrice.setVisibility(View.GONE);
        }
        linearBtn.setVisibility(View.VISIBLE);
    }

    /** Every feature goes with its first value. */
    private HashMap<String, String> getFeaturesMap() {
        HashMap<String, String> features = new HashMap<>();
        // Features with null or empty value lists are skipped: a size feature with values S and M
        // maps the size id to the S id, while a feature with no values adds nothing.
        if (product.getFeatures() != null)
            for (Features f : product.getFeatures())
                if (f.getValues() != null && !f.getValues().isEmpty())
                    features.put(f.getId(), f.getValues().get(0).getId());
        return features;
    }

    private double getUnitPrice() {
        return parseAmount(product.getPrice());
    }

    /**
     * Any parse failure, including a null amount, yields 0, so a missing price shows as zero
     * rather than crashing.
     */
    private static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Toggles every child of the button row together, both the add button and the direct purchase
     * button.
     */
    private void setButtonsEnabled(boolean enabled) {
        for (int i = 0; i < linearLayoutButtons.getChildCount(); i++)
            linearLayoutButtons.getChildAt(i).setEnabled(enabled);
    }

    private void openDirectPurchase(int userId) {
        // The total is the unit price times the chosen quantity: 12.50 at quantity 3 gives 37.50.
        int quantity = Integer.parseInt(numberButton.getNumber());
        double total = getUnitPrice() * quantity;
        Intent intent = new Intent(this, SelectCreditCardActivity.class);
        intent.putExtra("isDirectPurchase", true);
        // A cart line is passed unchanged; otherwise a new products_cart is built from this
        // product with the same quantity and total.
        intent.putExtra("product", cartProduct != null ? cartProduct
                : new products_cart(product.getId(), product, null, quantity, total));
        // A cart line is bought with the options it holds, as its summary is computed.
        HashMap<String, String> features = getFeaturesMap();
        // Values selected on the cart line overwrite the first-value defaults for the same feature
        // id; features the line does not name keep their default.
        if (cartProduct != null && cartProduct.getFeatures() != null)
            for (FeaturesSelected f : cartProduct.getFeatures()) features.put(f.getFeature().getId(), f.getValue().getId());
        intent.putExtra("feautemap", features);
        intent.putExtra("quantity", quantity);
        intent.putExtra("total", total);
        intent.putExtra("id", userId);
        intent.putExtra("oblemex", platform);
        startActivity(intent);
    }

    @Override
    public void successAddProduct() {
        setButtonsEnabled(true);
        Snackbar.make(productContainer, getString(R.string.product_add_success), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void errorAddProduct() {
        setButtonsEnabled(true);
        Snackbar.make(productContainer, getString(R.string.product_add_error), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessGetUser(User user) {
        // The buttons are re-enabled before leaving, so they work when the user returns to this
        // screen.
        setButtonsEnabled(true);
        openDirectPurchase(user.getId());
    }

    @Override
    public void onErrorGetUser() {
        setButtonsEnabled(true);
        // A failed user lookup is shown as a connection error, and no purchase screen opens.
        Snackbar.make(productContainer, getString(R.string.message_connection_error), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
