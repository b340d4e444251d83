/*
 * Runs the shop's cart, card, summary, checkout, subscription payment and user calls as
 * asynchronous HTTP requests through one helper, call, which reduces each response to a status
 * code and a body text and hands both to a per-request handler. Each constructor stores exactly
 * one view and leaves the others null, so every handler first checks the view it reports to and
 * does nothing when that view is missing. Handlers parse bodies with one shared Gson and treat
 * only 2xx statuses as success.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.data.model.Api2Cart.AlertApi2Cart;
import com.oblemex.interactvtymobile.oblemex.data.model.CreditCard;
import com.oblemex.interactvtymobile.oblemex.data.model.FeaturesSelected;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Summary;
import com.oblemex.interactvtymobile.oblemex.data.model.User;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CartFragmentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.CreateCreditCardInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.SelectCreditCardInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.view.MediaContentActivityInterface;
import com.oblemex.interactvtymobile.oblemex.ui.login.presenter.Presenter;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Talks to the backend's cart, card and checkout endpoints (Ion, with the session's Authorization
 * header) and reports to the one view it was built with.
 */
public class CartPresenter implements CartPresenterInterface {

    /**
     * Gson instances are thread-safe, so one static instance serves all presenters and callbacks.
     */
    private static final Gson GSON = new Gson();

    private CartFragmentInterface cartView;
    private SelectCreditCardInterface cardsView;
    private MediaContentActivityInterface mediaView;
    private ProductDetailInterface detailView;
    private CreateCreditCardInterface createCardView;

    /**
     * Only this constructor sets cartView, so only getProducts and deleteProducts report to this
     * view.
     */
    public CartPresenter(CartFragmentInterface view) {
        this.cartView = view;
    }

    /**
     * cardsView receives the answers for the card list, card delete, summary, checkout and
     * subscription payment.
     */
    public CartPresenter(SelectCreditCardInterface view) {
        this.cardsView = view;
    }

    /**
     * mediaView and detailView both receive addProduct answers; detailView also receives getUser.
     */
    public CartPresenter(MediaContentActivityInterface view) {
        this.mediaView = view;
    }

    public CartPresenter(ProductDetailInterface view) {
        this.detailView = view;
    }

    /**
     * createCardView receives only addCreditCard answers.
     */
    public CartPresenter(CreateCreditCardInterface view) {
        this.createCardView = view;
    }

    @Override
    public void getProducts() {
        call("GET", "shop/cart", null, (code, body) -> {
            if (cartView == null) return;
            try {
                // A failed or non-2xx answer is turned into an exception, so the catch below shows
                // the same connection error as a malformed body does.
                if (!ok(code)) throw new IllegalStateException("HTTP " + code);
                // An empty body parses to null, and the next line's cart.get then throws into the
                // same catch.
                JsonObject cart = GSON.fromJson(body, JsonObject.class);
                // A missing products key yields null, which becomes an empty list below; missing
                // alerts stay null and are passed on as null.
                List<products_cart> products = GSON.fromJson(cart.get("products"), new TypeToken<List<products_cart>>() {
                }.getType());
                List<AlertApi2Cart> alerts = GSON.fromJson(cart.get("alerts"), new TypeToken<List<AlertApi2Cart>>() {
                }.getType());
                // For {"total": null, "count": 3} this gives total 0 and count 3, because has
                // treats a JSON null like a missing key.
                double total = has(cart, "total") ? cart.get("total").getAsDouble() : 0;
                int count = has(cart, "count") ? cart.get("count").getAsInt() : 0;
                cartView.showProductos(products != null ? products : new ArrayList<>(), total, count, alerts);
            } catch (Exception e) {
                Utils.log("Error obteniendo el carrito", e);
                cartView.showOnErrorConnection();
            }
        });
    }

    @Override
    public void deleteProducts(String id) {
        // A null id is sent literally, as shop/cart/null.
        call("DELETE", "shop/cart/" + id, null, (code, body) -> {
            if (cartView == null) return;
            if (ok(code)) cartView.showOnDeleteSuccess();
            else cartView.showOnDeleteError();
        });
    }

