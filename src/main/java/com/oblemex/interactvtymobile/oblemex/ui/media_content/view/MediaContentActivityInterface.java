/*
 * Callbacks the content detail screen receives, mostly as success and error pairs: loading the
 * content, adding a product, the test, the plain, the ads, the store product and the favorite
 * changes. setContentFavoriteId has no error counterpart and stands alone beside the favorite
 * callbacks.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import com.android.billingclient.api.SkuDetails;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;

import java.util.ArrayList;

/**
 * Answers of MediaContentPresent and CartPresenter for the content detail screen.
 */
public interface MediaContentActivityInterface {

    void goToMediaContent(Content content);

    void errorGetMediaContent();

    void successAddProduct();

    void errorAddProduct();

    void successGetTest(Test test);

    void errorGetTest();

    void successGetPlain(Plain plain);

    void onErrorGetPlain();

    void onSuccessGetAds(ArrayList<Ad> ads);

    void onErrorGetAds();

    void changeFavoriteIcon(boolean isFavorite);

    void showErrorChangeFavoriteIcon();

    void showSuccessChangeFavoriteIcon();

    void setContentFavoriteId(int id);

    void showDeleteFavorite();

    void showDeleteFavoriteError();

    void onSuccessGetProduct(SkuDetails skuDetails);

    void onErrorGetProduct();
}
