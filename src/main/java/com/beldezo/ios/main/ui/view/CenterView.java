/*
 * Builds the central lock-screen panel: a clock, a swipeable notification list, camera and torch
 * buttons, and an ad area that shows either a premium upsell, a Facebook native ad or an AdMob
 * fallback in place of the list. Construction inflates the layout, wires the list to a
 * NotificationAdapter, registers a NotificationReceiver and starts a 4-second timer. Posted and
 * removed notifications flow from the receiver into the adapter and on to the LockScreenController
 * presenter, and music callbacks update the adapter's music row. updateAds chooses an ad surface
 * from counters kept in AppPreferences, and the ad listeners toggle adsLayout against the
 * notification list. Attach and detach take up and release the receiver, the timer callback, the
 * legacy camera and adHelper, and tapping a replyable notification swaps this view for a
 * FastReplyView overlay added to the WindowManager.
 */
package com.beldezo.ios.main.ui.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.debug.log.DebugLog;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.caldano.lockscreentemplate.helpers.ReplyHelper;
import com.caldano.lockscreentemplate.interfaces.LifecycleCallback;
import com.caldano.lockscreentemplate.interfaces.LockScreenController;
import com.caldano.lockscreentemplate.interfaces.NotificationListener;
import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.domain.notification.ReplyMessageNotification;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.IntentKeys;
import com.caldano.lockscreentemplate.preferences.SystemUiFlags;
import com.caldano.lockscreentemplate.receiver.NotificationReceiver;
import com.caldano.lockscreentemplate.ui.view.NotificationRecyclerView;
import com.beldezo.ios.main.music.AdHelper;
import com.beldezo.ios.main.ui.notifications.NotificationAdapter;
import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.settings.QuickReplySettings;
import com.beldezo.ios.main.ui.settings.manager.AppSettings;
import com.beldezo.ios.main.ui.slidingpanel.SystemIntents;
import com.beldezo.ios.main.ui.view.swipe.SwipeTouchHelper;
import com.beldezo.ios.main.util.FixLinearLayoutManager;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class CenterView extends RelativeLayout implements NotificationListener, LifecycleCallback, AdHelper.AdHelperListener,
        NotificationAdapter.AdapterListener, NotificationAdapter.AdapterCallback, FastReplyView.CloseListener, FastReplyView.SendListener {

    private NotificationRecyclerView notificationRecycler;
    private View tintView;
    private NotificationAdapter notificationAdapter;
    private ExpandingImageView flashButton;
    private ExpandingImageView cameraButton;
    /**
     * Torch state flipped by each flash swipe; it changes only when the CAMERA permission is
     * granted.
     */
    private boolean flashOn = false;
    /**
     * Below API 23, holds the camera that turnOnFlash opened for the torch; non-null means that
     * torch path is active, and onDetachedFromWindow uses this to release it.
     */
    private Camera legacyCamera;
    private NotificationReceiver notificationReceiver;
    /**
     * Read by the list's touch listener as its handled result; any row being recycled resets it to
     * false.
     */
    private AtomicBoolean swipeLocked = new AtomicBoolean(false);
    private Handler handler;
    /**
     * Becomes true 4000 ms after construction; notifications posted before then reach the adapter
     * but not presenter.onNotificationArrived. The timer is not restarted on re-attach, so a
     * detach inside the first 4 seconds leaves it false.
     */
    private boolean delayElapsed = false;
    private Runnable delayRunnable;
    private LinearLayout adsLayout;
    private NativeAd fbAd;

    private TimeDateView timeDateView;
    private MediaView adMediaView;
    private RelativeLayout fbAdRoot;
    /**
     * Measured width of this view, written by the global layout listener in showFbAd; it is 0
     * until that listener has run once.
     */
    private int adWidth;
    private NativeExpressAdView admobView;

    private AdHelper adHelper;
    private FastReplyView quickReplyView;

    // Ads
    private boolean showSmallAd = false;
    private boolean showBigAd;
    private RoundedCornerRelaiveLayout buyPremiumLayout;

    /**
     * Set when a Facebook ad loads and never cleared; it gates resetLaunchCount.
     */
    private boolean fbAdLoaded = false;
    private FirebaseAnalytics analytics;
    private LockScreenController presenter;

    /**
     * presenter must be non-null, since click, swipe and notification handlers call it without
     * checks. init runs here, before the view is attached to a window.
     */
    public CenterView(Context context, LockScreenController presenter) {
        super(context);
        this.presenter = presenter;
        DebugLog.trace();
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttachedHook();

        // Obtained on each attach, so it stays null between construction and the first attach.
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    /**
     * Order matters: the layout must be inflated before the adapter is handed to the recycler
     * found in it, and initNotificationList needs notificationAdapter already assigned.
     * swipeCallback is a field initializer, so it is set before this constructor body runs.
     */
    private void init() {
        Log.e("CenterView", "INIT");
        initViews();
        notificationAdapter = new NotificationAdapter(getContext(), this, this);
        initNotificationList();

        // Starts and then stops the clock, leaving it stopped until the lifecycle calls onStart.
        onStart();
        onStop();

        startDelayTimer();
    }

    private void initAdHelper() {
        adHelper = new AdHelper(getContext());
        adHelper.setListener(this);
    }


    /**
     * Number of calls that shouldShowOnLaunch answers false before it starts answering true.
     */
    private int launchThreshold = 3;

    /**
     * Returns true once the stored count exceeds launchThreshold, without changing it; otherwise
     * increments and stores it. Starting from 0, four calls return false and store 1 to 4; the
     * fifth sees 4 and returns true, as does every later call until resetLaunchCount or an AdMob
     * load writes 0.
     */
    private boolean shouldShowOnLaunch() {
        int currentCount = AppPreferences.getAdsCount(getContext());
        if (currentCount > launchThreshold) {
            return true;
        } else {
            AppPreferences.setAdsCount(getContext(), ++currentCount);
            return false;
        }
    }

    /**
     * Both counters advance on every call, premium or not, because they are evaluated before the
     * premium check. When both are due, the premium upsell wins and no Facebook ad is requested.
     */
    public void updateAds() {

        showSmallAd = shouldShowOnLaunch();
        showBigAd = checkFbAdTurn();

        if (!AppSettings.getInstance().isPremium()) {


            if (showBigAd) {
                showPremiumView();
            } else if (showSmallAd) {
                loadFbAd();
            }

        }
    }

    /**
     * Increments and stores the premium dialog count, then returns true when the new count modulo
     * 40 is 6, so counts 6, 46, 86 and so on. On every other call it hides the upsell and ads area
     * and shows the list again.
     */
    private boolean checkFbAdTurn() {
        int turn = AppPreferences.getPremiumDialogCount(getContext());

        AppPreferences.setPremiumDialogCount(this.getContext(), ++turn);
        DebugLog.log(turn);


        if (turn % 40 == 6) {
            return true;
        }

        hidePremiumView();
        return false;
    }


    /**
     * Hides the list, the AdMob view and the Facebook ad root so only the upsell shows inside
     * adsLayout. Each call sets the two click listeners anew, replacing any earlier ones.
     */
    public void showPremiumView() {
        buyPremiumLayout.setVisibility(VISIBLE);
        adsLayout.setVisibility(VISIBLE);
        notificationRecycler.setVisibility(GONE);
        admobView.setVisibility(GONE);
        findViewById(R.id.ad_fb_root).setVisibility(GONE);

        findViewById(R.id.buy_premium).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent premiumIntent = new Intent(getContext(), InAppBilling.class);
                presenter.launchIntent(premiumIntent);
            }
        });

        findViewById(R.id.close_ad).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePremiumView();
            }
        });

    }

    /**
     * Resets the launch counter only if a Facebook ad has loaded during this view's life, so
     * shouldShowOnLaunch answers false for the next four calls.
     */
    public void resetLaunchCount() {

        if (fbAdLoaded) {
            AppPreferences.setAdsCount(getContext(), 0);
        }


    }

    /**
     * Creates a new NativeAd on each call. A successful load hides the list and renders the ad, a
     * load error falls back to AdMob, and clicks are reported to the presenter.
     */
    private void loadFbAd() {

        fbAd = new NativeAd(getContext(), "YOUR_FACEBOOK_PLACEMENT_ID");

        fbAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                fbAdLoaded = true;
                notificationRecycler.setVisibility(GONE);
                showFbAd(ad);
                DebugLog.trace();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadAdMobAd();
                DebugLog.log(adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
                presenter.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        fbAd.loadAd();

    }

    /**
     * Ignores any ad other than the current fbAd, so a callback from a NativeAd replaced by a
     * later loadFbAd call changes nothing.
     */
    public void showFbAd(Ad ad) {

        if (ad == fbAd) {

            adsLayout.setVisibility(VISIBLE);
            buyPremiumLayout.setVisibility(GONE);
            findViewById(R.id.ad_fb_root).setVisibility(VISIBLE);



            // Create native UI using the ad metadata.
            final String adTitle = fbAd.getAdTitle();
            String adBody = fbAd.getAdBody();

            fbAdRoot = findViewById(R.id.ad_fb_root);

            //Initialize views
            TextView nativeAdTitle = findViewById(R.id.ad_title);
            TextView nativeAdBody = findViewById(R.id.ad_body);
            ImageView nativeAdIcon = findViewById(R.id.ad_icon);
            TextView nativeAdCallToAction = findViewById(R.id.ad_cta_button);


            // The close counter is read before it is incremented. Counts 0, 5, 10 and so on switch
            // to the premium upsell; other counts hide the ads area and restore the list. Then
            // count plus one is stored.
            findViewById(R.id.close_fb_ad).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int fbAdClosedCount = AppPreferences.getAdShowedCount(getContext());
                    DebugLog.log(fbAdClosedCount);

                    if (fbAdClosedCount % 5 == 0) {
                        showPremiumView();
                    } else {
                        hidePremiumView();
                    }


                    AppPreferences.setAdShowedCount(getContext(), ++fbAdClosedCount);
                }
            });


            adMediaView = findViewById(R.id.ad_mediaview);


            // A new AdChoicesView is added to adchoices_frame each time an ad is shown.
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), fbAd);
            RelativeLayout adChoicesRoot = findViewById(R.id.adchoices_frame);
            adChoicesRoot.addView(adChoicesView);

            nativeAdBody.setText(adBody);
            nativeAdTitle.setText(adTitle);
            nativeAdCallToAction.setText(fbAd.getAdCallToAction());
            Picasso.with(getContext()).load(fbAd.getAdIcon().getUrl()).into(nativeAdIcon);
            adMediaView.setNativeAd(fbAd);

            // After the next layout pass, sizes the media view from this view's measured width,
            // with height equal to width divided by 1.91082802548. For example, width 1080 gives
            // 565. The listener then removes itself, so it runs once per showFbAd call.
            fbAdRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adWidth = getMeasuredWidth();

                    final int height = (int) (adWidth / 1.91082802548);
                    RelativeLayout.LayoutParams vp =
                            (RelativeLayout.LayoutParams) adMediaView.getLayoutParams();
                    vp.width = adWidth;
                    vp.height = height;
                    // removeGlobalOnLayoutListener is deprecated from API 16 on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        fbAdRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else {
                        fbAdRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });


            // Applies the size right away using the last stored adWidth. On the first show this is
            // 0, so the media view has zero size until the layout listener above runs.
            RelativeLayout.LayoutParams vp =
                    (RelativeLayout.LayoutParams) adMediaView.getLayoutParams();
            vp.width = adWidth;
            vp.height = (int) (adWidth / 1.91082802548);

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adMediaView);
            clickableViews.add(nativeAdCallToAction);
            // Only the media view and the call-to-action button are registered as click targets
            // for the ad.
            fbAd.registerViewForInteraction(fbAdRoot, clickableViews);

        }

    }


    /**
     * Serves both as the upsell's close action and as the not-due path of checkFbAdTurn. It hides
     * the whole ads area and shows the notification list.
     */
    private void hidePremiumView() {
        buyPremiumLayout.setVisibility(GONE);
        notificationRecycler.setVisibility(VISIBLE);
        adsLayout.setVisibility(GONE);

    }

    /**
     * Initializes MobileAds on every call, then requests an ad with muted video start. A load
     * shows the AdMob view in place of the list; a failure only makes the list visible.
     */
    private void loadAdMobAd() {

        MobileAds.initialize(getContext().getApplicationContext(), "YOUR_ADMOB_APP_ID");


        admobView.setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(true)
                .build());

        admobView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                admobView.setVisibility(VISIBLE);
                buyPremiumLayout.setVisibility(GONE);
                adsLayout.setVisibility(VISIBLE);
                notificationRecycler.setVisibility(GONE);


                admobView.setVisibility(VISIBLE);

                // Zeroing the launch counter makes shouldShowOnLaunch answer false for the next
                // four calls.
                AppPreferences.setAdsCount(getContext(), 0);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                notificationRecycler.setVisibility(VISIBLE);
            }

            @Override
            public void onAdOpened() {
                presenter.onAdClicked();

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobView.loadAd(adRequest);
    }

    /**
     * new Handler() binds to the looper of the constructing thread. onDetachedFromWindow removes
     * delayRunnable through this handler, so both are set here, during construction.
     */
    private void startDelayTimer() {
        handler = new Handler();
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
            }
        };

        handler.postDelayed(delayRunnable, 4000);
    }

    /**
     * Inflates view_center into this view and wires the camera and torch buttons. A camera swipe
     * launches the camera intent through the presenter; a flash swipe toggles the torch and does
     * nothing without the CAMERA permission.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_center, this);

        admobView = findViewById(R.id.adMobView);
        buyPremiumLayout = findViewById(R.id.buy_premium_layout);


        timeDateView = findViewById(R.id.v_center_time_date);
        tintView = findViewById(R.id.v_center_tint_view);
        adsLayout = findViewById(R.id.adsLayout);

        flashButton = findViewById(R.id.v_center_flash);
        cameraButton = findViewById(R.id.v_center_camera);


        cameraButton.setOnSwipedListener(new ExpandingImageView.OnSwipedListener() {
            @Override
            public void onSwiped() {
                presenter.launchIntent(SystemIntents.cameraIntent());
            }
        });

        flashButton.setOnSwipedListener(new ExpandingImageView.OnSwipedListener() {
            @Override
            public void onSwiped() {

                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (!flashOn) {
                        turnOnFlash();
                        flashOn = true;
                    } else {
                        turnOffFlash();
                        flashOn = false;
                    }
                }

            }
        });
    }

    /**
     * On API 23 and above, sets torch mode on the first camera id through CameraManager, and only
     * CameraAccessException is caught. Below that, opens the default camera, sets
     * FLASH_MODE_TORCH, starts the preview and keeps the camera in legacyCamera for turnOffFlash.
     */
    public void turnOnFlash() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            String cameraId = null;
            try {
                cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, true);

            } catch (CameraAccessException e) {
            }
        } else {
            try {
                // Kept open so that turnOffFlash can release the same camera
                legacyCamera = Camera.open();
                Camera.Parameters parameters = legacyCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                legacyCamera.setParameters(parameters);
                legacyCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * On API 23 and above, clears torch mode on the first camera id. Below that, it nulls
     * legacyCamera before stopping and releasing it, so a repeated call finds null and does
     * nothing.
     */
    private void turnOffFlash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);

            String cameraId = null;
            try {
                cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, false);

            } catch (CameraAccessException e) {
            }
        } else {
            try {
                Camera camera = legacyCamera;
                legacyCamera = null;
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Besides the layout manager and adapter, this registers the receiver and creates adHelper at
     * construction time, before any attach. The null checks in onAttachedHook keep the first
     * attach from doing either a second time.
     */
    private void initNotificationList() {
        notificationRecycler = findViewById(R.id.v_center_notification_recycler);
        notificationRecycler.setOverScrollMode(OVER_SCROLL_NEVER);

        notificationRecycler.setLayoutManager(new FixLinearLayoutManager(getContext()));
        notificationRecycler.setAdapter(notificationAdapter);
        notificationRecycler.setBackgroundColor(getResources().getColor(R.color.fully_transparent));
        notificationRecycler.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                swipeLocked.set(false);
            }
        });
        notificationRecycler.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipeLocked.get();
            }
        });

        // swipeCallback supplies the swipe rules and the row drawing used during a swipe.
        SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper(swipeCallback);
        swipeTouchHelper.attachToRecyclerView(notificationRecycler);

        registerNotificationReceiver();

        initAdHelper();
    }

    /**
     * Each released resource is nulled so onAttachedHook can take it up again on a later attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (notificationReceiver != null) {
            getContext().unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }

        handler.removeCallbacks(delayRunnable);

        // The camera held open for the torch below API 23 is released with the view.
        if (legacyCamera != null) {
            turnOffFlash();
            // Reset so the next flash swipe turns the torch on again. Only the below-API-23 camera
            // path is covered by this check.
            flashOn = false;
        }

        if (adHelper != null) {
            adHelper.release();
            adHelper = null;
        }
        super.onDetachedFromWindow();
    }

    private void onAttachedHook() {
        // A detach unregistered the receiver and released the music helper; a new attach takes
        // them up again.
        registerNotificationReceiver();
        if (adHelper == null)
            initAdHelper();
    }

    @Override
    public void onStart() {
        timeDateView.startClock();
    }

    @Override
    public void onStop() {
        timeDateView.stopClock();
    }

    public boolean canShowAd() {
        return true;
    }

    public boolean hasNotifications() {
        return !notificationAdapter.isEmpty();
    }

    public boolean isListEmpty() {
        return notificationAdapter.isEmpty();
    }

    /**
     * The field doubles as the registered marker, so repeated calls register at most one receiver
     * until a detach clears it.
     */
    private void registerNotificationReceiver() {
        if (notificationReceiver == null) {
            notificationReceiver = new NotificationReceiver(this);
            getContext().registerReceiver(notificationReceiver, IntentKeys.notificationFilter());
        }
    }

    /**
     * The notification is added to the list first; the presenter hears of it only after the
     * startup delay has elapsed.
     */
    @Override
    public void onNotificationPosted(BaseNotification notification) {
        notificationAdapter.onNotificationPosted(notification);

        if (delayElapsed) {
            presenter.onNotificationArrived();
        }
    }


    /**
     * Every removal also notifies the presenter of the change and disables it.
     */
    @Override
    public void onNotificationRemoved(BaseNotification notification) {
        Log.e("CenterView", "onNotificationRemoved: ");
        notificationAdapter.onNotificationRemoved(notification);
        presenter.onNotificationsChanged();

        presenter.setEnabled(false);
    }

    /**
     * Drag flags are 0 and swipe flags are left and right. Header rows report no swipe directions,
     * and onMove returning false rules out reordering.
     */
    private SwipeTouchHelper.SwipeCallback swipeCallback = new SwipeTouchHelper.SwipeCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof NotificationAdapter.HeaderViewHolder) {
                return 0;
            } else {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        // Only a right swipe acts: it removes the row's notification and, for a system
        // Notification, fires its pendingIntent. A left swipe reaches no case and changes nothing
        // here.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            switch (direction) {
                case ItemTouchHelper.RIGHT:

                    Log.e("CenterView", "onSwiped: ");
                    presenter.setSwiping(true);
                    if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
                        BaseNotification notification = ((NotificationAdapter.NotificationViewHolder) viewHolder)
                                .getNotification();
                        notificationAdapter.onNotificationRemoved(notification);

                        if (notification instanceof Notification) {
                            Notification systemNotification = (Notification) notification;
                            presenter.sendPendingIntent(systemNotification.pendingIntent);
                        }

                    }

                    break;
            }
        }

        // Without calling super, only mainContent moves by dX, not the whole row. A leftward drag
        // fades in actionContent with alpha equal to -dX divided by the actions width; for
        // example, dX of -150 with width 300 gives 0.5. Rows of other holder types get no drawing
        // offset.
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (viewHolder instanceof NotificationAdapter.NotificationViewHolder) {
                NotificationAdapter.NotificationViewHolder holder = (NotificationAdapter.NotificationViewHolder) viewHolder;
                View itemView = holder.itemView;
                if (itemView != null) {
                    holder.mainContent.setTranslationX(dX);
                    if (dX < 0) {
                        holder.actionContent.setAlpha(-dX / holder.getActionsWidth());
                    }
                } else {
                    com.facebook.appevents.AppEventsLogger.newLogger(getContext()).logEvent("itemView null");
                }
            }
        }
    };

    /**
     * Runs updateAds, which advances both ad counters, then records the two quick-reply
     * preferences as Crashlytics keys.
     */
    public void reportAdSettings() {
        updateAds();

        Crashlytics.setBool("SmsQuick", AppPreferences.isQuickReplySms(getContext()));
        Crashlytics.setBool("QuickReply", AppPreferences.isQuickReply(getContext()));

    }

    /**
     * A system Notification counts as replyable only if it carries remoteActionPendingIntent. A
     * ReplyMessageNotification always counts, and any other type never does.
     */
    private boolean isReplyable(BaseNotification notification) {
        if (notification instanceof Notification) {
            Notification systemNotification = (Notification) notification;
            if (systemNotification.remoteActionPendingIntent != null) {
                return true;
            } else {
                return false;
            }
        } else {
            if (notification instanceof ReplyMessageNotification) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Hides this panel while the quick-reply overlay is shown and disables the presenter.
     */
    private void hideView() {
        setVisibility(View.GONE);
        presenter.setEnabled(false);
    }

    /**
     * Must run only after onOpen has added quickReplyView through the same application-context
     * WindowManager. It then locks and disables the presenter and shows this panel again.
     */
    private void removeQuickReplyView() {
        WindowManager wm = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(quickReplyView);
        presenter.lock();
        presenter.setEnabled(false);
        this.setVisibility(View.VISIBLE);
    }


    /**
     * The overlay is removed before the reply is sent, and the notification leaves the list
     * whether or not the reply succeeds.
     */
    @Override
    public void onSend(String text, BaseNotification notification) {
        removeQuickReplyView();

        notificationAdapter.onNotificationRemoved(notification);
        ReplyHelper.sendReply(notification, this.getContext(), text);
    }

    @Override
    public void onClose() {
        removeQuickReplyView();
    }

    /**
     * Null is ignored. A replyable notification opens the FastReplyView overlay when quick reply
     * is enabled, or the QuickReplySettings screen otherwise. Any other notification is removed
     * from the list, its pendingIntent is fired, and a cancel broadcast is sent with its package,
     * tag, id and key.
     */
    @Override
    public void onOpen(BaseNotification notification) {
        if (notification != null) {
            if (isReplyable(notification)) {
                if (AppSettings.getInstance().isQuickReplyEnabled()) {
                    hideView();
                    quickReplyView = new FastReplyView(getContext());
                    quickReplyView.setSendButtonListener(this);
                    quickReplyView.setCloseButtonListener(this);

                    quickReplyView.setNotificationData(notification);
                    WindowManager wm = (WindowManager) getContext().getApplicationContext()
                            .getSystemService(Context.WINDOW_SERVICE);
                    wm.addView(quickReplyView, SystemUiFlags.overlayParams());
                } else {
                    Intent intent = new Intent(getContext(), QuickReplySettings.class);
                    presenter.launchIntent(intent);
                }
            } else {
                // Non-replyable clicks open the tapped notification.
                notificationAdapter.onNotificationRemoved(notification);

                if (notification instanceof Notification) {
                    Notification systemNotification = (Notification) notification;
                    presenter.sendPendingIntent(systemNotification.pendingIntent);
                    Intent cancelIntent = IntentKeys.cancelNotificationIntent(systemNotification.packageName, systemNotification.tag, systemNotification.id, systemNotification.key);
                    getContext().sendBroadcast(cancelIntent);
                }

                if (notification instanceof ReplyMessageNotification) {
                    ReplyMessageNotification replyMessageNotification = (ReplyMessageNotification) notification;
                    presenter.sendPendingIntent(replyMessageNotification.pendingIntent);
                    Intent cancelIntent = IntentKeys.cancelNotificationIntent(replyMessageNotification.packageName, replyMessageNotification.tag, replyMessageNotification.id, replyMessageNotification.key);
                    getContext().sendBroadcast(cancelIntent);
                }

            }
        }
    }

    /**
     * Removes the row from the list. Only a system Notification also gets a cancel broadcast;
     * other types just leave the list.
     */
    @Override
    public void onDelete(BaseNotification notification) {
        DebugLog.trace();
        notificationAdapter.onNotificationRemoved(notification);

        if (notification instanceof Notification) {
            Notification systemNotification = (Notification) notification;
            Intent cancelIntent = IntentKeys.cancelNotificationIntent(systemNotification.packageName, systemNotification.tag, systemNotification.id, systemNotification.key);
            getContext().sendBroadcast(cancelIntent);
        }

    }

    /**
     * Only this music callback checks the adapter for null. The others rely on init assigning
     * notificationAdapter before initNotificationList creates adHelper.
     */
    @Override
    public void onPlay() {
        DebugLog.trace();
        if (notificationAdapter != null)
            notificationAdapter.startMusic();
    }

    @Override
    public void onMetadata(TrackInfo trackInfo) {
        DebugLog.trace();
        notificationAdapter.setTrackInfo(trackInfo);
    }

    @Override
    public void onPause() {
        DebugLog.trace();

        notificationAdapter.stopMusic();
    }

    @Override
    public void onPosition(long currentTime) {
        // Only update when the first row is the music player and the list has laid out a row
        if (notificationAdapter.getItemCount() > 0 &&
                notificationAdapter.getItemViewType(0) == 1 && notificationRecycler.getChildAt(0) != null) {

            // The first laid-out row may be another row than the music player, which is why each
            // child view is checked before it is used.
            if (this.notificationRecycler.getChildAt(0)
                    .findViewById(R.id.vh_music_currentTime) != null) {
                // currentTime is formatted as milliseconds in UTC so no zone offset is added; for
                // example, 125000 shows as 02:05.
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                ((TextView) this.notificationRecycler.getChildAt(0)
                        .findViewById(R.id.vh_music_currentTime))
                        .setText(format.format(new Date(currentTime)));
            }


            // The progress bar receives the same currentTime value cast to int, in the same units
            // as received.
            if (this.notificationRecycler.getChildAt(0)
                    .findViewById(R.id.vh_music_progress_bar) != null) {
                ((ProgressBar) this.notificationRecycler.getChildAt(0)
                        .findViewById(R.id.vh_music_progress_bar)).setProgress((int) currentTime);
            }


        }
    }


    /**
     * The music row's seek bar value, a volume percentage, sets the music volume through
     * adHelper, only while adHelper exists. It is created in initNotificationList and again on an
     * attach after a detach released it.
     */
    @Override
    public void onSeek(int volumePercent) {
        if (adHelper != null) {
            adHelper.setVolume(volumePercent);
        }
    }
}
