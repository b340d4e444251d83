/*
 * Shows the user's cart, with a list of products, a product count, a formatted total and checkout
 * and delete actions, and acts as the view that a CartPresenter reports back to. onCreate reads
 * the User and Platform from the arguments and creates the presenter, and onCreateView binds the
 * views and asks the presenter for products, as pull-to-refresh also does. showProductos stores
 * the list and total that updateRecycler and the checkout button read later, so updateRecycler
 * needs showProductos to have run first. Checkout opens the card selection screen, and its result
 * comes back through onActivityResult, which reloads the cart. A delete is confirmed in a dialog
 * before the presenter is called, and success swaps in a fresh copy of this fragment.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.AlertApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.inmocanal.R;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.listen.view.ListenFragment;
import com.oblemex.interactvtymobile.oblemex.ui.my_account.view.MyAccountFragment;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import ly.count.android.sdk.Countly;

/**
 * Handles both the presenter's view callbacks and the adapter's row callbacks, so taps on a row
 * and on its delete control come back to this fragment.
 */
@Deprecated
public class OldCartFragment extends Fragment
    implements CartFragmentInterface, CartAdapter.OnItemClickListener {

  public static final String TAG = OldCartFragment.class.getName();
  private CartAdapter adapter;
  @BindView(R.id.recyclerCart)
  RecyclerView recyclerView;
  @BindView(com.oblemex.interactvtymobile.oblemex.R.id.textCartNumProducts)
  TextView textCartNumProducts;
  @BindView(R.id.textCartPrice)
  TextView textCartPrice;
  @BindView(R.id.btn_checkout)
  Button btnCheckOut;
  @BindView(R.id.txt_no_products)
  TextView textMessage;
  @BindView(R.id.linearLayout_total)
  LinearLayout linearLayout;
  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.progressCart)
  ProgressBar progressCart;
  /**
   * The latest list from the presenter, null until showProductos first runs.
   */
  private List<products_cart> productos;
  private CartPresenterInterface cartPresenterInterface;
  /**
   * The row picked in onDeleteClick, kept so that the dialog's Yes callback can read its id later.
   */
  private products_cart product;
  private User user;
  private Platform platform;
  /**
   * Kept so showOnDeleteSuccess can give the replacement fragment the same user and platform.
   */
  private Bundle bundle;
  /**
   * The total from the last showProductos call, sent to checkout and shown as the price.
   */
  private Double total;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d("CART", "ON CREATE");
    ((OblemexApp) Objects.requireNonNull(getActivity()).getApplicationContext()).getComponent().inject(this);
    cartPresenterInterface = new CartPresenter(this);
    bundle = getArguments();
    // getArguments must return a bundle here, and a key that is absent leaves the user or platform
    // null.
    user = (User) bundle.getSerializable("USUARIO");
    platform = (Platform) bundle.getSerializable("plataforma");

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cart, container, false);
    ButterKnife.bind(this, view);
    // The adapter starts empty, and rows appear only after showProductos hands over a list.
    adapter = new CartAdapter(new ArrayList<>(), this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    // Pull-to-refresh reloads through the same presenter call as the first load, and showProductos
    // stops the refresh spinner.
    mSwipeRefreshLayout.setOnRefreshListener(this::getProductsFromServer);
    // Sends the last loaded total, the user id and the platform to the card selection screen, and
    // its result reaches onActivityResult.
    btnCheckOut.setOnClickListener(v -> {
      Intent intent = new Intent(getActivity(), SelectCreditCardActivity.class);
      intent.putExtra("total", total);
      intent.putExtra("id", user.getId());
      intent.putExtra("oblemex", platform);
      startActivityForResult(intent, 1);
    });
    // The load starts in onCreateView, so it runs again each time the view is recreated.
    getProductsFromServer();
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    Log.d("CART", "ON START");
    // Countly session tracking follows the fragment's start and stop, and only once the SDK is
    // initialized.
    if (Countly.sharedInstance().isInitialized())
      Countly.sharedInstance().onStart(getActivity());
  }

  @Override
  public void onStop() {
    super.onStop();
    if (Countly.sharedInstance().isInitialized())
      Countly.sharedInstance().onStop();
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code RESULT_SAVED_USER with RESULT_OK only refreshes the cached user; every other
    // result empties the list, hides the total and reloads the cart from the server.
    if (requestCode == MyAccountFragment.RESULT_SAVED_USER && (resultCode == Activity.RESULT_OK)) {
      if (data != null) {
        if (data.hasExtra("USUARIO")) {
          Bundle extras = data.getExtras();
          Objects.requireNonNull(extras);
          user = (User) extras.getSerializable("USUARIO");
        }
      }
    } else {
      Log.d("CART", "REQUESTCODE:" + requestCode);
      Log.d("CART", "RESULTCODE:" + resultCode);
      // The old rows and price stay hidden until the fresh response redraws them.
      adapter.update(new ArrayList<>());
      linearLayout.setVisibility(View.INVISIBLE);
      getProductsFromServer();
    }
  }


  @Override
  public void showProductos(List<products_cart> products, Double _total, int numberProducts, List<AlertApi2Cart> alerts) {
    productos = products;
    total = _total;
    textCartNumProducts.setText(getString(com.oblemex.interactvtymobile.oblemex.R.string.cart_num_products, numberProducts));
    progressCart.setVisibility(View.INVISIBLE);
    textMessage.setVisibility(View.INVISIBLE);
    mSwipeRefreshLayout.setRefreshing(false);
    updateRecycler();
    if (alerts != null) {
      if (alerts.size() > 0) {
        StringBuilder message = new StringBuilder();
        for (AlertApi2Cart alert : alerts) {
          message.append(alert.message).append("\n");
        }
        Snackbar.make(Objects.requireNonNull(getView()), message.toString(), Snackbar.LENGTH_LONG).show();
      }
    }

  }


  /**
   * An empty list shows the empty-cart message and leaves the total bar as it was. Otherwise the
   * total is formatted for the device locale in the currency code stored under "currency",
   * defaulting to USD, so 12.5 in USD under a US English locale shows $12.50. A stored code that
   * Currency does not know makes getInstance throw.
   */
  public void updateRecycler() {
    Log.d("UPDATE", "Products:" + productos.size());
    if (productos.size() != 0) {
      adapter.update(productos);
      linearLayout.setVisibility(View.VISIBLE);
      final NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
      format.setCurrency(Currency.getInstance(Utils.getPreferencesString("currency", "USD")));
      textCartPrice.setText(format.format(total));
    } else {
      textMessage.setText(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.empty_cart_messagge));
      textMessage.setVisibility(View.VISIBLE);
    }
  }

  private void getProductsFromServer() {
    cartPresenterInterface.getProducts();
  }


  @Override
  public void showCartCheckoutSuccess() {
    progressCart.setVisibility(View.INVISIBLE);
    Log.d("CART", "CART CHECKOUT SUCCESS");
    Toast.makeText(getContext(), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_chekout), Toast.LENGTH_SHORT)
        .show();
    ListenFragment listenFragment = new ListenFragment();
    FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // popBackStack is queued before the commit below, so the stack is emptied before the LISTEN
    // entry is added.
    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    fragmentTransaction
        .replace(com.oblemex.interactvtymobile.oblemex.R.id.content_frame, listenFragment)
        .addToBackStack("LISTEN")
        .commit();
  }

  @Override
  public void showCartCheckoutError() {
    progressCart.setVisibility(View.INVISIBLE);
    Log.d("CART", "ERROR CHECKOUT");
    Snackbar.make(Objects.requireNonNull(getView()), com.oblemex.interactvtymobile.oblemex.R.string.message_error_purchase, Snackbar.LENGTH_LONG)
        .show();
  }

  @Override
  public void showOnDeleteSuccess() {
    Log.d("CART", "DELETE SUCCESS");
    // The delete answer can arrive after the fragment is detached, when getResources would throw.
    if (!isAdded()) return;
    Toast.makeText(getContext(), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_delete_success), Toast.LENGTH_SHORT)
        .show();
    Fragment fragment = new OldCartFragment();
    FragmentManager fragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction
        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    fragment.setArguments(bundle);
    fragmentTransaction.replace(com.oblemex.interactvtymobile.oblemex.R.id.content_frame, fragment)
        .commit();
  }

  @Override
  public void showOnDeleteError() {
    // getView and getResources need an attached fragment, so a late answer is dropped.
    if (!isAdded()) return;
    Snackbar.make(Objects.requireNonNull(getView()), getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.message_delete_error), Snackbar.LENGTH_LONG)
        .show();
  }

  @Override
  public void onItemClick(products_cart product, View sharedImageView) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("PRODUCT", product);
    // The platform is passed under the key "oblemex", unlike the "plataforma" key this
    // fragment reads its own platform from.
    bundle.putSerializable("oblemex", platform);
    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  @Override
  public void onDeleteClick(products_cart product, View sharedImageView) {
    this.product = product;
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Objects.requireNonNull(getContext()), com.oblemex.interactvtymobile.oblemex.R.style.AlertDialogTheme);
    builder.setPositiveButton(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.yes), (dialog, i) ->
        deleteProduct()
    );
    builder.setNegativeButton(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.no), (dialog, i) -> {
    });
    builder.setTitle(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.action_delete_item));
    builder.show();
  }

  private void deleteProduct() {
    // Uses the row saved by onDeleteClick, which is the most recent delete tap.
    cartPresenterInterface.deleteProducts(product.getId());
  }

  @Override
  public void showOnErrorConnection() {
    if (isAdded()) {
      progressCart.setVisibility(View.INVISIBLE);
      textMessage.setText(getResources().getString(com.oblemex.interactvtymobile.oblemex.R.string.error_connection_cart));
      textMessage.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onSuccessSendStripeToken() {
    Log.d("STRIPE", "TOKEN ENVIADO");
  }

  @Override
  public void onErrorSendStripeToken(String error) {
    Log.d("STRIPE", "ERROR AL ENVIAR EL TOKEN");
  }

}
