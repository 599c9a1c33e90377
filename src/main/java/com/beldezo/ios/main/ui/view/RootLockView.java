/*
 * Builds the lock screen's root layout by filling in the init* hooks of BaseLockScreenLayout:
 * status-bar icons and text, the sharp and blurred wallpaper layers, a tint layer, a ring-volume
 * indicator and a ViewPager. initViewPager passes contentLayout, rightPanel and leftPanel to the
 * pager adapter, so it needs initLayout and onAttachedToWindow to have run first. A screen-state
 * receiver, a settings observer and, with fingerprint security, a user-present receiver are
 * registered, and all are released in onDetachedFromWindow. The screen-off timeout is saved on
 * attach, forced to 5500 ms on each screen-on and restored on detach. requestUnlock and
 * launchIntent show the unlock page when the left panel has security defined, and otherwise unlock
 * or dismiss at once.
 */
package com.beldezo.ios.main.ui.view;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.debug.log.DebugLog;
import com.caldano.lockscreentemplate.activity.FakeActivity;
import com.caldano.lockscreentemplate.budle.NotificationRequestBundle;
import com.caldano.lockscreentemplate.callback.BatteryIconProvider;
import com.caldano.lockscreentemplate.interfaces.CellSignalReader;
import com.caldano.lockscreentemplate.interfaces.Dismissible;
import com.caldano.lockscreentemplate.interfaces.ValueMapper;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.DeviceAdminHelper;
import com.caldano.lockscreentemplate.preferences.DisplayUtils;
import com.caldano.lockscreentemplate.preferences.IntentKeys;
import com.caldano.lockscreentemplate.preferences.NotificationRequestTask;
import com.caldano.lockscreentemplate.preferences.OverlayPermissions;
import com.caldano.lockscreentemplate.preferences.SystemUiFlags;
import com.caldano.lockscreentemplate.ui.view.BaseLockScreenLayout;
import com.caldano.lockscreentemplate.ui.view.NotificationRecyclerView;
import com.beldezo.ios.main.ui.notifications.NotificationAdapter;
import com.beldezo.ios.main.ui.notifications.RootPagerAdapter;
import com.beldezo.ios.main.util.AdStorage;
import com.beldezo.ios.main.util.AppIconLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class RootLockView extends BaseLockScreenLayout {

    private boolean darkenRequired;

    private final Handler handler = new Handler();
    private CenterView contentLayout;
    private ScreenStateReceiver screenReceiver;
    private NotificationRecyclerView notificationRecycler;
    private RootPagerAdapter pagerAdapter;
    private LockRightView rightPanel;
    private LeftPanelView leftPanel;
    private TextViewWithFont batteryText;

    /**
     * showFakeActivity is set by ScreenStateReceiver: true on screen off, false on user present.
     * launchFakeActivity acts only while it is true.
     */
    private Intent fakeActivityIntent;
    private boolean showFakeActivity = true;

    private BlurringRelaltiveLayout volumeLayout;

    /**
     * Registered in registerUserPresent and unregistered in onDetachedFromWindow, both under the
     * same fingerprint-security check. When active, the system's user-present broadcast unlocks
     * directly through lockCallback.
     */
    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            lockCallback.unlock();
        }
    };

    public RootLockView(Context context, Dismissible dismissible) {
        super(context, dismissible);
    }

    private void broadcastUpdate() {
        getContext().sendBroadcast(new Intent(IntentKeys.ACTION_LOCK_UPDATE));
    }

    @Override
    protected void initLayout(Context context) {
        inflate(context, R.layout.layout_root, this);

        registerScreenReceiver();

        // The center view is created here, before the panels that onAttachedToWindow makes.
        // notificationRecycler is looked up inside it, not in this view's own layout.
        contentLayout = new CenterView(getContext(), this);
        notificationRecycler = contentLayout.findViewById(R.id.v_center_notification_recycler);

        // Each query of isRunning first makes the adapter refresh its blur views, then returns the
        // real state. The adapter must be a NotificationAdapter, or the cast fails.
        notificationRecycler.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean isRunning() {
                ((NotificationAdapter) notificationRecycler.getAdapter()).invalidateBlurViews();
                return super.isRunning();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        ((NotificationAdapter) notificationRecycler.getAdapter()).setBlurredView(wallpaperImageView);
        // Only a timeout other than 5500 ms is saved, because 5500 is what the screen-on branch
        // writes. This keeps the forced timeout from overwriting the user's saved one. The 5500
        // default on the first read means a missing setting is not saved.
        if(OverlayPermissions.canWriteSettings(getContext()) && Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5500)!=5500) {
            AdStorage.saveScreenTimeout(getContext(), Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000));
        }

        leftPanel = new LeftPanelView(getContext(), this);
        batteryText = findViewById(R.id.l_root_battery_text_view);
        // Both side panels are rebuilt on each attach with this view as controller. rightPanel's
        // launch requests therefore come back to launchIntent here.
        rightPanel = new LockRightView(getContext(), this);
        darkenRequired = shouldBeDarken();
        Log.e("RootLayout", "onAttachedToWindow: shouldBeDarken"+darkenRequired);
        registerUserPresent();
	}

    private void registerUserPresent(){
        if(AppPreferences.isFingerprintSecurity(getContext())){
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
            getContext().registerReceiver(unlockReceiver, filter);
        }
    }

    private void saveUnlockPreference(boolean value){
        AppPreferences.setRootLayoutVisible(getContext(), value);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs on every layout pass while showFakeActivity is true, before the children are laid
        // out.
        launchFakeActivity();
        super.onLayout(changed, l, t, r, b);
    }

    // the first call only prepares the intent, later calls start the activity
    private void launchFakeActivity(){
        if(showFakeActivity){
            try {
                if(fakeActivityIntent == null) {
                    fakeActivityIntent = new Intent(getContext().getApplicationContext(), FakeActivity.class);
                    // NEW_TASK is required because the start goes through the application context
                    // rather than an activity. CLEAR_TASK clears that task first.
                    fakeActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                else
                    getContext().getApplicationContext().startActivity(fakeActivityIntent);


            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initViewPager() {
        viewPager = findViewById(R.id.l_root_view_pager);
        pagerAdapter = new RootPagerAdapter(contentLayout, rightPanel, leftPanel);
        viewPager.setAdapter(pagerAdapter);
        tintView.setAlpha(0f);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ((NotificationAdapter) notificationRecycler.getAdapter()).invalidateBlurViews();
                // The effect applies at position 1 only when the left panel has security defined,
                // and at every other position always. At position 1 it grows with the offset;
                // elsewhere it shrinks as the offset grows.
                if (position == 1 && leftPanel.isSecurityDefined() || position != 1) {
                    float multiplier;
                    if (position == 1) {
                        multiplier = positionOffset;
                    } else {
                        multiplier = 1 - positionOffset;
                    }
                    darkenRequired = shouldBeDarken();
                    // The multiplier is clipped to 1, truncated to hundredths and scaled by 1.5,
                    // so alpha spans 0 to 1.5. For example, offset 0.337 at position 1 gives 33,
                    // then 0.33, then 0.495. The tint receives 0.4 of that, 0.198.
                    int rounded = (int) (Math.min(multiplier, 1) * 100);
                    float valueToAlpha = rounded / 100f;
                    valueToAlpha *= 1.5f;

                    if (blurredWallpaperImageView != null && TintMode.TINT != null) {
                        blurredWallpaperImageView.setAlpha(valueToAlpha);
                    }

                    if (tintView != null && TintMode.BLURR != null) {
                        tintView.setAlpha(valueToAlpha * 0.4f);
                    }

                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        super.initViewPager();
    }

    @Override
    protected void initWallpaperView() {
        wallpaperImageView = findViewById(R.id.l_root_wallpaper_image_view);
    }

    @Override
    protected void loadWallpapers() {
        String wallpaper = AppPreferences.getWallpaperImage(getContext());
        String blurred = AppPreferences.getBlurredWallpaperImage(getContext());

        // Empty preferences are replaced by a fixed non-empty path because Picasso rejects an
        // empty path string.
        String wallpaperUrl = wallpaper.isEmpty() ? "test" : wallpaper;
        String blurredWallpaperUrl = blurred.isEmpty() ? "test" : blurred;


        Picasso.with(getContext()).load(wallpaperUrl).into(wallpaperImageView, new Callback() {
            @Override
            public void onSuccess() {
                // After the sharp wallpaper loads, the center view's blur view is rendered from
                // this whole root view with argument 16. The render is delayed by 1500 ms.
                wallpaperImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((CaldanoBlurView) contentLayout.findViewById(R.id.blurView)).blurFrom(RootLockView.this, 16);
                    }
                }, 1500);
            }
            @Override
            public void onError() {

            }
        });
        Picasso.with(getContext()).load(blurredWallpaperUrl).into(blurredWallpaperImageView);
        // The blurred layer starts fully transparent. onPageScrolled raises its alpha as the pager
        // scrolls.
        blurredWallpaperImageView.setAlpha(0f);
	}

    @Override
    protected void initBatteryView() {
        batteryImageView = findViewById(R.id.l_root_battery_image_view);
    }

    @Override
    protected void initSignalView() {
        signalImageView = findViewById(R.id.l_root_signal_image_view);
    }

    @Override
    protected void initOperatorView() {
        operatorTextView = findViewById(R.id.l_root_operator_text_view);
        String networkOperatorName = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
        operatorTextView.setText(networkOperatorName);
    }

    private int lastVolume;
    private AudioManager audioManager;
    private ContentObserver volumeObserver;

    @Override
    protected void initSoundVolume() {
        Log.e("RootLayout", "initSoundVolume: ");
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // lastVolume holds the ring volume the indicator last showed. The observer compares
        // against it to ignore settings changes that leave the ring volume alone.
        lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        volumeIndicatorLayout = findViewById(R.id.volumeIndicatorLayout);
        volumeLayout = findViewById(R.id.soundVolumeLayout);
        volumeLayout.setBlurredView(wallpaperImageView);
        volumeLayout.setVisibility(GONE);

        // One shared LayoutParams with width 0 and weight 1 splits the row evenly. For example, a
        // maximum ring volume of 7 gives 7 equal white bars, each with a 1 dp left margin.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins((int) DisplayUtils.dpToPx(1.0f, getResources().getDisplayMetrics()), 0, 0, 0);
        params.weight = 1;
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        for (int i = 0; i < maxVolume; i++) {
            final View blank = new View(getContext());
            blank.setBackgroundColor(Color.WHITE);
            blank.setLayoutParams(params);
            volumeIndicatorLayout.addView(blank);
        }

        // Fires for any Settings.System change, because it watches the whole CONTENT_URI including
        // descendants.
        volumeObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                try {
                    if (lastVolume != audioManager.getStreamVolume(AudioManager.STREAM_RING)) {
                        // A change made while the main page is hidden leaves lastVolume as it was.
                        // The next change on the main page is compared against that older value.
                        if(viewPager.isMainPageShown()) {
                            volumeLayout.setVisibility(VISIBLE);
                            lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                            for (int i = 0; i < volumeIndicatorLayout.getChildCount(); i++) {
                                final View view = volumeIndicatorLayout.getChildAt(i);
                                // Bars below the volume are shown. For example, volume 3 of 7
                                // shows bars 0 to 2 and makes 3 to 6 INVISIBLE, so the row keeps
                                // its spacing.
                                if (i < lastVolume) view.setVisibility(VISIBLE);
                                else view.setVisibility(INVISIBLE);
                            }

                            // Fades the indicator out over 700 ms after a 1500 ms hold. fillAfter
                            // keeps it transparent until onAnimationEnd sets it GONE.
                            final Animation animation = new AlphaAnimation(1f, 0f);
                            animation.setDuration(700);
                            animation.setStartOffset(1500);
                            animation.setFillAfter(true);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    volumeLayout.setVisibility(GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            volumeLayout.startAnimation(animation);
                            super.onChange(selfChange);
                        }
                    }
                }
                catch (Exception e)
                {
                   // Any exception during the update just hides the indicator.
                   volumeLayout.setVisibility(GONE);
                }
            }
        };
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    @Override
    protected void initWifiView() {
        wifiImageView = findViewById(R.id.l_root_wifi_signal_image_view);
    }

    @Override
    protected void initBatteryIconProvider() {
        batteryIconProvider = new BatteryIconProvider() {
            @Override
            public Integer getIcon(float level, boolean isCharging) {
                // Also writes the battery percentage text. The level is a fraction, so 0.457 shows
                // "45%" after truncation.
                batteryText.setText((int)(level*100)+"%");
                return AppIconLoader.getBatteryIcon(level, isCharging);
            }
        };
    }

    @Override
    protected void initCellIconMapper() {
        cellIconMapper = new CellSignalReader() {
            @Override
            public Integer getSignalLevel(CellInfo cellInfo) {
                return AppIconLoader.getCellSignalIcon(cellInfo.level);
            }
        };
    }

    @Override
    protected void initWifiIconMapper() {
        wifiIconMapper = new ValueMapper() {
            @Override
            public Integer map(int level) {
                return AppIconLoader.getWifiSignalIcon(level);
            }
        };
    }

    @Override
    protected void initBlurredWallpaperView() {
        blurredWallpaperImageView = findViewById(R.id.l_root_blurred_wallpaper_image_view);
    }

    @Override
    protected void initTintView() {
        tintView = findViewById(R.id.l_root_tint_view);
    }

    @Override
    public void requestNotifications() {
        if (DeviceAdminHelper.supportsNotificationListener()) {
            // With notification-listener support, the allowed-apps list is sent in a broadcast.
            // Otherwise a NotificationRequestTask is executed instead.
            final NotificationRequestBundle bundle = new NotificationRequestBundle(new ArrayList<>(AppPreferences.getAllowedApplications(getContext().getApplicationContext())));
            final Intent intent = IntentKeys.createNotificationRequest(bundle);
            getContext().getApplicationContext().sendBroadcast(intent);
            Log.d("RootLayout", "requestNotifications: Broadcast sent");
        } else {
            new NotificationRequestTask(getContext()).execute();
        }
    }

    @Override
    public void hideSystemUi() {
        if (DeviceAdminHelper.supportsImmersiveMode()) {
            setSystemUiVisibility(SystemUiFlags.getImmersiveFlags());
        }
    }

    @Override
    public void requestUnlock() {
        // Resets the center view's launch count and broadcasts a lock update before choosing a
        // path. With security defined the pager shows the unlock page; otherwise lockCallback
        // unlocks at once. In both cases the root-visible preference is cleared.
        contentLayout.resetLaunchCount();
        broadcastUpdate();
        if (leftPanel.isSecurityDefined()) {
            Log.e("RootLayout", "request unlock password enabled");
            viewPager.showUnlockPage();
        } else {
            Log.e("RootLayout", "request unlock password disabled");
            lockCallback.unlock();
        }
        saveUnlockPreference(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the setup from init and attach: the volume observer, screen receiver and
        // fingerprint receiver are removed. The timeout saved in onAttachedToWindow then replaces
        // the 5500 ms written on screen-on.
        if(volumeObserver!=null)
            getContext().getContentResolver().unregisterContentObserver(volumeObserver);
        unregisterScreenReceiver();
        if(AppPreferences.isFingerprintSecurity(getContext()))
            getContext().unregisterReceiver(unlockReceiver);
        if(OverlayPermissions.canWriteSettings(getContext()))
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, AdStorage.getScreenTimeout(getContext()));
        super.onDetachedFromWindow();
    }

    @Override
    public void launchPendingIntent(PendingIntent pendingIntent) {
        super.launchPendingIntent(pendingIntent);
        // Launching a notification's pending intent then goes through the same unlock path as
        // requestUnlock.
        requestUnlock();
    }

    @Override
    public void onWakeLockRequested() {
        Log.e("RootLayout", "onWakeLockRequested: ");
        lockCallback.requestWakeLock();
    }

    @Override
    public boolean shouldShowAd() {
        return contentLayout.canShowAd();
    }

    @Override
    public boolean isNotificationListEmpty() {
        return contentLayout.isListEmpty();
    }

    @Override
    public boolean shouldBeDarken() {
        // Returns false while contentLayout is null. Otherwise it returns whatever the center view
        // reports about having notifications.
        return contentLayout != null && contentLayout.hasNotifications();
    }

    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        getContext().registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The exception is caught so detach can continue.
            if (screenReceiver != null) getContext().unregisterReceiver(screenReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void onScreenOff() {
        try {
            // Clears the entered PIN and resets the pager. Any exception is swallowed, for example
            // a NullPointerException if leftPanel has not been created yet.
            leftPanel.clearPin();
            viewPager.resetPage();
        } catch (Exception e) {

        }
    }

    @Override
    public void onLockPaused() {
        contentLayout.onStop();
    }

    @Override
    public void onLockResumed() {
        contentLayout.onStart();
    }

    @Override
    public void launchIntent(Intent intent) {
        // lockCallback is asked to unlock and launch first. The pager then shows the unlock page
        // when security is defined; otherwise the lock is dismissed.
        lockCallback.unlockAndLaunch(intent);
        if (leftPanel.isSecurityDefined())
            viewPager.showUnlockPage();
        else dismissLock();
    }

    public enum TintMode {
        TINT, BLURR, BOTH
    }

    public class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    // Screen off re-arms the fake-activity launch for the next layout pass; user
                    // present turns it off.
                    showFakeActivity = true;
                	onScreenOff();
                    break;
                case Intent.ACTION_USER_PRESENT:
                	showFakeActivity = false;
                    break;
                case Intent.ACTION_SCREEN_ON:
                    DebugLog.trace();
                    if(OverlayPermissions.canWriteSettings(getContext()))
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5500);
                    broadcastUpdate();
                    contentLayout.reportAdSettings();
                    break;
            }
        }

    }
}