    @Override
    public void addProduct(String productId, HashMap<String, String> features, String quantity) {
        JsonObject json = new JsonObject();
        json.addProperty("product_id", productId);
        // A null map becomes an empty one, so features always goes out as a JSON object, {} when
        // there are none.
        json.add("features", GSON.toJsonTree(features != null ? features : new HashMap<String, String>()));
        json.addProperty("quantity", quantity);
        call("POST", "shop/cart", json, (code, body) -> {
            // Both optional views are notified, because either one may have built this presenter.
            if (ok(code)) {
                if (mediaView != null) mediaView.successAddProduct();
                if (detailView != null) detailView.successAddProduct();
            } else {
                if (mediaView != null) mediaView.errorAddProduct();
                if (detailView != null) detailView.errorAddProduct();
            }
        });
    }

    @Override
    public void getCreditCards(String userId) {
        call("GET", "users/" + userId + "/cards", null, (code, body) -> {
            if (cardsView == null) return;
            List<CreditCard> cards = null;
            if (ok(code)) {
                try {
                    // A body of [] gives an empty list, which still counts as success; an empty or
                    // unparsable body leaves cards null and reports an error.
                    cards = GSON.fromJson(body, new TypeToken<List<CreditCard>>() {
                    }.getType());
                } catch (Exception e) {
                    Utils.log("Respuesta de tarjetas no valida", e);
                }
            }
            if (cards != null) cardsView.onSuccessGetCreditCards(cards);
            else cardsView.onErrorGetCreditCards();
        });
    }

    @Override
    public void deleteCreditCard(String userId, String cardId, int position) {
        call("DELETE", "users/" + userId + "/cards/" + cardId, null, (code, body) -> {
            if (cardsView == null) return;
            // position is handed back unchanged so the view can remove the matching row.
            if (ok(code)) cardsView.onSuccessDeleteCreditCard(position);
            else cardsView.onErrorDeleteCreditCard();
        });
    }

    @Override
    public void addCreditCard(String userId, String number, int expMonth, int expYear, String cvc) {
        JsonObject json = new JsonObject();
        json.addProperty("number", number);
        // Month and year go out as JSON numbers, while number and cvc stay strings.
        json.addProperty("exp_month", expMonth);
        json.addProperty("exp_year", expYear);
        json.addProperty("cvc", cvc);
        call("POST", "users/" + userId + "/cards", json, (code, body) -> {
            if (createCardView == null) return;
            if (ok(code)) createCardView.onSuccessCreateCard();
            else createCardView.onErrorCreateCard(Presenter.errorDetail(body, null));
        });
    }

    @Override
    public void getSummary(String total, String orderId) {
        JsonObject json = new JsonObject();
        json.addProperty("total", total);
        json.addProperty("order_id", orderId);
        // Both summary calls share answerSummary, so their results always go to cardsView.
        call("POST", "shop/summary", json, this::answerSummary);
    }

    @Override
    public void getDirectSummary(Product product, List<FeaturesSelected> features, String quantity, String price, String orderId) {
        JsonObject json = new JsonObject();
        // product must not be null; its id is sent as a string.
        json.addProperty("product_id", String.valueOf(product.getId()));
        // features goes in as given, without the empty-map fallback that addProduct and
        // directPurchase use.
        json.add("features", GSON.toJsonTree(features));
        json.addProperty("quantity", quantity);
        json.addProperty("price", price);
        json.addProperty("order_id", orderId);
        call("POST", "shop/direct_summary", json, this::answerSummary);
    }

    private void answerSummary(int code, String body) {
        // Success needs both a 2xx status and a body that parses to a Summary; an error status or
        // an empty body reports onErrorGetSummary.
        if (cardsView == null) return;
        Summary summary = null;
        if (ok(code)) {
            try {
                summary = GSON.fromJson(body, Summary.class);
            } catch (Exception e) {
                Utils.log("Resumen no valido", e);
            }
        }
        if (summary != null) cardsView.onSuccessGetSummary(summary);
        else cardsView.onErrorGetSummary(Presenter.errorDetail(body, null));
    }

    @Override
    public void purchaseCart(String cardId, Summary summary) {
        JsonObject json = new JsonObject();
        json.addProperty("card_id", cardId);
        // A null summary sends order_id as JSON null instead of failing here.
        json.addProperty("order_id", summary != null ? summary.getOrder_id() : null);
        // Cart checkout and direct purchase share answerCheckout, so both report to cardsView.
        call("POST", "shop/checkout", json, this::answerCheckout);
    }

