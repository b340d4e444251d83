/*
 * Drives the detail screen for one media content item: it reads the content, platform and optional
 * card or interactivity from the launching intent, shows the title, description, image and
 * trailer, and sends playback either to PlayerActivity or to a Google Cast receiver. Presenter
 * callbacks (content, ads, favourites, tests, plain texts, store products) come back through the
 * MediaContentActivityInterface methods and update the shared fields. While casting, posted
 * runnables poll the receiver's position and pop up a notification panel at each interactivity's
 * second; tapping it pauses playback and performs the linked action. mPlaybackState and mLocation
 * form a small state machine shared by the cast listeners, togglePlayback and updatePlayButton.
 * Paid content goes through an in-app purchase, then the content is refetched until it reports as
 * paid.
 */
package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.OblemexApp;
import com.oblemex.interactvtymobile.oblemex.R;
import com.oblemex.interactvtymobile.oblemex.data.model.Ad;
import com.oblemex.interactvtymobile.oblemex.data.model.Card;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResource;
import com.oblemex.interactvtymobile.oblemex.data.model.Features;
import com.oblemex.interactvtymobile.oblemex.data.model.InteractivityContent;
import com.oblemex.interactvtymobile.oblemex.data.model.Plain;
import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.data.model.Product;
import com.oblemex.interactvtymobile.oblemex.data.model.Test;
import com.oblemex.interactvtymobile.oblemex.data.model.products_cart;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.cart.presenter.CartPresenterInterface;
import com.oblemex.interactvtymobile.oblemex.ui.cart.view.ProductDetailActivity;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.LoginActivity;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.VideoProvider;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresent;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.present.MediaContentPresentInterface;
import com.oblemex.interactvtymobile.oblemex.ui.media_content.presenter.IPlayerPresenter;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.ProgressDialog;
import com.oblemex.interactvtymobile.oblemex.ui.suscripcion.ui.SubscriptionCheckoutActivity;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Res;
import com.oblemex.interactvtymobile.oblemex.ui.utils.Utils;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import ly.count.android.sdk.Countly;

/**
 * Serves as the view for MediaContentPresent and CartPresenter, as the listener for the test
 * dialog's selection callback, and as the click listener for both related-content and
 * related-product rows.
 */
