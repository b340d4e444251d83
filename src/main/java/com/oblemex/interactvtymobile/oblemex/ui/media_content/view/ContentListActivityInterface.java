package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import com.android.billingclient.api.SkuDetails;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;

/**
 * Answers of MediaContentPresent for the category list screen.
 */
public interface ContentListActivityInterface {

    /** errorCode: HTTP status of the failed call, or -1 when there was no answer. */
    void showErrorMessage(int errorCode);

    void showMedia(Content content);

    void showContentMedia(ContentResult content);

    void successGetCategory(ContentCategory contentResult);

    /**
     * Answer to getProductRevenueCat: the store details of the product code, or onErrorGetProduct
     * when they can't be had.
     */
    void onSuccessGetProduct(SkuDetails skuDetails);

    void onErrorGetProduct();
}
