package com.oblemex.interactvtymobile.oblemex.ui.media_content.present;

/**
 * Content calls of the list and detail screens. Results go back to the view the presenter was
 * built for (ContentListActivityInterface or MediaContentActivityInterface).
 */
public interface MediaContentPresentInterface {

    void getContent(int id);

    void getCategory(int id);

    void getProductRevenueCat(String code);

    void setLastSeen(int id);

    void getAds(int id);

    void getTest(int id);

    void getPlain(int id);

    /**
     * deleteFavorite takes the favorite's own id, while changeFavorite takes the content id and
     * the state to set.
     */
    void changeFavorite(boolean isFavorite, int contentId);

    void deleteFavorite(int favoriteId);
}