public class MediaContentActivity extends AppCompatActivity implements MediaContentActivityInterface,
        TestDialogFragment.SelectQuestionListener, RelatedContentAdapter.OnItemClickListener, RelatedProductAdapter.OnItemClickListener {
    /**
     * Preferences key whose stored colour tints the trailer loading spinner when
     * Globals.ISPLATAFORMA is set.
     */
    private static final String COLOR_PREFS = "color1";
    /**
     * Only the first onResume checks the premium state locally; every later resume refetches the
     * content instead, and that result restarts the screen.
     */
    private boolean firstResume = true;
    /**
     * Counts how many times purchase verification has been retried; checkContenidoComprado stops
     * at 5 and resets it to 0.
     */
    private int reintentosCompra = 0;
    private AppCompatButton mPlayCircle, btnBuy;
    private Menu menu;
    private VideoView mVideoTrailer;
    private TextView mTitleView, mDescriptionView, showMoreView;
    private ProgressBar mLoadingTrailer;
    private ImageView mTransitionImg, notifyImage, notifyIcon, notifyBackground;
    private LinearLayout mInfo, notify, layoutNotifyText, layoutNotifyIcon, relatedContent;
    private TextView notifyText, notifyTextIcon, notifyDesc, notifyExtraText, txtBlockedContent;
    private View viewNotify;
    private RecyclerView recyclerView, recyclerViewProduct;

    private Toolbar mToolbar;
    private Platform platform;
    private Content content;
    private ContentResource contentResource;
    private CoordinatorLayout coordinatorLayout;
    private List<InteractivityContent> interactivityContentList;
    /**
     * Every interactivity poll is posted here, so onDestroy can cancel all of them in one call.
     */
    private final Handler mHandlerInteractivities = new Handler();
    private Runnable hideNotify = null;
    /**
     * Holds only the runnable from the most recent prepareInteractivitiy call; earlier runnables
     * stay queued on mHandlerInteractivities without a field reference.
     */
    Runnable runnableInteract;
    private Animation translateLeftAnimation, translateRightAnimation;
    private Res res;

    private String googleAdTagUri;
    private Ad preRoll, postRoll;
    /**
     * Mid-roll ads accumulate here, one per "MID" ad received, and the list is passed to
     * PlayerActivity as a Serializable extra.
     */
    private ArrayList<Ad> midRoll = new ArrayList<>();
    /**
     * Replaced with a new Handler each time a notification is shown, so the click handler can
     * cancel only the most recent pending hide.
     */
    private Handler hideNotifyHandler;

    private SkuDetails skuDetails;
    private ProgressDialog progressDialog;
    private Card cardMobile;
    @Inject
    public IPlayerPresenter playerPresenter;
    private MediaContentPresentInterface mediaContentPresentInterface;
    private CartPresenterInterface cartPresenterInterface;

    //CAST
    private MediaInfo mSelectedMedia;
    private CastSession mCastSession;
    private CastContext mCastContext;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Keeps the content-view statistic to one record per activity instance, however many cast
     * sessions start.
     */
    private boolean isSendVideoStatistic = false;

    /**
     * Set when a cast session connects and has a media client; the status listener below is
     * registered on it.
     */
    private RemoteMediaClient remoteMediaClient;

    public enum PlaybackState {
        PLAYING, PAUSED, BUFFERING, IDLE;
    }

    public enum PlaybackLocation {
        LOCAL,
        REMOTE;
    }

    /**
     * Where playback happens: REMOTE when a cast session is connected, otherwise LOCAL.
     */
    private PlaybackLocation mLocation;
    /**
     * Current playback state that togglePlayback advances and updatePlayButton turns into the play
     * button label.
     */
    private PlaybackState mPlaybackState;
    /**
     * True while the description is expanded to every line; the showMore listener flips it.
     */
    boolean isTextViewClicked = false;
    /**
     * True between a buy click and the end of purchase verification; it changes how onResume,
     * goToMediaContent and errorGetMediaContent behave.
     */
    private boolean isPurchase = false;
    private TextView hashtagTextView, durationTextView, createdDateTextView;

    // Listener para estados cliente del viewer
    private RemoteMediaClient.Listener remoteMediaClientListener = new RemoteMediaClient.Listener() {
        @Override
        public void onStatusUpdated() {

            MediaStatus status = remoteMediaClient.getMediaStatus();
            if (status != null) {
                int playerState = status.getPlayerState();
                int queueItems = status.getQueueItemCount();
                Utils.log("RemoteMediaStatus player: " + playerState + " items: " + queueItems);
                // IDLE needs an empty queue, and PLAYING or PAUSED need at least one item; any
                // other combination, such as buffering, leaves the state as it is.
                if (playerState == MediaStatus.PLAYER_STATE_IDLE && queueItems == 0) {
                    // The state and button are updated only on a real change, so repeated status
                    // callbacks with the same state do nothing.
                    if (mPlaybackState != PlaybackState.IDLE) {
                        mPlaybackState = PlaybackState.IDLE;
                        Utils.log("mPlaybackState IDLE onRemoteMediaCliente.Listener");
                        updatePlayButton();
                    }
                } else if (playerState == MediaStatus.PLAYER_STATE_PLAYING && queueItems > 0) {
                    if (mPlaybackState != PlaybackState.PLAYING) {
                        mPlaybackState = PlaybackState.PLAYING;
                        Utils.log("mPlaybackState PLAYING onRemoteMediaCliente.Listener");
                        updatePlayButton();
                    }
                } else if (playerState == MediaStatus.PLAYER_STATE_PAUSED && queueItems > 0) {
                    if (mPlaybackState != PlaybackState.PAUSED) {
                        mPlaybackState = PlaybackState.PAUSED;
                        Utils.log("mPlaybackState PAUSED onRemoteMediaCliente.Listener");
                        updatePlayButton();
                    }
                }
            }
        }

        @Override
        public void onMetadataUpdated() {

        }

        @Override
        public void onQueueStatusUpdated() {

        }

        @Override
        public void onPreloadStatusUpdated() {

        }

        @Override
        public void onSendingRemoteMediaRequest() {

        }

        @Override
        public void onAdBreakStatusUpdated() {

        }
    };

    @Override
    public void onFinishSelect(int requestCode) {
        Utils.log("onFinishSelect RESQUEST CODE:" + requestCode);
        if (mCastSession == null) {
            togglePlayback();
        }
    }

    @Override
    public void onItemClick(ContentCategory item, View v, boolean isCategory) {
        Utils.log("onItemClick:" + item.getName());
        mediaContentPresentInterface.getContent(item.getId());
    }

    @Override
    public void onItemClick(Product item, View v, boolean isCategory) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PRODUCT", new products_cart(item.getId(), item, null, 0, 0));
        bundle.putSerializable("oblemex", platform);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.media_content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The shared-element enter transition waits until updateVideo has bound the title and
            // image, and updateVideo releases it with startPostponedEnterTransition.
            postponeEnterTransition();
        }
        progressDialog = new ProgressDialog(this);
        ((OblemexApp) getApplicationContext())
                .getPlayerComponent(this)
                .inject(MediaContentActivity.this);
        mediaContentPresentInterface = new MediaContentPresent(this);
        cartPresenterInterface = new CartPresenter(this);
        // The content arrives under the "category" key; getAds below calls content.getId(), so
        // this extra has to be present.
        content = (Content) getIntent().getSerializableExtra("category");
        // Extras are expected to exist, because getExtras() is used without a separate null check.
        if (getIntent() != null && getIntent().getExtras().containsKey("CARDMOBILE")) {
            cardMobile = (Card) getIntent().getExtras().getSerializable("CARDMOBILE");
        }
        String contextTransitionText = getIntent().getStringExtra("TRANS_TEXT");
        platform = (Platform) getIntent().getSerializableExtra("oblemex");
        InteractivityContent interactivity = (InteractivityContent) getIntent().getSerializableExtra("interactivityVideo");

        // Right-to-left locales get mirrored slide animations.
        if (View.LAYOUT_DIRECTION_RTL == TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())) {
            translateRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right_rtl);
            translateLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left_rtl);
        } else {
            translateRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right);
            translateLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left);
        }
        // Views must be bound before getAds, the cast setup and updateVideo touch them.
        loadViews();
        getAds();

        // The listener is only created here; onResume registers it with the session manager and
        // onPause removes it.
        setupCastListener();
        mCastContext = CastContext.getSharedInstance(this);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Replaces the transition name set in loadViews with the one sent by the caller, so it
            // matches the shared element on the previous screen.
            mTransitionImg.setTransitionName(contextTransitionText);
        }
        // A session already connected from another screen makes casting the target from the start.
        if (mCastSession != null && mCastSession.isConnected()) {
            updatePlaybackLocation(PlaybackLocation.REMOTE);
        } else {
            updatePlaybackLocation(PlaybackLocation.LOCAL);
        }
        // Every screen starts idle, so the first play tap either opens local playback or shows the
        // cast queue popup.
        mPlaybackState = PlaybackState.IDLE;
        Utils.log("mPlaybackState IDLE onCreate");
        updatePlayButton();
        if (this.content != null) {
            setLastSeen();
            Utils.log("CONTENT: " + this.content.getId());
            if (content.getContent_resources() != null) {
                if (content.getContent_resources().size() > 0) {
                    // Chooses the resource to show: with an interactivity extra, the resource
                    // whose id equals its resource_end; without one, each resource marked initial.
                    // Each match calls updateVideo, so with several matches the last one sets the
                    // title while mSelectedMedia keeps the first.
                    for (ContentResource contentResource : content.getContent_resources()) {
                        if (contentResource.getRemote_product() != null) {
                            // Remote products are turned into local Product objects once, so the
                            // interactivity panel and the add-to-cart flow can read image, price
                            // and features.
                            contentResource.setProduct(Utils.productApi2CartToProduct(contentResource.getRemote_product(), false));
                        }
                        if (interactivity != null) {
                            Utils.log("INTERACTIVITY CONTENT != NULL: " + interactivity.getResource_end());
                            if (interactivity.getResource_end() == contentResource.getId()) {
                                this.contentResource = contentResource;
                                updateVideo(contentResource, false);
                            }
                        } else if (contentResource.is_initial()) {
                            Utils.log("INTERACTIVITY CONTENT == NULL");
                            this.contentResource = contentResource;
                            updateVideo(contentResource, false);
                        }
                    }
                } else {
                    // With no resources, contentResource is still null here, so updateVideo falls
                    // back to the content's static URL.
                    updateVideo(contentResource, false);
                }
            } else {
                updateVideo(contentResource, false);
            }
            if (content.getRelated_contents() != null && !content.getRelated_contents().isEmpty()) {
                // Related rows are shown only when portrait orientation has been requested;
                // otherwise the whole related section is hidden.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                    recyclerView.setLayoutManager(horizontalLayoutManager);
                    RelatedContentAdapter adapter = new RelatedContentAdapter(content.getRelated_contents(), platform, cardMobile, this);
                    recyclerView.setAdapter(adapter);
                    relatedContent.setVisibility(View.VISIBLE);
                } else {
                    relatedContent.setVisibility(View.GONE);
                }
            }
            if (this.content.getContent_products() != null && !this.content.getContent_products().isEmpty()) {
                Utils.log("CONTENT PRODUCTS:" + this.content.getContent_products().size());
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                    recyclerViewProduct.setLayoutManager(horizontalLayoutManager);
                    RelatedProductAdapter adapter = new RelatedProductAdapter(this.content.getContent_products(), platform, this);
                    recyclerViewProduct.setAdapter(adapter);
                    relatedContent.setVisibility(View.VISIBLE);
                } else {
                    relatedContent.setVisibility(View.GONE);
                }
            }
            // A null savedInstanceState means a fresh start, so a rotation or restore does not
            // record the detail view twice.
            if (savedInstanceState == null && Countly.sharedInstance().isInitialized()) {
                Utils.log("COUNTLY SEND STATICTICS");
                Countly.sharedInstance().recordView(Globals.STATS_ContentDetail + " " + content.getId() + ": " + content.getName());
            }

        }
    }

    private void setLastSeen() {
        // Last-seen tracking is tied to the user account, so it is skipped for guests.
        if (Utils.isLogin()) {
            mediaContentPresentInterface.setLastSeen(content.getId());
        }
    }

    private void changeFavoriteMenuIcon(boolean isFavorite) {
        // Assumes the favourite action is the first item of R.menu.player and that
        // onCreateOptionsMenu has already stored the menu.
        MenuItem item = menu.getItem(0);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Drawable drawable;
        if (isFavorite) {
            drawable = ContextCompat.getDrawable(MediaContentActivity.this, R.drawable.ic_favorite_black_18dp);
        } else {
            drawable = ContextCompat.getDrawable(MediaContentActivity.this, R.drawable.ic_favorite_border_black_18dp);
        }
        if (drawable != null) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.white));
            item.setIcon(drawable);
        }
    }

    /**
     * The presenter's answer arrives in onSuccessGetAds or onErrorGetAds, before the play click
     * reads the ad fields.
     */
    private void getAds() {
        Utils.log("GET ADS");
        mediaContentPresentInterface.getAds(content.getId());
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity goes through the Res wrapper, which is created
        // lazily on the first call.
        if (res == null) {
            res = new Res(super.getResources(), getApplicationContext());
        }
        return res;
    }

    /**
     * Runs when a cast session starts: it sets full-screen window flags but requests portrait and
     * restores the toolbar, info and related sections, because the video now plays on the
     * receiver.
     */
    private void changePortrait() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE);
        updateMetadata(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mToolbar.setVisibility(View.VISIBLE);
        mInfo.setVisibility(View.VISIBLE);
        relatedContent.setVisibility(View.VISIBLE);
    }

    private void checkContentPremium() {
        // Four cases: premium and paid shows play; premium, unpaid and not manual shows the buy
        // button; premium, unpaid and manual shows only the blocked text; anything else shows
        // play.
        if (content.is_premium() && content.is_paid()) {
            btnBuy.setVisibility(View.GONE);
            mPlayCircle.setVisibility(View.VISIBLE);
        } else if (content.is_premium() && !content.is_paid() && !content.getInapppurchase().isIs_manual()) {
            btnBuy.setVisibility(View.VISIBLE);
            // The label first uses the backend price converted by Utils; onSuccessGetProduct later
            // replaces it with the store's own formatted price.
            btnBuy.setText(getString(R.string.buy) + " " + Utils.convertCurrency(content.getInapppurchase().getPrice()));
            mPlayCircle.setVisibility(View.INVISIBLE);
            // Revenuecat
            if (Utils.isLogin() && OblemexApp.appPurchases != null) {
                Map<String, String> attributes = new HashMap<>();
                attributes.put("type", "CNT");
                attributes.put("device", Utils.getUIDDevice(getContentResolver()));
                attributes.put("content", content.getId() + "");
                OblemexApp.appPurchases.setAttributes(attributes);

                // The store product details come back in onSuccessGetProduct, and without them the
                // buy click shows an error dialog.
                mediaContentPresentInterface.getProductRevenueCat(content.getInapppurchase().getCode());
            }
        } else if (content.is_premium() && !content.is_paid() && content.getInapppurchase().isIs_manual()) {
            btnBuy.setVisibility(View.GONE);
            mPlayCircle.setVisibility(View.GONE);
            txtBlockedContent.setVisibility(View.VISIBLE);
        } else {
            btnBuy.setVisibility(View.GONE);
            mPlayCircle.setVisibility(View.VISIBLE);
        }
    }

    private void updateVideo(final ContentResource contentResource, boolean automaticPlay) {

        // Title priority: content name, then resource name, then file name. For example, an empty
        // content name with resource name "Intro" gives "Intro".
        String title = "";
        String source = "";
        String description = "";
        if (!TextUtils.isEmpty(this.content.getName())) {
            title = this.content.getName();
        } else if (contentResource != null && !TextUtils.isEmpty(contentResource.getName())) {
            title = contentResource.getName();
        } else if (contentResource != null && contentResource.getFile() != null && !contentResource.getFile().getName().isEmpty()) {
            title = contentResource.getFile().getName();
        }
        if (contentResource != null) {
            // A resource with a file plays the file's media URL, otherwise its direct URL; with no
            // resource, the content's static URL is used.
            source = contentResource.getFile() != null ? contentResource.getFile().getMedia() : contentResource.getDirect_url();
        } else {
            source = content.getStatic_url();
        }
        if (this.content != null && !TextUtils.isEmpty(content.getDescription())) {
            description = this.content.getDescription();
        } else if (contentResource != null && !TextUtils.isEmpty(contentResource.getDescription())) {
            description = contentResource.getDescription();
        }
        // Cast media is built only once per activity instance, so a later updateVideo for another
        // resource keeps the first media unless mSelectedMedia is cleared.
        if (mSelectedMedia == null && !TextUtils.isEmpty(source)) {
            mSelectedMedia = VideoProvider.buildMediaInfo(this.content.getId(), title, description, this.content.getTrailer(), 0, source, "video",
                    this.content.getBackground(), this.content.getBackground(),
                    new ArrayList<>());
        }
        // The alternative image is preferred for the header, and the content image is used
        // otherwise; both fall back to R.drawable.nologo when loading fails.
        if (content.getAlternative_image() != null && !TextUtils.isEmpty(content.getAlternative_image())) {
            Picasso.get().load(this.content.getAlternative_image()).error(R.drawable.nologo).into(mTransitionImg);
        } else {
            Picasso.get().load(this.content.getImage()).error(R.drawable.nologo).into(mTransitionImg);
        }
        if (!TextUtils.isEmpty(this.content.getTrailer())) {
            mLoadingTrailer.setVisibility(View.VISIBLE);
            mVideoTrailer.setVideoURI(Uri.parse(this.content.getTrailer()));
            // start() before preparation only marks the view to play; the prepared listener then
            // applies scaling and volume and starts the player.
            mVideoTrailer.start();
            // Returning true marks the error as handled, so VideoView shows no error dialog, and
            // the static image is kept in its place.
            mVideoTrailer.setOnErrorListener((mediaPlayer, i, i1) -> {
                mLoadingTrailer.setVisibility(View.GONE);
                mTransitionImg.setVisibility(View.VISIBLE);
                return true;
            });
            mVideoTrailer.setOnPreparedListener(mediaPlayer -> {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mLoadingTrailer.setVisibility(View.GONE);
                mTransitionImg.setVisibility(View.GONE);
                mediaPlayer.setVolume(1F, 1F);
                mediaPlayer.start();
            });
            // When the trailer ends the video view is hidden for good, and the static image takes
            // its place.
            mVideoTrailer.setOnCompletionListener(mediaPlayer -> {
                mVideoTrailer.setVisibility(View.GONE);
                mTransitionImg.setVisibility(View.VISIBLE);
            });
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startPostponedEnterTransition();
        }
        mTitleView.setText(title);
        mDescriptionView.setText(description);
        // The line count is only known after layout, so the 5-line collapse is checked in a
        // one-shot global layout listener that removes itself on its first call.
        mDescriptionView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mDescriptionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Collapse long descriptions to 5 lines and offer "show more"
                        if (mDescriptionView.getLineCount() > 5) {
                            mDescriptionView.setMaxLines(5);
                            showMoreView.setVisibility(View.VISIBLE);
                            isTextViewClicked = false;
                        }
                    }
                });
        setupActionBar(title);
        if (contentResource != null) {
            // A resource with no interactivities keeps the list from an earlier call, and that
            // list is then prepared again.
            if (contentResource.getResource_interactivity().size() > 0) {
                this.interactivityContentList = contentResource.getResource_interactivity();
            }
            if (interactivityContentList != null) {
                // Each interactivity gets its own polling runnable, so n interactivities mean n
                // runnables checking every 500 ms.
                for (InteractivityContent ic : interactivityContentList) {
                    Utils.log("INTERACTIVIDAD NUEVA " + ic.getId());
                    prepareInteractivitiy(ic);
                }
            }
        }
        // Set only when an interactivity switches to another video resource, so the new resource
        // starts at once.
        if (automaticPlay) {
            togglePlayback();
        }
        // These three fill the metadata row from the content itself, whichever resource was
        // chosen.
        setContentCreatedDate();
        setContentHashtag();
        setContentDuration();
    }

    private void setContentCreatedDate() {
        // One build flavor hides the creation date completely.
        if (Utils.isCientifixFlavor()) {
            createdDateTextView.setVisibility(View.GONE);
        } else {
            Date date = Utils.parseIsoStringToDate(this.content.getCreatedAt());
            if (date != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Formats as day, long month name in the device locale and year, for example 3,
                // "March", 2021, as laid out by R.string.content_created_date.
                createdDateTextView.setText(
                        getString(
                                R.string.content_created_date,
                                calendar.get(Calendar.DAY_OF_MONTH),
                                calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()),
                                calendar.get(Calendar.YEAR)
                        )
                );
            } else {
                // An unparsable or missing date empties the text and keeps the view visible.
                createdDateTextView.setText("");
            }
        }
    }

    private void setContentHashtag() {
        if (this.content.getHashtag() == null) {
            hashtagTextView.setVisibility(View.GONE);
        } else {
            hashtagTextView.setVisibility(View.VISIBLE);
            hashtagTextView.setText(this.content.getHashtag());
        }
    }

    private void setContentDuration() {
        // A duration of 0 or less hides the field, so content without a duration shows no value.
        if (this.content.getDuration() > 0) {
            durationTextView.setVisibility(View.VISIBLE);
            durationTextView.setText(getString(R.string.content_duration, this.content.getDuration()));
        } else {
            durationTextView.setVisibility(View.GONE);
        }
    }

    private void prepareInteractivitiy(final InteractivityContent interactivity) {
        // Nothing is scheduled once the activity is finishing, so no polling starts on a screen
        // that is going away.
        if (!isFinishing()) {
            runnableInteract = new Runnable() {
                @Override
                public void run() {
                    // Interactivities trigger only while casting; without a connected session the
                    // runnable just posts itself again every 500 ms.
                    if (mCastSession != null && mCastSession.isConnected()) {
                        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
                        int currentContentId = 0;
                        MediaQueueItem currentItem = remoteMediaClient.getCurrentItem();
                        try {
                            if (currentItem != null && currentItem.getMedia() != null && currentItem.getMedia().getCustomData() != null) {
                                // The receiver item's custom data carries the content id; if it is
                                // missing or unreadable, currentContentId stays 0 and matches no
                                // interactivity.
                                currentContentId = currentItem.getMedia().getCustomData().getInt("contentId");
                            }
                        } catch (Exception ex) {
                            Utils.log("Excepción obteniendo remote content id");
                        }

                        Utils.log("Comprobación de interactividad " + interactivity.getId() + "," + interactivity.getContent() + " en contenido " + currentContentId);
                        if (interactivity.getContent() == currentContentId) {
                            // Position is in milliseconds and integer division gives whole
                            // seconds: 12,700 ms gives 12, which matches an interactivity at
                            // second 12. On a match the runnable does not post itself again, so it
                            // fires at most once.
                            if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING && remoteMediaClient.getApproximateStreamPosition() / 1000 == interactivity.getSecond()) {
                                showDialogInteractivity(interactivity);
                            } else {
                                mHandlerInteractivities.postDelayed(this, 500);
                            }
                        } else {
                            mHandlerInteractivities.postDelayed(this, 500);
                        }
                    } else {
                        mHandlerInteractivities.postDelayed(this, 500);
                    }
                }
            };
            // The first check runs 500 ms after preparation.
            mHandlerInteractivities.postDelayed(runnableInteract, 500);
        }
    }

    private void showDialogInteractivity(final InteractivityContent interactivity) {
        // A device vibration draws attention to the panel as it slides in.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 800 milliseconds
        v.vibrate(800);
        Utils.log("INTERACTOR ID: " + interactivity.getId() + " INTERACTIVITY CONNECT:" + interactivity.getConnect());
        // Advertising interactivities show only the background image of the target resource and
        // the listener of an earlier interactivity is cleared in this branch, so tapping the panel
        // does not pause playback or take any action.
        if (interactivity.getConnect().contains("ADV")) {
            notify.setOnClickListener(null);
            layoutNotifyIcon.setVisibility(View.GONE);
            layoutNotifyText.setVisibility(View.GONE);
            viewNotify.setVisibility(View.GONE);
            notifyImage.setVisibility(View.GONE);
            notifyBackground.setVisibility(View.VISIBLE);
            // Loads the media of the resource whose id equals resource_end as the full-panel
            // background.
            for (ContentResource r : this.content.getContent_resources()) {
                if (interactivity.getResource_end() == r.getId()) {
                    Picasso.get().load(r.getFile().getMedia()).into(notifyBackground);
                }
            }
        } else {
            layoutNotifyIcon.setVisibility(View.VISIBLE);
            layoutNotifyText.setVisibility(View.VISIBLE);
            viewNotify.setVisibility(View.VISIBLE);
            notifyImage.setVisibility(View.VISIBLE);
            notifyBackground.setVisibility(View.GONE);
            // Image fallback: the interactivity's image, then the first product's image, then the
            // content image if the product list is empty; if the product list is null, no image is
            // loaded.
            if (TextUtils.isEmpty(interactivity.getImage())) {
                if (this.content.getContent_products() != null) {
                    if (!this.content.getContent_products().isEmpty()) {
                        if (this.content.getContent_products().size() != 0 && this.content.getContent_products().get(0) != null) {
                            if (this.content.getContent_products().get(0).getImage() != null && !this.content.getContent_products().get(0).getImage().isEmpty()) {
                                Picasso.get().load(this.content.getContent_products().get(0).getImage()).error(R.drawable.nologo).into(notifyImage);

                            }
                        }
                    } else {
                        if (!this.content.getImage().isEmpty()) {
                            Picasso.get().load(this.content.getImage()).error(R.drawable.nologo).into(notifyImage);
                        }
                    }
                }
            } else {
                Picasso.get().load(interactivity.getImage()).error(R.drawable.nologo).into(notifyImage);
            }
            // The connect code is matched by substring here, but checkInteractivityType later
            // needs an exact match on "ACR", "PUS", "EMA" or "GOT".
            if (interactivity.getConnect().contains("ACR") || interactivity.getConnect().contains("PUS")) {
                Picasso.get().load(R.drawable.ic_mas_info).into(notifyIcon);
                notifyTextIcon.setText(getString(R.string.click_to_go_content));
            } else if (interactivity.getConnect().contains("EMA")) {
                Picasso.get().load(R.drawable.ic_send_to_email_account).into(notifyIcon);
                notifyTextIcon.setText(getString(R.string.click_to_receive_email));
            } else {
                // For other connect codes, the icon and texts follow the type of the target
                // resource; product types also show the product image and price.
                for (ContentResource r : this.content.getContent_resources()) {
                    if (interactivity.getResource_end() == r.getId()) {
                        switch (r.getType()) {
                            case "BUY":
                            case "A2B":
                                if (r.getProduct() != null) {
                                    Picasso.get().load(R.drawable.ic_buy_now).into(notifyIcon);
                                    Picasso.get().load(r.getProduct().getImage()).error(R.drawable.nologo).into(notifyImage);
                                    notifyTextIcon.setText(getString(R.string.click_to_buy));
                                    // The product price is a string, parsed to a double before
                                    // Utils converts it to a currency label.
                                    notifyExtraText.setText(Utils.convertCurrency(Double.parseDouble(r.getProduct().getPrice())));
                                }
                                break;

                            case "VID":
                                Picasso.get().load(R.drawable.ic_siguiente_contenido).into(notifyIcon);
                                notifyTextIcon.setText(getString(R.string.click_to_next_content));
                                break;

                            case "CAR":
                            case "A2C":
                                if (r.getProduct() != null) {
                                    Picasso.get().load(R.drawable.ic_add_cart).into(notifyIcon);
                                    Picasso.get().load(r.getProduct().getImage()).error(R.drawable.nologo).into(notifyImage);
                                    notifyTextIcon.setText(getString(R.string.click_to_cart));
                                    notifyExtraText.setText(Utils.convertCurrency(Double.parseDouble(r.getProduct().getPrice())));
                                }
                                break;

                            case "TST":
                                Picasso.get().load(R.drawable.ic_test).into(notifyIcon);
                                notifyTextIcon.setText(getString(R.string.click_to_test));
                                break;

                            case "PLN":
                                Picasso.get().load(R.drawable.ic_mas_info).into(notifyIcon);
                                notifyTextIcon.setText(getString(R.string.click_to_info));
                                break;
                        }
                    }
                }
            }


            notifyText.setText(interactivity.getName());
            notifyDesc.setText(interactivity.getDescription());
            // Pauses or resumes playback, hides the panel, cancels its pending auto-hide and then
            // runs the action; callbacks such as successAddProduct call togglePlayback again to
            // restore playback.
            notify.setOnClickListener(view -> {
                togglePlayback();
                notify.setVisibility(View.INVISIBLE);
                notify.startAnimation(translateLeftAnimation);
                hideNotifyHandler.removeCallbacks(hideNotify);
                checkInteractivityType(interactivity);
            });
        }
        notify.setVisibility(View.VISIBLE);
        notify.startAnimation(translateRightAnimation);
        // The slide-out only animates, so the panel is made invisible once the animation ends.
        translateLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                notify.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {

            }
        });

        // A new handler per notification means a hide still pending from an earlier notification
        // can still fire on the newest panel.
        hideNotifyHandler = new Handler();
        hideNotify = () -> notify.startAnimation(translateLeftAnimation);
        // The notification hides itself after the interactivity's time in seconds, for example 8 →
        // 8000 ms. A click cancels this pending hide through hideNotifyHandler.
        hideNotifyHandler.postDelayed(hideNotify, (interactivity.getTime() * 1000));
    }

    private void checkInteractivityType(InteractivityContent interactivity) {
        // Dispatches on the exact connect code: "GOT" acts on the target resource by type, "ACR"
        // and "PUS" open URLs, and "EMA" asks the injected presenter to send an email.
        switch (interactivity.getConnect()) {
            case "GOT":
                for (ContentResource r : this.content.getContent_resources()) {
                    if (interactivity.getResource_end() == r.getId()) {
                        Utils.log("INTERACTIVITY TYPE:" + r.getType());
                        switch (r.getType()) {

                            case "A2B":
                            case "BUY":
                                showBuyProduct(r.getProduct());
                                break;
                            case "VID":
                                // Switches this screen to another resource and starts it at once
                                // through automaticPlay.
                                updateVideo(r, true);
                                break;
                            case "A2C":
                            case "CAR":
                                addProducts(r);
                                break;
                            case "TST":
                                // Test and plain results come back through successGetTest,
                                // errorGetTest, successGetPlain and onErrorGetPlain, which also
                                // restore playback.
                                mediaContentPresentInterface.getTest(r.getTest());
                                if (Countly.sharedInstance().isInitialized()) {
                                    Countly.sharedInstance().recordView(Globals.STATS_Test + " " + interactivity.getId() + ": " + interactivity.getName());
                                }
                                break;
                            case "PLN":
                                mediaContentPresentInterface.getPlain(r.getPlain());
                                if (Countly.sharedInstance().isInitialized()) {
                                    Countly.sharedInstance().recordView(Globals.STATS_Plain + " " + interactivity.getId() + ": " + interactivity.getName());
                                }
                                break;
                        }
                    }
                }
                break;
            case "ACR":
                goToLink(interactivity.getUrl_reco());
                break;
            case "PUS":
                // Only pushes of type "WEB" open a link; other push types do nothing on click.
                if (interactivity.getType_push().equals("WEB")) {
                    goToLink(interactivity.getUrl_push());
                }
                break;
            case "EMA":
                playerPresenter.onClickEmailInteractivity(interactivity.getId());
                break;
        }
    }

    private void goToLink(String url) {
        // Opens the URL in whatever app handles ACTION_VIEW for it; an ActivityNotFoundException
        // is not caught here.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void addProducts(ContentResource r) {
        Product product = r.getProduct();
        HashMap<String, String> h = new HashMap<>();
        // Each feature is added with its first value, so a product with size and colour features
        // goes to the cart with the first size and the first colour.
        if (product.getFeatures().size() > 0) {
            for (Features f : product.getFeatures()) {
                h.put(f.getId(), f.getValues().get(0).getId());
            }
        }
        // Always adds quantity "1"; the result comes back in successAddProduct or errorAddProduct.
        cartPresenterInterface.addProduct(r.getProduct().getId(), h, "1");
    }

    private void showBuyProduct(Product product) {

        Intent intent = new Intent(this, ProductDetailActivity.class);
        // The "buy" flag makes ProductDetailActivity open in purchase mode for this product.
        intent.putExtra("buy", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product_detail", product);
        bundle.putSerializable("oblemex", platform);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    private void setupCastListener() {
        mSessionManagerListener =
                new SessionManagerListener<CastSession>() {

                    @Override
                    public void onSessionEnded(CastSession session, int error) {
                        Utils.log("onSessionEnded");
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionResumed(CastSession session, boolean wasSuspended) {
                        onApplicationConnected(session);
                    }

                    @Override
                    public void onSessionResumeFailed(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionStarted(CastSession session, String sessionId) {
                        Utils.log("onSessionStarted");
                        onApplicationConnected(session);
                        // Casting shows the portrait layout, because the video plays on the
                        // receiver.
                        changePortrait();
                        // The view statistic is recorded on the first session start of this
                        // activity instance only.
                        if (Countly.sharedInstance().isInitialized() && !isSendVideoStatistic) {
                            Utils.log("COUNTLY SEND STATICTICS");
                            Countly.sharedInstance().recordView(Globals.STATS_ContentView + " " + content.getId() + ": " + content.getName());
                            isSendVideoStatistic = true;
                        }
                    }

                    @Override
                    public void onSessionStarting(CastSession session) {
                        // The play button is disabled while connecting; onApplicationConnected or
                        // onApplicationDisconnected enable it again.
                        mPlayCircle.setEnabled(false);
                        mPlayCircle.setText(getString(R.string.connecting));

                    }

                    @Override
                    public void onSessionStartFailed(CastSession session, int error) {
                        onApplicationDisconnected();
                    }

                    @Override
                    public void onSessionEnding(CastSession session) {

                    }

                    @Override
                    public void onSessionResuming(CastSession session, String sessionId) {

                    }

                    @Override
                    public void onSessionSuspended(CastSession session, int reason) {

                    }

                    // Stores the session and attaches the status listener to its media client, so
                    // the receiver's state feeds mPlaybackState.
                    private void onApplicationConnected(CastSession castSession) {
                        mCastSession = castSession;
                        if (null != mCastSession.getRemoteMediaClient()) {
                            remoteMediaClient = mCastSession.getRemoteMediaClient();
                            remoteMediaClient.addListener(remoteMediaClientListener);
                        }

                        if (null != mSelectedMedia) {
                            // If local playback was marked playing, the selected media is loaded
                            // on the receiver from position 0 with autoplay, and the method
                            // returns before the play button updates below.
                            if (mPlaybackState == PlaybackState.PLAYING) {
                                loadRemoteMedia(0, true);
                                return;
                            } else {
                                mPlaybackState = PlaybackState.IDLE;
                                Utils.log("mPlaybackState IDLE onApplicationConnected");
                                updatePlaybackLocation(PlaybackLocation.REMOTE);
                            }
                        }
                        updatePlayButton();
                        invalidateOptionsMenu();
                        mPlayCircle.setEnabled(true);
                        mPlayCircle.setText(getString(R.string.play));
                    }

                    private void onApplicationDisconnected() {
                        // The status listener is detached first, so a stale client no longer
                        // changes mPlaybackState.
                        if (null != remoteMediaClient) {
                            remoteMediaClient.removeListener(remoteMediaClientListener);
                        }

                        updatePlaybackLocation(PlaybackLocation.LOCAL);
                        //Siempre que se desconecta el cast que el reproductor local se ponga en idle
                        mPlaybackState = PlaybackState.IDLE;
                        Utils.log("mPlaybackState IDLE onApplicationnDisconnected");
                        mLocation = PlaybackLocation.LOCAL;
                        updatePlayButton();
                        invalidateOptionsMenu();
                        mPlayCircle.setEnabled(true);
                        mPlayCircle.setText(getString(R.string.play));
                    }
                };
    }

    /**
     * Only REMOTE has side effects: volume keys control music volume and the action bar is hidden
     * outside portrait. LOCAL only records the location.
     */
    private void updatePlaybackLocation(PlaybackLocation location) {
        mLocation = location;
        if (location == PlaybackLocation.REMOTE) {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            updateControllersVisibility(false);
        }
    }

    /**
     * State machine: PAUSED goes to PLAYING and resumes the receiver if remote; PLAYING goes to
     * PAUSED and pauses the receiver if remote; IDLE goes to PLAYING locally with a landscape
     * request, or shows the cast queue popup remotely and stays IDLE.
     */
    private void togglePlayback() {
        Utils.log("togglePlayback, mPlaybackState: " + mPlaybackState);
        switch (mPlaybackState) {
            case PAUSED:
                mPlaybackState = PlaybackState.PLAYING;
                Utils.log("mPlaybackState PLAYING ontogglePlayback");

                switch (mLocation) {
                    case LOCAL:
                        Utils.log("Playing locally...");
                        updatePlaybackLocation(PlaybackLocation.LOCAL);
                        break;
                    case REMOTE:
                        // The REMOTE branches read the client straight from mCastSession, so they
                        // need a session whose media client is set.
                        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
                        remoteMediaClient.play();
                        break;
                    default:
                        break;
                }
                break;
            case PLAYING:
                mPlaybackState = PlaybackState.PAUSED;
                Utils.log("mPlaybackState PAUSED ontogglePlayback");
                switch (mLocation) {
                    case REMOTE:
                        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
                        remoteMediaClient.pause();
                        break;
                    default:
                        break;
                }
                break;
            case IDLE:
                switch (mLocation) {
                    case LOCAL:
                        mPlaybackState = PlaybackState.PLAYING;
                        Utils.log("mPlaybackState PLAYING ontogglePlayback");
                        updatePlaybackLocation(PlaybackLocation.LOCAL);
                        // Local playback from IDLE only requests landscape here; the video itself
                        // is played by PlayerActivity from the play button.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case REMOTE:
                        if (mCastSession != null && mCastSession.isConnected()) {
                            Utils.showQueuePopup(this, mPlayCircle, mSelectedMedia);
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        updatePlayButton();
    }

    private void loadRemoteMedia(int position, boolean autoPlay) {
        // Without a session nothing is loaded; otherwise the media is sent to the client attached
        // in onApplicationConnected.
        if (mCastSession == null) {
            return;
        }
        remoteMediaClient.load(mSelectedMedia, autoPlay, position);
    }

    private void updateControllersVisibility(boolean show) {
        Utils.log("updateControllersVisibility");
        if (show) {
            getSupportActionBar().show();
        } else {
            // Hiding happens only in landscape, so the portrait toolbar with the cast button stays
            // visible.
            if (!Utils.isOrientationPortrait(this)) {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Local playback is marked paused when the screen leaves the foreground; remote playback
        // keeps its state because the receiver goes on playing.
        if (mLocation == PlaybackLocation.LOCAL) {
            mPlaybackState = PlaybackState.PAUSED;
            Utils.log("mPlaybackState PAUSED onPause");
            updatePlayButton();
        }
        // Paired with the add in onResume, so only the visible screen gets cast session events.
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    @Override
    protected void onStop() {
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Utils.log("onDestroy");
        // Clears the purchase attributes set by checkContentPremium and drops the cached purchaser
        // info, so the next screen reads fresh entitlement data.
        if (OblemexApp.appPurchases != null) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("type", null);
            attributes.put("device", null);
            attributes.put("content", null);
            OblemexApp.appPurchases.setAttributes(attributes);
            OblemexApp.appPurchases.invalidatePurchaserInfoCache();
        }

        // Removes every pending interactivity poll so none run after the activity is destroyed.
        // The hide runnable on hideNotifyHandler is not covered by this call.
        mHandlerInteractivities.removeCallbacksAndMessages(null);
        // The remote client outlives this screen, so its listener is released with it.
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(remoteMediaClientListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        if (Countly.sharedInstance().isInitialized()) {
            Countly.sharedInstance().onStart(this.getParent());
        }
        super.onStart();
    }

    @Override
    protected void onResume() {

        // On later resumes the content is fetched again; goToMediaContent then restarts this
        // screen with the fresh data unless a purchase is being checked.
        if (!firstResume) {
            mediaContentPresentInterface.getContent(this.content.getId());
        } else if (!isPurchase) {
            checkContentPremium();
        }
        // Registered on each resume and removed in onPause, and the location is rechecked because
        // a session may have changed while the screen was hidden.
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        if (mCastSession != null && mCastSession.isConnected()) {
            updatePlaybackLocation(PlaybackLocation.REMOTE);
        } else {
            updatePlaybackLocation(PlaybackLocation.LOCAL);
        }
        firstResume = false;
        super.onResume();

    }

    //Para manejar los controladores de sonido
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Utils.log("dispatchKeyEvent:" + event.toString());
        // The cast framework handles volume keys first, so they can control the receiver's volume;
        // other keys go to normal dispatch.
        return mCastContext.onDispatchVolumeKeyEventBeforeJellyBean(event)
                || super.dispatchKeyEvent(event);
    }

    private void updatePlayButton() {
        Utils.log("Controls: PlayBackState: " + mPlaybackState);
        // PAUSED and IDLE both show "play"; only PLAYING shows "pause".
        switch (mPlaybackState) {
            case PAUSED:
                //se han puesto el play los tanto para cuando el reproductor local esta pausado o está idle
                Utils.log("ponemos play por paused");
                mPlayCircle.setText(getString(R.string.play));
                break;
            case PLAYING:
                Utils.log("ponemos pause");
                mPlayCircle.setText(getString(R.string.cast_pause));
                break;
            case IDLE:
                Utils.log("ponermos play por idle");
                mPlayCircle.setText(getString(R.string.play));
                break;
            default:
                mPlayCircle.setText("ooooooooooooooo");
                break;
        }
        Utils.log("valor del texto de PlayCircle " + mPlayCircle.getText());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Lets the shared-element return transition run as the activity finishes.
        ActivityCompat.finishAfterTransition(this);
    }

    private void updateMetadata(boolean isOrientationPortrait) {
        // False hides the title and description; true restores them and resets the description to
        // the full content description.
        if (!isOrientationPortrait) {
            Utils.log("DESCRIPTION OCULTA");
            mDescriptionView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.GONE);
        } else {
            Utils.log("DESCRIPTION: " + content.getDescription());
            mDescriptionView.setText(content.getDescription());
            mDescriptionView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        getMenuInflater().inflate(R.menu.player, menu);
        // Binds the menu item to the cast route button, which shows device selection and the
        // connection state.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        MenuItem favotiteMenu = menu.findItem(R.id.action_favorite);
        MenuItem menuItemShare = menu.findItem(R.id.action_share);
        // One build flavor hides sharing; all others tint the share icon white.
        if(!Utils.isHolaFlavor()) {
            DrawableCompat.setTint(menuItemShare.getIcon(), ContextCompat.getColor(this, R.color.white));
        } else {
            menuItemShare.setVisible(false);
        }

        if (Utils.isLogin()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            favotiteMenu.setVisible(true);
            Drawable drawable;
            // isIs_favorite holds the favourite record id, and 0 means not a favourite, so a null
            // content or 0 shows the outlined heart.
            if (this.content == null || (this.content != null && this.content.isIs_favorite() == 0)) {
                drawable = ContextCompat.getDrawable(MediaContentActivity.this, R.drawable.ic_favorite_border_black_18dp);
            } else {
                drawable = ContextCompat.getDrawable(MediaContentActivity.this, R.drawable.ic_favorite_black_18dp);
            }
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.white));
            favotiteMenu.setIcon(drawable);
        } else {
            favotiteMenu.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
        } else if (item.getItemId() == R.id.action_favorite) {
            // Adding sends the content id; removing sends the stored favourite id, which
            // setContentFavoriteId keeps up to date.
            if (this.content.isIs_favorite() == 0) {
                mediaContentPresentInterface.changeFavorite(true, this.content.getId());
            } else {
                mediaContentPresentInterface.deleteFavorite(this.content.isIs_favorite());
            }

        } else if (item.getItemId() == R.id.action_share) startActivity(createShareUrlIntent());
        return true;
    }

    private void setupActionBar(String title) {
        // Looks the toolbar up again each time, so every resource switch resets the title and up
        // navigation.
        Toolbar mToolbar = findViewById(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar);
        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void loadViews() {
        mToolbar = findViewById(com.oblemex.interactvtymobile.oblemex.inmocanal.R.id.toolbar);
        // One build flavor paints the toolbar with the background colour.
        if (Utils.isIberdrolaFlavor()) {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.colorBackground));
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        mVideoTrailer = findViewById(R.id.videoViewTrailer);
        mTitleView = findViewById(R.id.titleTextView);
        createdDateTextView = findViewById(R.id.createdDateTextView);
        hashtagTextView = findViewById(R.id.hashtagTextView);
        durationTextView = findViewById(R.id.durationTextView);
        mDescriptionView = findViewById(R.id.descriptionTextView);
        showMoreView = findViewById(R.id.moreTextView);
        mDescriptionView.setOnClickListener(showMore);
        showMoreView.setOnClickListener(showMore);
        mLoadingTrailer = findViewById(R.id.progressBarTrailer);
        // The platform build tints the spinner with the stored preference colour; other builds
        // tint it with the accent colour only on versions before Lollipop.
        if (Globals.ISPLATAFORMA) {
            Utils.setColorFilter(mLoadingTrailer.getIndeterminateDrawable(), Utils.getPreferencesString(COLOR_PREFS));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Utils.setColorFilter(mLoadingTrailer.getIndeterminateDrawable(), getResources().getColor(R.color.colorAccent));
            }
        }
        mInfo = findViewById(R.id.linear_info);
        notifyImage = findViewById(R.id.notify_image);
        notifyIcon = findViewById(R.id.notify_icon);
        notifyBackground = findViewById(R.id.notify_background);
        notify = findViewById(R.id.notify);
        layoutNotifyText = findViewById(R.id.layoutNotifyText);
        layoutNotifyIcon = findViewById(R.id.notify_icon_linear);
        viewNotify = findViewById(R.id.viewNotify);
        notifyText = findViewById(R.id.notify_text);
        notifyTextIcon = findViewById(R.id.notify_text_icon);
        notifyDesc = findViewById(R.id.notify_description);
        notifyExtraText = findViewById(R.id.notify_extra_text);
        recyclerView = findViewById(R.id.recycler_related_content);
        relatedContent = findViewById(R.id.linear_related_content);
        recyclerViewProduct = findViewById(R.id.recycler_related_product);

        mTransitionImg = findViewById(R.id.img_transition);
        ViewCompat.setTransitionName(mTransitionImg, getString(R.string.transition_image));

        btnBuy = findViewById(R.id.btn_buy);
        // Buy flow: guests are offered login; logged-in users need store product details first;
        // then the purchase runs, with a progress dialog shown until verification ends.
        btnBuy.setOnClickListener(v -> {
            if (Utils.isLogin()) {
                if (skuDetails != null && OblemexApp.appPurchases != null) {
                    Utils.log("compra de contenido " + this.content.getId());
                    isPurchase = true;
                    progressDialog.show(getString(R.string.purchase_checking));
                    OblemexApp.appPurchases.purchaseProduct(
                            MediaContentActivity.this,
                            skuDetails,
                            new MakePurchaseListener() {
                                @Override
                                public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
                                    Utils.log("comprado");
                                    checkContenidoComprado();
                                }

                                @Override
                                public void onError(@NonNull PurchasesError error, boolean isUserCancelled) {
                                    // A pending payment or an already-owned product may still
                                    // unlock the content, so both go to server verification
                                    // instead of failing.
                                    if (error.getCode().name().equals("PaymentPendingError") || error.getCode().name().equals("ProductAlreadyPurchasedError")) {
                                        checkContenidoComprado();
                                    } else {
                                        // Resetting firstResume makes the next onResume check the
                                        // premium state locally instead of refetching content.
                                        firstResume = true;
                                        isPurchase = false;
                                        progressDialog.hide();
                                        Toast.makeText(getApplicationContext(), R.string.message_purchase_error, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                } else {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
                    builder.setTitle(getString(R.string.error));
                    builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        dialog.dismiss();
                    });
                    builder.setMessage(getString(R.string.message_purchase_error));
                    builder.show();
                }
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
                builder.setTitle(getString(R.string.error));
                builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("oblemex", platform);
                    startActivity(intent);
                });
                builder.setMessage(getString(R.string.puchase_content_user_not_logged));
                builder.show();
            }
        });
        mPlayCircle = findViewById(R.id.play_circle);
        txtBlockedContent = findViewById(R.id.txtBlockedContent);
        mPlayCircle.setOnClickListener(view -> {

            Utils.log("CLICK en PlayCircle");
            // With no playable resource, unpaid content and a platform that sells subscriptions,
            // the user is sent to the subscription checkout instead of playback.
            if (this.contentResource == null && !content.is_paid() && this.platform.getIs_subscriptions()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MediaContentActivity.this, R.style.AlertDialogTheme);
                builder.setTitle(getString(R.string.warning));
                builder.setPositiveButton(getString(R.string.accept), (dialog, which) -> {
                    dialog.dismiss();
                    Intent i = new Intent(MediaContentActivity.this, SubscriptionCheckoutActivity.class);
                    i.putExtra("oblemex", platform);
                    startActivity(i);
                    // The checkout replaces this screen, so coming back returns to the screen
                    // before it.
                    finish();
                });
                builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
                if (Utils.isPinkoFlavor()) {
                    builder.setMessage(getString(R.string.content_suscription_pinko));
                } else {
                    builder.setMessage(getString(Utils.isLogin() ? R.string.content_suscription_no_paid : R.string.content_suscription));
                }
                builder.show();
            } else {
                // While casting, the play button drives the receiver through togglePlayback
                // instead of opening the local player.
                if (mCastSession != null && mCastSession.isConnected()) {
                    Utils.log("MCASTSESSION != NULL");
                    togglePlayback();
                } else {
                    Utils.log("MCASTSESSION NO CONNECTED");
                    if (contentResource != null) {
                        // Resources of type "DEE" open an external URL; a null URL counts as a
                        // content error.
                        if (contentResource.getType().equals("DEE")) {
                            String direct = contentResource.getUrl_app_web();
                            if (direct != null) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(direct));
                                    // For URLs with that one app keyword, the intent names that
                                    // app's launch activity directly, and a missing app raises
                                    // ActivityNotFoundException.
                                    if (direct.contains("netflix")) {
                                        intent.setClassName("com.netflix.mediaclient",
                                                "com.netflix.mediaclient.ui.launch.UIWebViewActivity");
                                    }

                                    startActivity(intent);
                                } catch (ActivityNotFoundException anfe) {
                                    showAppError(direct);
                                }
                            } else {
                                errorGetMediaContent();
                            }
                        } else {
                            // Other resources play in PlayerActivity with the ad setup collected
                            // in onSuccessGetAds.
                            Intent intent = new Intent(MediaContentActivity.this, PlayerActivity.class);
                            intent.putExtra("POSROLL", postRoll);
                            intent.putExtra("MIDROLL", midRoll);
                            intent.putExtra("PREROLL", preRoll);
                            intent.putExtra("AdTagUri", googleAdTagUri);
                            intent.putExtra("CONTENT", content);
                            intent.putExtra("oblemex", platform);
                            startActivity(intent);
                        }
                    } else {
                        // No resource was selected in onCreate, so there is nothing to play.
                        Snackbar.make(coordinatorLayout, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Verification retries up to 5 times, 4 s apart, each by refetching the content into
     * goToMediaContent. Trace: counts 0 to 4 each schedule a fetch, and the sixth unpaid result
     * (count 5) gives up after about 20 s of waiting.
     */
    private void checkContenidoComprado() {
        Utils.log("CheckContenidoComprado " + reintentosCompra);
        if (reintentosCompra < 5) {
            reintentosCompra++;
            // The delay gives the backend time to register the purchase before the content is read
            // again.
            new Handler().postDelayed(() -> {
                mediaContentPresentInterface.getContent(MediaContentActivity.this.content.getId());
            }, 4000);
        } else {
            isPurchase = false;
            reintentosCompra = 0;
            progressDialog.hide();
            // After the last retry the user is told verification failed, and confirming closes the
            // screen.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MediaContentActivity.this, R.style.AlertDialogTheme);
            builder.setTitle(getString(R.string.warning));
            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.setMessage(getString(R.string.message_purchase_error_check_content));
            builder.show();
        }
    }


    @Override
    public void goToMediaContent(Content content) {
        // A null result only shows an error; the current content and screen stay as they are.
        if (content == null) {
            Snackbar.make(coordinatorLayout, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
        } else {
            this.content = content;
            if (!isPurchase) {
                // Outside a purchase, any fetched content (a related item or the refreshed current
                // one) restarts this screen with it, fading between the old and new activity.
                Intent intent = new Intent(MediaContentActivity.this, MediaContentActivity.class);
                intent.putExtra("CARDMOBILE", cardMobile);
                intent.putExtra("category", content);
                intent.putExtra("oblemex", platform);
                finish();
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                // Al hacer la compra verificamos si ha sido comprado el contenido; si no, se reintenta.
                Utils.log("comprobando si contenido está comprado is_premium: " + content.is_premium() + " is_paid: " + content.is_paid());
                // During a purchase the screen restarts only once the content is both premium and
                // paid; otherwise another retry is scheduled.
                if (content.is_premium() && content.is_paid()) {
                    Utils.log("contenido comprado");
                    isPurchase = false;
                    progressDialog.hide();
                    Intent intent = new Intent(MediaContentActivity.this, MediaContentActivity.class);
                    intent.putExtra("CARDMOBILE", cardMobile);
                    intent.putExtra("category", content);
                    intent.putExtra("oblemex", platform);
                    finish();
                    startActivity(intent);
                } else {
                    checkContenidoComprado();
                }
            }
        }
    }

    @Override
    public void errorGetMediaContent() {
        // During a purchase a failed fetch counts as one more retry; otherwise an error is shown
        // and playback toggles back, as after an interactivity action.
        if (!isPurchase) {
            Snackbar.make(coordinatorLayout, getString(R.string.error_get_content), Snackbar.LENGTH_SHORT).show();
            togglePlayback();
        } else {
            checkContenidoComprado();
        }
    }

    @Override
    public void successAddProduct() {
        // The add-to-cart interactivity click paused playback, so both results toggle it back.
        Snackbar.make(coordinatorLayout, getString(R.string.product_add_success), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void errorAddProduct() {
        Snackbar.make(coordinatorLayout, getString(R.string.product_add_error), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void successGetTest(Test test) {
        // Shows the test in a dialog fragment; its selection callback, onFinishSelect, resumes
        // playback.
        FragmentManager fm = getSupportFragmentManager();
        TestDialogFragment testDialogFragment = new TestDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("test", test);
        testDialogFragment.setArguments(args);
        testDialogFragment.show(fm, "SIZE");
    }

    @Override
    public void errorGetTest() {
        Snackbar.make(coordinatorLayout, getString(R.string.test_error), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void successGetPlain(Plain plain) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme);
        builder.setTitle(plain.getTitle());
        // Playback resumes only when the user confirms the dialog.
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            togglePlayback();
        });
        builder.setMessage(plain.getText());
        builder.show();
    }

    @Override
    public void onErrorGetPlain() {
        Snackbar.make(coordinatorLayout, getString(R.string.error_get_plain), Snackbar.LENGTH_SHORT).show();
        togglePlayback();
    }

    @Override
    public void onSuccessGetAds(ArrayList<Ad> ads) {

        if (ads != null && ads.size() > 0) {
            for (Ad a : ads) {
                // An external ad only sets the ad tag URI; internal ads fill the pre, post or mid
                // slots by type, and a later PRE or POS overwrites an earlier one.
                if (a.getExternal()) {
                    googleAdTagUri = a.getExternal_ads_url();
                } else {
                    if (a.getType().equals("PRE")) {
                        preRoll = a;
                    } else if (a.getType().equals("POS")) {
                        postRoll = a;
                    } else if (a.getType().equals("MID")) {
                        midRoll.add(a);
                    }
                }
            }
        } else {
            // An empty or null list clears every ad slot, and the tag URI becomes an empty string.
            preRoll = null;
            midRoll = null;
            postRoll = null;
            googleAdTagUri = "";
        }

    }

    @Override
    public void onErrorGetAds() {
        // Clears the ad slots the same way as an empty ad list.
        preRoll = null;
        midRoll = null;
        postRoll = null;
        googleAdTagUri = "";
    }

    @Override
    public void changeFavoriteIcon(boolean isFavorite) {
        changeFavoriteMenuIcon(isFavorite);
    }

    @Override
    public void showErrorChangeFavoriteIcon() {
        Toast.makeText(this, R.string.error_set_favorite, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showSuccessChangeFavoriteIcon() {
        Toast.makeText(this, R.string.success_set_favorite, Toast.LENGTH_LONG).show();
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void setContentFavoriteId(int id) {
        // Stores the favourite record id, so the menu's next tap knows which record to delete.
        this.content.setIs_favorite(id);
    }

    @Override
    public void showDeleteFavorite() {
        Toast.makeText(this, R.string.success_delete_favorite, Toast.LENGTH_LONG).show();
        // RESULT_OK tells the calling screen that the favourites changed.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void showDeleteFavoriteError() {
        Toast.makeText(this, R.string.error_delete_favorite, Toast.LENGTH_LONG).show();
    }

    View.OnClickListener showMore = view -> {
        // Collapsing goes back to 5 lines and shows "show more" only if the text really runs past
        // 5 lines; expanding shows every line and hides the link.
        if (isTextViewClicked) {

            // This will shrink textview to 5 lines if it is expanded.
            mDescriptionView.setMaxLines(5);

            if (mDescriptionView.getLineCount() > 5) {
                showMoreView.setVisibility(View.VISIBLE);
            }
            isTextViewClicked = false;

        } else {

            // This will expand the textview to show every line

            mDescriptionView.setMaxLines(Integer.MAX_VALUE);
            showMoreView.setVisibility(View.GONE);
            isTextViewClicked = true;

        }
    };

    public void showAppError(String direct) {
        // Picks the error message by the app keyword the URL contains, with a generic message when
        // no known keyword is present.
        Toast.makeText(this,
                direct.contains("netflix") ? getString(R.string.error_netflix_app)
                        : direct.contains("youtube") ? getString(R.string.error_youtube_app)
                        : getString(R.string.error_unknown_app)
                , Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessGetProduct(SkuDetails skuDetails) {
        // Stores the store product so the buy click can start the purchase; a null value leaves
        // the converted backend price on the button.
        this.skuDetails = skuDetails;
        if (this.skuDetails != null) {
            btnBuy.setText(getString(R.string.buy) + " " + this.skuDetails.getPrice());
        }
    }

    @Override
    public void onErrorGetProduct() {
        // With no product the buy click shows the purchase error dialog instead of purchasing.
        this.skuDetails = null;
    }

    private Intent createShareUrlIntent() {
        // Builds a plain-text share of the platform's web URL plus the content path; for web URL W
        // and id 42 the text is "W/#/content/content-view/42?share".
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, content.getName());
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s/#/content/content-view/%s?share", this.platform.getWeb_url(), this.content.getId()));
        return shareIntent;
    }
}