    @Override
    public void directPurchase(String productId, HashMap<String, String> features, String quantity, String cardId,
                               String payMethod, String total, String orderId) {
        JsonObject json = new JsonObject();
        json.addProperty("product_id", productId);
        json.add("features", GSON.toJsonTree(features != null ? features : new HashMap<String, String>()));
        json.addProperty("quantity", quantity);
        json.addProperty("card_id", cardId);
        json.addProperty("pay_method", payMethod);
        json.addProperty("total", total);
        json.addProperty("order_id", orderId);
        call("POST", "shop/direct_purchase", json, this::answerCheckout);
    }

    /**
     * A declined payment shows the backend's own message; with no message (no answer) the screen's
     * generic purchase error is shown.
     */
    private void answerCheckout(int code, String body) {
        if (cardsView == null) return;
        // The detail is computed even for a 2xx answer but is used only on failure.
        String detail = Presenter.errorDetail(body, null);
        if (ok(code)) cardsView.onSuccessCheckout();
        else if (TextUtils.isEmpty(detail)) cardsView.onErrorCheckout();
        else cardsView.onErrorPaySuscription(detail);
    }

    @Override
    public void suscriptionPay(String idSuscripcion, String totalSubscription, String cardId, String deviceUid) {
        JsonObject json = new JsonObject();
        json.addProperty("subscription_id", idSuscripcion);
        json.addProperty("total", totalSubscription);
        json.addProperty("card_id", cardId);
        json.addProperty("device_uid", deviceUid);
        call("POST", "subscriptions/pay", json, (code, body) -> {
            if (cardsView == null) return;
            String detail = Presenter.errorDetail(body, null);
            // Success has its own callback, while failures reuse the checkout error callbacks with
            // the same empty-detail rule as answerCheckout.
            if (ok(code)) cardsView.onSuccessPaySubscription();
            else if (TextUtils.isEmpty(detail)) cardsView.onErrorCheckout();
            else cardsView.onErrorPaySuscription(detail);
        });
    }

    @Override
    public void getUser() {
        call("GET", "users/me", null, (code, body) -> {
            // Only a presenter built with a ProductDetailInterface receives the user.
            if (detailView == null) return;
            User user = null;
            if (ok(code)) {
                try {
                    user = GSON.fromJson(body, User.class);
                } catch (Exception e) {
                    Utils.log("Usuario no valido", e);
                }
            }
            if (user != null) detailView.onSuccessGetUser(user);
            else detailView.onErrorGetUser();
        });
    }

    /**
     * Handler for one request; call invokes it exactly once per request, on success and on failure
     * alike.
     */
    private interface Answer {
        /**
         * @param code the HTTP status, 0 when there was no answer
         */
        void on(int code, String body);
    }

    /**
     * Builds the request against Utils.getUrlApi(path, true) with the header from
     * Utils.getAuthHeaderToken. It adds a JSON body only when one is given and reads the answer as
     * text together with its response metadata.
     */
    private void call(String method, String path, JsonObject body, Answer answer) {
        Builders.Any.B request = Ion.with(OblemexApp.getInstance())
                .load(method, Utils.getUrlApi(path, true))
                .setHeader("Authorization", Utils.getAuthHeaderToken());
        (body != null ? request.setJsonObjectBody(body) : request).asString().withResponse()
                .setCallback((e, response) -> {
                    // A 404 keeps its code and passes its body text on, whereas a timeout yields
                    // 0, which ok rejects.
                    int code = (e != null || response == null || response.getHeaders() == null)
                            ? 0 : response.getHeaders().code();
                    // The body may be null, so each handler that parses it either checks ok first
                    // or catches the failure.
                    answer.on(code, response != null ? response.getResult() : null);
                });
    }

    /**
     * Accepts 200 through 299 only: 204 passes, while 0, 302 and 500 fail.
     */
    private static boolean ok(int code) {
        return code >= 200 && code < 300;
    }

    /**
     * True only when the key exists and its value is not JSON null, so optional numbers can fall
     * back to 0.
     */
    private static boolean has(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull();
    }
}
