/*
 * Lists a user's saved cards, lets them pick one by tapping, delete one by swiping and add one
 * through CreateCreditCardActivity, then confirms a payment with the chosen card. Intent extras
 * set the mode: a subscription id pays that subscription, the direct-purchase flag buys a single
 * product, anything else buys the cart, and a zero total means card management with no checkout.
 * onResume asks CartPresenter for the cards, and its callbacks drive the rest: a non-zero total
 * triggers a summary request, and the stored Summary then feeds the payment call. selectedCard and
 * selectedCardLastFour are shared with ItemAdapter, which uses both to highlight the chosen row.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.ListViewAdapter;
import com.oblemex.interactvtymobile.oblemex.BottomNavActivity;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SelectCreditCardActivity extends AppCompatActivity implements SelectCreditCardInterface {

    /**
     * Milliseconds the swipe listener waits before it removes a swiped card; passed to
     * setDismissDelay in init.
     */
    private static final int TIME_TO_AUTOMATICALLY_DISMISS_ITEM = 2000;

    /**
     * Built lazily by getResources and reused, so every resource lookup in the activity and in its
     * adapter goes through this wrapper.
     */
    private Res res;
    @BindView(R.id.list_credits_card)
    ListView creditCardList;
    @BindView(R.id.txt_no_creditscard)
    TextView textNoCredit;
    @BindView(R.id.btn_finish_checkout)
    AppCompatButton finishCheckout;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progressCards)
    RelativeLayout progressCards;
    @BindView(R.id.summary)
    View summaryView;

    /**
     * Zero means there is nothing to pay: the title switches to the card list and no summary is
     * requested.
     */
    private Double total;
    /**
     * Zero (the default when the extra is missing) makes onResume skip fetching cards.
     */
    private int idUser;
    /**
     * After a fetch this is the same list object the adapter holds, so removing a row through the
     * adapter also shrinks this list.
     */
    private List<CreditCard> cardList;
    private ItemAdapter mAdapter;
    private String cardId;
    CartPresenterInterface cartPresenterInterface;
    private FragmentManager fm;
    /**
     * Index into cardList of the card to pay with; paired with selectedCardLastFour so the adapter
     * highlights a row only when both match.
     */
    private int selectedCard = 0;
    private String selectedCardLastFour = "";
    /**
     * Null until the first successful summary; cart and direct payments read their total and order
     * id from it, and later summary requests reuse its order id.
     */
    private Summary summary;
    private String idSuscripcion;
    private Platform platform;
    private String totalSubscription;
    private boolean directPurchase = false;
    private products_cart product;
    private HashMap<String, String> featuresMaps;
    private int quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_credit_card);
        // The toolbar id comes from a different R class than the other views of this screen.
        Toolbar toolbar = findViewById(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.actionBar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((OblemexApp)getApplicationContext()).getComponent().inject(this);
        // Binding has to happen before the presenter callbacks and listeners below touch the bound
        // views.
        ButterKnife.bind(this);
        cartPresenterInterface = new CartPresenter(this);
        // Platform builds tint the spinner with the stored "color1" preference; other builds tint
        // it with the accent colour only below Lollipop.
        if(Globals.ISPLATAFORMA)
            Utils.setColorFilter(progressBar.getIndeterminateDrawable(),Utils.getPreferencesString("color1"));
        else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            Utils.setColorFilter(progressBar.getIndeterminateDrawable(), getResources().getColor(R.color.colorAccent));
        // Missing extras come back as null, 0 or false, and each of those defaults selects a mode
        // further down.
        platform = (Platform) getIntent().getSerializableExtra("oblemex");
        idSuscripcion = getIntent().getStringExtra("SUSBCRIPCION_ID");
        idUser = getIntent().getIntExtra("id", 0);
        total = getIntent().getDoubleExtra("total",0);
        totalSubscription = getIntent().getStringExtra("totalsubscription");
        directPurchase = getIntent().getBooleanExtra("isDirectPurchase",false);
        product = (products_cart) getIntent().getSerializableExtra("product");
        // The key is read exactly as written, so the sender must use the same spelling.
        featuresMaps = (HashMap<String, String>) getIntent().getSerializableExtra("feautemap");
        quantity = getIntent().getIntExtra("quantity", 0);

        if(total == 0)
            getSupportActionBar().setTitle(getResources().getString(R.string.cards_list));
        if(idSuscripcion != null)
            finishCheckout.setText(getString(R.string.pay_subscription));

        finishCheckout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        cardList = new ArrayList<>();
        // The adapter starts on this empty list; the first successful fetch swaps in the server's
        // list for both.
        mAdapter = new ItemAdapter(this, cardList);
        creditCardList.setAdapter(mAdapter);

        adaptColorListView();

        // Shows the progress overlay while the confirm dialog is up; choosing "no" hides it again.
        finishCheckout.setOnClickListener(view -> {
            progressCards.setVisibility(View.VISIBLE);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
            builder.setPositiveButton(getResources().getString(R.string.yes), (dialog, which) -> {
                // The id of the card at the selected index is the one sent with whichever payment
                // runs below.
                cardId = cardList.get(selectedCard).getId();
                Utils.log("FinishCheckout, card selected: " + cardId);


                // The direct-purchase flag is checked before the subscription id, so if both were
                // given the product purchase would win; direct and cart purchases both need a
                // summary to have arrived.
                if(directPurchase){
                    Utils.log("FinishCheckout, Direct Purchase");
                    cartPresenterInterface.directPurchase(String.valueOf(product.getProduct().getId()),
                            featuresMaps,
                            String.valueOf(quantity),
                            cardId, "STR", summary.getTotalFormatted(), summary.getOrder_id());
                }else{
                    if(idSuscripcion != null){ //Suscripcion
                        Utils.log("FinishCheckout, Suscripcion Purchase");
                        cartPresenterInterface.suscriptionPay(idSuscripcion, totalSubscription, cardId, Utils.getUIDDevice(getContentResolver()));
                    }else{ //Cart
                        Utils.log("FinishCheckout, Cart Purchase");
                        cartPresenterInterface.purchaseCart(cardId, summary);
                    }
                }



            });
            builder.setNegativeButton(getResources().getString(R.string.no), (dialog, which) -> {
                progressCards.setVisibility(View.INVISIBLE);
            });
            if(idSuscripcion != null)
                builder.setTitle(getResources().getString(R.string.message_finish_suscription_pay));
            else
                builder.setTitle(getResources().getString(R.string.message_finish_purchase));
            builder.show();
        });

        addTransitionEffects();
        init(creditCardList);
    }

    private void init(final ListView listview) {
        // Every row can be swiped away, and each dismissal deletes the card on the server as well
        // as in the list.
        SwipeToDismissTouchListener listener =
                new SwipeToDismissTouchListener<>(
                        new ListViewAdapter(listview),
                        new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(ListViewAdapter view, int position) {
                                // The server delete goes out before the local removal because
                                // deleteCreditCard reads the card id at this position.
                                Utils.log("Eliminar creditCard: "  + cardList.get(position).getId());
                                deleteCreditCard(position);
                                // Since the adapter shares its list with cardList, cardList is
                                // already one shorter when the checks below run.
                                mAdapter.remove(position);
                                // The selection follows its card down the list; when the selected
                                // card itself goes, the first card is selected again.
                                if (position < selectedCard) {
                                    // Example: with three cards and the third selected (index 2),
                                    // removing index 0 moves the selection to index 1, which is
                                    // still that card.
                                    selectedCard--;
                                } else if (position == selectedCard) {
                                    selectedCard = 0;
                                    selectedCardLastFour = cardList.isEmpty() ? "" : cardList.get(0).getLast4();
                                }
                            }

                            @Override
                            public void onPendingDismiss(ListViewAdapter recyclerView, int position) {

                            }
                        });
        // A swiped row stays pending for this long, and a tap can still undo it.
        listener.setDismissDelay(TIME_TO_AUTOMATICALLY_DISMISS_ITEM);
        listview.setOnTouchListener(listener);
        listview.setOnScrollListener((AbsListView.OnScrollListener) listener.makeScrollListener());
        // A tap records the new selection and re-renders the list so that getView draws the
        // highlight.
        listview.setOnItemClickListener((parent, view, position, id) -> {
            view.setSelected(true);
            // getChildAt takes child indexes, not adapter positions; indexes past the child count
            // return null, which the check skips.
            for(int i = 0; i <= listview.getLastVisiblePosition(); i++){
                if(creditCardList.getChildAt(i) != null)
                    creditCardList.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            selectedCard = position;
            selectedCardLastFour = cardList.get(position).getLast4();
            mAdapter.update(cardList);
            // Tapping any row cancels a swipe that is still waiting to be dismissed.
            if (listener.existPendingDismisses()) {
                listener.undoPendingDismiss();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume also picks up a card just added in CreateCreditCardActivity.
        if(idUser != 0)
            getUserCreditsCards();
    }


    @Override
    public Resources getResources() {
        // Wraps the base resources once; the adapter and every colour and string lookup use this
        // same instance.
        if (res == null) {
            res = new Res(super.getResources(), getApplicationContext());
        }
        return res;
    }

    //COLOR
    private void adaptColorListView(){
        // All three states map to the accent colour, so the tint does not change with the checked
        // state; setBackgroundTintList is used only from Lollipop up.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked},
                new int[] {android.R.attr.state_checked},
                new int[] { }
        };
        int[] colors = new int[] {
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorAccent)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            creditCardList.setBackgroundTintList(colorStateList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addcard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_add_card) {
            // Passes the total and user id on to the add-card screen, started with request code 0.
            Intent intent = new Intent(this, CreateCreditCardActivity.class);
            intent.putExtra("total",total);
            intent.putExtra("id",idUser);
            startActivityForResult(intent, 0);
        }

        // Both branches fall through to the superclass, whose return value is passed back.
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onErrorGetCreditCards() {
        progressCards.setVisibility(View.INVISIBLE);
        Toast.makeText(this, getResources().getString(R.string.message_connection_error),Toast.LENGTH_SHORT).show();
        // A failed card fetch closes the screen after the toast.
        this.onBackPressed();
    }

    @Override
    public void onSuccessGetCreditCards(List<CreditCard> creditCards) {
        // Non-empty list: select the first card, then pick the mode. A subscription shows checkout
        // at once; a non-zero total waits for a summary; a zero total hides checkout and the
        // summary.
        if(creditCards.size() > 0){
            // The first card is selected by default, also after a refetch.
            selectedCard = 0;
            selectedCardLastFour = creditCards.get(0).getLast4();
            cardList = creditCards;
            mAdapter.update(creditCards);
            textNoCredit.setVisibility(View.INVISIBLE);
            if(idSuscripcion != null) {
                progressCards.setVisibility(View.INVISIBLE);
                finishCheckout.setVisibility(View.VISIBLE);
            } else if(total != 0){
                if(directPurchase){
                    // The previous order id is passed when a summary already exists, otherwise
                    // null.
                    cartPresenterInterface.getDirectSummary(product.getProduct(),
                            product.getFeatures(), String.valueOf(quantity), product.getProduct().getPrice(), (summary != null)?summary.getOrder_id():null);
                }
                else cartPresenterInterface.getSummary(total.toString(), (summary != null)? summary.getOrder_id() :null);
            }
            else {
                progressCards.setVisibility(View.INVISIBLE);
                finishCheckout.setVisibility(View.INVISIBLE);
                summaryView.setVisibility(View.GONE);
            }
        }else{
            progressCards.setVisibility(View.INVISIBLE);
            textNoCredit.setVisibility(View.VISIBLE);
            finishCheckout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onErrorStripe(String error) {
        Utils.log("STRIPE ERROR: " + error);
    }

    @Override
    public void onSuccessStripe() {
        Utils.log("STRIPE CREADO");
      }

    @Override
    public void onSuccessCheckout() {
        progressCards.setVisibility(View.INVISIBLE);

        if(idSuscripcion != null)
            Toast.makeText(this, getResources().getString(R.string.message_success_subscription), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, getResources().getString(R.string.message_purchase_success),Toast.LENGTH_SHORT).show();

        // Calls this activity's own onActivityResult with codes 1 and 2 and its launch intent,
        // then leaves; it does not call setResult.
        this.onActivityResult(1, 2, getIntent());
        onBackPressed();
    }

    @Override
    public void onErrorCheckout() {
        progressCards.setVisibility(View.INVISIBLE);
        showSnackBarMessage(getResources().getString(R.string.message_error_purchase));
    }

    @Override
    public void onSuccessDeleteCreditCard(int pos) {
        Log.d("CREDITCARD", "DELETED");
    }

    @Override
    public void onErrorDeleteCreditCard() {
        Toast.makeText(this, getResources().getString(R.string.credit_card_delete_error), Toast.LENGTH_SHORT).show();
        // The row was already removed locally when it was swiped, so refetching puts the list back
        // in line with the server.
        this.getUserCreditsCards();
    }

    private void getUserCreditsCards(){
        progressCards.setVisibility(View.VISIBLE);
        cartPresenterInterface.getCreditCards(String.valueOf(idUser));
    }

    private void deleteCreditCard(int position){
        // Reads the card id at this position, so it must run before the adapter removes that row.
        cartPresenterInterface.deleteCreditCard(String.valueOf(idUser),cardList.get(position).getId(),position);
    }

    @Override
    public void onSuccessGetSummary(Summary summary) {
        progressCards.setVisibility(View.INVISIBLE);
        this.summary = summary;
        TextView subtotal = summaryView.findViewById(R.id.summay_subtotal);
        TextView taxs = summaryView.findViewById(R.id.summay_taxs);
        TextView delivery = summaryView.findViewById(R.id.summay_delivery);
        TextView total = summaryView.findViewById(R.id.summay_total);
        subtotal.setText(Utils.convertCurrency(Float.valueOf(summary.getSubtotal())));
        taxs.setText(Utils.convertCurrency(Float.valueOf(summary.getTax())));
        delivery.setText(Utils.convertCurrency(Float.valueOf(summary.getEnvio())));
        total.setText(Utils.convertCurrency(Float.valueOf(summary.getTotal())));
        finishCheckout.setVisibility(View.VISIBLE);
        // Makes the list fill its parent with an 80-pixel bottom margin, leaving room beneath it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 80);
        creditCardList.setLayoutParams(layoutParams);
        summaryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onErrorGetSummary(String error) {
        progressCards.setVisibility(View.INVISIBLE);
        // Checkout is hidden only when no summary has ever arrived, so a failed refresh keeps an
        // earlier summary usable.
        if(summary == null){
            finishCheckout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 80);
            creditCardList.setLayoutParams(layoutParams);
            summaryView.setVisibility(View.GONE);
        }
        // A null error hides the views as above but shows no message.
        if(error != null) showSnackBarMessage(error);
    }

    @Override
    public void onSuccessPaySubscription() {
        // Clears the task and starts BottomNavActivity with the platform extra, so back navigation
        // cannot return to this payment flow.
        Intent i = new Intent(this, BottomNavActivity.class);
        i.putExtra("oblemex",platform);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        showToastMessage(getString(R.string.success_pay_subscription));
    }

    private void showToastMessage(String message){
        Toast.makeText(this,message,Toast.LENGTH_LONG).show();
    }


    @Override
    public void onErrorPaySuscription(String detail) {
        progressCards.setVisibility(View.INVISIBLE);
        showSnackBarMessage(detail);
    }

    private void showSnackBarMessage(String message){
        // Anchored to the card list so the snackbar finds this screen's parent layout.
        Snackbar.make(creditCardList, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Renders cards from the list reference it holds; getItemId is just the position, and
     * selection state is read from the enclosing activity.
     */
    public class ItemAdapter extends BaseAdapter {

        private Context context;
        private List<CreditCard> creditCards;


        public ItemAdapter(Context context, List<CreditCard> creditCards) {
           this.context = context;
           this.creditCards = creditCards;
        }

        public void remove(int position) {
            // Changes the list it was given, which is cardList itself once a fetch has happened.
            creditCards.remove(position);
            notifyDataSetChanged();
        }

        public void update(List<CreditCard> cards){
            this.creditCards = cards;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return creditCards.size();
        }

        @Override
        public Object getItem(int position) {
            return creditCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is passed in and inflates only when there is none.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               convertView = layoutInflater.inflate(R.layout.listview_creditcard, parent, false);
            }
            TextView lastFour = convertView.findViewById(R.id.txt_last4);
            TextView expDate = convertView.findViewById(R.id.txt_exp);
            ImageView imageCard = convertView.findViewById(R.id.img_creditcard);
            // The OCR font is loaded from assets again on each getView call.
            Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/OCRAStd.otf");
            // Shows a fixed row of asterisks followed by the card's last four digits.
            lastFour.setText("********"+creditCards.get(position).getLast4());
            lastFour.setTypeface(fontType);
            expDate.setText("Exp:"+creditCards.get(position).getExp_month()+"/"+creditCards.get(position).getExp_year());
            expDate.setTypeface(fontType);
            setIconCard(imageCard,creditCards.get(position));

            // Needing both the index and the last four to match means a stale index that now
            // points at a different card stays unhighlighted.
            if(position == selectedCard && selectedCardLastFour.equals(creditCards.get(position).getLast4())){
                convertView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }else {
                convertView.setBackgroundColor(getResources().getColor(R.color.transparent));
            }

            return convertView;
        }

        private void setIconCard(ImageView image, CreditCard card){
            // Brand names match exactly and case-sensitively, any other name gets the default
            // icon, and a null brand makes the string switch throw NullPointerException.
            switch (card.getBrand()){
                case "MasterCard":
                    Picasso.get().load(R.drawable.mastercard).into(image);
                    break;
                case "American Express":
                    Picasso.get().load(R.drawable.american).into(image);
                    break;
                case "Visa":
                    Picasso.get().load(R.drawable.visa).into(image);
                    break;
                default:
                    Picasso.get().load(R.drawable.default_card).into(image);
                    break;
            }
        }
    }

    /**
     * From Lollipop up, the screen slides in from the right edge.
     */
    private void addTransitionEffects() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide transition = new Slide();
            transition.setSlideEdge(Gravity.RIGHT);
            getWindow().setEnterTransition(transition);
        }
    }

}
