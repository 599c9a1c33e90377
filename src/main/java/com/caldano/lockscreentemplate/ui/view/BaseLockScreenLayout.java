package com.caldano.lockscreentemplate.ui.view;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldano.lockscreentemplate.callback.BatteryIconProvider;
import com.caldano.lockscreentemplate.domain.cell.CellInfo;
import com.caldano.lockscreentemplate.interfaces.CellSignalReader;
import com.caldano.lockscreentemplate.interfaces.Dismissible;
import com.caldano.lockscreentemplate.interfaces.LockScreenController;
import com.caldano.lockscreentemplate.interfaces.ValueMapper;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.ui.pager.LockScreenViewPager;

/**
 * The lock window's layout. The constructor calls the init hooks, views first, so each finds what
 * it uses; the pager is built once the window is attached and the subclass has made its pages.
 * While attached it feeds battery, cell and wifi levels through the providers into the status bar.
 */
public abstract class BaseLockScreenLayout extends FrameLayout implements LockScreenController {

    private static final String TAG = "BaseLockScreenLayout";

    protected final Dismissible lockCallback;

    protected LockScreenViewPager viewPager;
    protected ImageView wallpaperImageView;
    protected ImageView blurredWallpaperImageView;
    protected View tintView;
    protected ImageView batteryImageView;
    protected ImageView signalImageView;
    protected ImageView wifiImageView;
    protected TextView operatorTextView;
    protected LinearLayout volumeIndicatorLayout;

    protected BatteryIconProvider batteryIconProvider;
    protected CellSignalReader cellIconMapper;
    protected ValueMapper wifiIconMapper;

    /**
     * A new layout starts locked until unlock() or onLockChanged(false).
     */
    private boolean locked = true;

    /**
     * Runs after the attach pass, when the subclass's onAttachedToWindow has made every page.
     */
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // The order matters: the pager exists only once the subclass has attached its pages.
            // onStart runs last, so the subclass resumes with updates and notifications already
            // requested.
            initViewPager();
            registerStatusUpdates();
            hideSystemUi();
            requestNotifications();
            onStart();
        }
    };

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // A missing status (-1) counts as not charging.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // The level is a fraction of the scale, so 45 of 100 gives 0.45. A missing level
                // reads as 0, and a missing scale as 100.
                float level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / (float) intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                setIcon(batteryImageView, batteryIconProvider.getIcon(level,
                        status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL));
            } else {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // -1: not connected
                int level = wifiManager.isWifiEnabled() && wifiInfo != null && wifiInfo.getNetworkId() != -1
                        ? WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4) : -1;
                setIcon(wifiImageView, wifiIconMapper.map(level));
            }
        }
    };

    private final PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // A null from the reader clears the icon through setIcon.
            setIcon(signalImageView, cellIconMapper.getSignalLevel(new CellInfo(signalStrength.getLevel())));
        }
    };

    /**
     * These hooks run before the subclass's field initialisers and constructor body, so no hook
     * may rely on fields the subclass sets itself.
     */
    public BaseLockScreenLayout(Context context, Dismissible dismissible) {
        super(context);
        lockCallback = dismissible;
        initLayout(context);
        initWallpaperView();
        initBlurredWallpaperView();
        initTintView();
        loadWallpapers();
        initBatteryView();
        initSignalView();
        initOperatorView();
        initWifiView();
        initSoundVolume();
        // Providers are made after the views, and status updates only start after attach, so the
        // receivers always find both in place.
        initBatteryIconProvider();
        initCellIconMapper();
        initWifiIconMapper();
    }

    protected abstract void initLayout(Context context);

    protected abstract void initWallpaperView();

    protected abstract void initBlurredWallpaperView();

    protected abstract void initTintView();

    protected abstract void loadWallpapers();

    protected abstract void initBatteryView();

    protected abstract void initSignalView();

    protected abstract void initOperatorView();

    protected abstract void initWifiView();

    protected abstract void initSoundVolume();

    protected abstract void initBatteryIconProvider();

    protected abstract void initCellIconMapper();

    protected abstract void initWifiIconMapper();

    /**
     * Reaching the unlock page asks for the unlock; the pager opens on the main page.
     */
    protected void initViewPager() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == LockScreenViewPager.UNLOCK_PAGE) {
                    requestUnlock();
                }
            }
        });
        // Reset after adding the listener: MAIN_PAGE never equals UNLOCK_PAGE, so the reset can't
        // request an unlock.
        viewPager.resetPage();
    }

    public abstract void requestNotifications();

    public abstract void hideSystemUi();

    public abstract void requestUnlock();

    public abstract void onWakeLockRequested();

    public abstract boolean shouldShowAd();

    public abstract boolean isNotificationListEmpty();

    public abstract boolean shouldBeDarken();

    public abstract void onLockPaused();

    public abstract void onLockResumed();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posted rather than run here: the subclass makes its pages in its own onAttachedToWindow,
        // after this super call.
        post(startRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A start still queued is dropped here, so nothing registers after the window is gone.
        removeCallbacks(startRunnable);
        // The subclass pauses before the status sources stop.
        onStop();
        getContext().unregisterReceiver(statusReceiver);
        ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener, PhoneStateListener.LISTEN_NONE);
        super.onDetachedFromWindow();
    }

    private void registerStatusUpdates() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        getContext().registerReceiver(statusReceiver, filter);
        ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private static void setIcon(ImageView view, Integer icon) {
        // A null icon clears the image, so no stale icon stays behind.
        if (icon != null) {
            view.setImageResource(icon);
        } else {
            view.setImageDrawable(null);
        }
    }

    public void launchPendingIntent(PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Log.i(TAG, "pending intent was cancelled");
        }
    }

    @Override
    public void sendPendingIntent(PendingIntent pendingIntent) {
        launchPendingIntent(pendingIntent);
    }

    protected void dismissLock() {
        unlock();
    }

    @Override
    public void unlock() {
        // The flag is cleared before the host removes the window.
        onLockChanged(false);
        lockCallback.unlock();
    }

    @Override
    public void lock() {
        onLockChanged(true);
        // Locking again re-applies the system UI hiding.
        hideSystemUi();
    }

    @Override
    public void onLockChanged(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isVisible() {
        return isShown();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onStart() {
        onLockResumed();
    }

    @Override
    public void onStop() {
        onLockPaused();
    }

    @Override
    public void requestWakeLock() {
        lockCallback.requestWakeLock();
    }

    @Override
    public void unlockAndLaunch(Intent intent) {
        launchIntent(intent);
    }

    /**
     * An opened ad has to be seen: it leads to the unlock.
     */
    @Override
    public void onAdClicked() {
        requestUnlock();
    }

    @Override
    public void onNotificationArrived() {
        // The screen is woken only while the wake lock preference is on.
        if (AppPreferences.isWakelockEnabled(getContext())) {
            onWakeLockRequested();
        }
    }

    /**
     * Hook for subclasses; the base layout keeps no notification state.
     */
    @Override
    public void onNotificationsChanged() {
    }

    /**
     * A notification row swiped sideways keeps the gesture from the pager (until the next touch
     * down).
     */
    @Override
    public void setSwiping(boolean swiping) {
        viewPager.requestDisallowInterceptTouchEvent(swiping);
    }
}
