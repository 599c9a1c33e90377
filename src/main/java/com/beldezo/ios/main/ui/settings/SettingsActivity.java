/*
 * Runs the settings screen of a lock screen app. On creation it sets up ads and, on the first
 * launch only, seeds default lock settings. It then binds the settings rows and switches, fetches
 * remote config to fill up to three promoted feature rows, and queries in-app purchases to hide
 * the upgrade row for premium users. Row clicks go through one onClick handler and switch changes
 * through onCheckStateChange; both mostly delegate to the AppSettings singleton and then resync
 * the switches from stored state. The wallpaper flow chains a permission check, a choice dialog, a
 * gallery pick, a screen-sized crop and a save, with request codes linking each step in
 * onActivityResult.
 */
package com.beldezo.ios.main.ui.settings;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.debug.log.DebugLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.caldano.lockscreentemplate.domain.feedback.LockConfig;
import com.caldano.lockscreentemplate.domain.feedback.PinStyle;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.DeviceAdminHelper;
import com.caldano.lockscreentemplate.preferences.DisplayUtils;
import com.caldano.lockscreentemplate.preferences.LockScreenController;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.analytics.Analytics;
import com.beldezo.ios.helpers.ads.OtherLockersActivity;
import com.beldezo.ios.main.permission.PermissionHelper;
import com.beldezo.ios.main.permission.PermissionResult;
import com.beldezo.ios.main.ui.settings.manager.AppSettings;
import com.beldezo.ios.main.ui.view.FeatureIndicatorView;
import com.beldezo.ios.main.ui.view.KeypadStyleActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.beldezo.ios.main.ui.wallpaper.PreloadedWallpapersActivity;
import com.beldezo.ios.main.util.AdStorage;
import com.beldezo.ios.main.util.LockscreenUpdater;
import com.beldezo.ios.main.util.WallpaperUtils;
import com.beldezo.ios.main.util.registry.BillingHelper;
import com.beldezo.ios.main.util.registry.BillingResult;
import com.beldezo.ios.main.util.registry.Registry;
import com.beldezo.ios.remotecontroller.MusicService;
import com.beldezo.ios.remotecontroller.NotificationRemoteControllerService;
import com.rm.rmswitch.RMSwitch;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;
import com.yalantis.ucrop.UCrop;

import caldano.com.adslibrary.AdNetwork;
import caldano.com.adslibrary.AdsManager;
import caldano.com.adslibrary.homeads.banner.containers.HomeAdSettingsBanner;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The activity is its own click listener for the settings rows, observer for the four switches and
 * callback target for PermissionHelper, so every result from those sources lands in a method of
 * this class.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener
        , PermissionHelper.PermissionCallbacks, RMSwitch.RMSwitchObserver {

    private static final String logTag = SettingsActivity.class.getSimpleName();

    /**
     * Kept as a field so that the button listeners created inside showRateDialog can dismiss it.
     * Each call to showRateDialog replaces it with a new dialog.
     */
    private AlertDialog rateDialog;

    /**
     * All of these are bound in bindViews. moreSecurityLayout and enableFingerprintLayout get no
     * click listener; only their visibility is changed, the first through AppSettings and the
     * second in checkFingerprintAvailability.
     */
    private LinearLayout rateAppLayout, lockscreenActiveLayout, notificationsLayout, musicLayout, otherLockersLayout,
            enablePinLayout, changePinLayout, changePinStyleLayout, changeEmailLayout, disableSystemLockLayout, timeFormatLayout,
            changeWallpaperLayout, changeNotificationStyleLayout, changeFontLayout, changeUnlockTextLayout, enableVibrationLayout,
            upgradePremiumLayout, quickReplyLayout, intruderSelfieLayout, moreSecurityLayout, enableFingerprintLayout;

    private PermissionHelper permissionHelper;

    /**
     * Passed to AppSettings.updateSwitches, which sets their state from the stored settings.
     */
    private FeatureIndicatorView notificationsIndicator, musicIndicator, quickReplyIndicator;

    /**
     * Each is observed by this activity, so user changes arrive in onCheckStateChange.
     */
    private RMSwitch lockscreenActiveSwitch, vibrationSwitch, pinSwitch, fingerprintSwitch;

    /**
     * Set from the purchase query in queryPurchases; the other premium checks in this class read
     * AppSettings or AdStorage instead of this field.
     */
    private boolean isPremium = false;

    private BillingHelper billingHelper;

    private FirebaseAnalytics analytics;

    private FirebaseRemoteConfig remoteConfig;

    private LinearLayout featuresMenu;

    /**
     * Index 0 to 2 lines up with the remote config keys option1 to option3 and with the views
     * bound in bindViews.
     */
    private LinearLayout[] featureOptionLayouts = new LinearLayout[3];
    private TextViewWithFont[] featureOptionTexts = new TextViewWithFont[3];
    /**
     * Created in loadRemoteConfig; the entries are filled only after a successful fetch.
     */
    private String[] optionTexts, optionUrls;

    /**
     * Request code passed when FingerprintSetup is started from onCheckStateChange because no
     * fingerprint is enrolled.
     */
    private int fingerprintRequestCode = 8249;

    /**
     * Collects the package names of all installed apps off the click path and hands them to
     * AppPreferences.addAllowedApplications. It holds the context weakly so that a running scan
     * cannot keep a finished activity alive.
     */
    public static class InstalledPackagesLoader extends Thread {

        /**
         * Holding the context only weakly means a pending scan does not keep the activity from
         * being collected.
         */
        private WeakReference<Context> contextRef;

        private InstalledPackagesLoader(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            // If the context has already been collected, get returns null and the thread ends
            // without saving anything.
            final Context context = contextRef.get();
            if (context != null) {
                // Flag 0 asks for no extra package details; only package names are read below.
                List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
                // A set, so each package name is passed once even if it appears more than once in
                // the list.
                Set<String> packages = new HashSet<>();
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo packageInfo = installedPackages.get(i);
                    packages.add(packageInfo.packageName);
                }

                // The application context is used for the save, so the write does not depend on
                // the activity still being alive.
                AppPreferences.addAllowedApplications(context.getApplicationContext(), packages);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy");
    }

    /**
     * This activity is responsible for setup the default lockscreen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. bindViews must run before refreshLockscreenSwitches, which reads
        // the switch fields. The remote config and billing callbacks arrive asynchronously and
        // touch views, so they are started after binding.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_settings);

        analytics = FirebaseAnalytics.getInstance(this);

        // Runs before setupLockscreen and view binding; it depends only on the premium flag from
        // AppSettings.
        initAds();

        setupLockscreen();

        initPermissionHelper();

        bindViews();

        //load remote config
        loadRemoteConfig();

        // Syncs the switches and indicators with stored settings, including any defaults
        // setupLockscreen has just written on the first launch.
        refreshLockscreenSwitches();

        logKeyHashes(this);

        HomeAdSettingsBanner adSettingsBanner = findViewById(R.id.home_ad_settings_banner);
        // The banner receives the premium flag from AppSettings, the same source used in initAds.
        adSettingsBanner.setPremium(AppSettings.getInstance().isPremium());

        setupBilling();
    }

    private void loadRemoteConfig() {
        // Fresh arrays on each call; until a fetch succeeds their entries stay null and
        // setupFeatureOptions is not called.
        optionTexts = new String[3];
        optionUrls = new String[3];
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Developer mode is switched off, so the check further down takes the fetch() branch with
        // the default cache expiration; fetch(0) would skip the cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);


        // Registered with the activity as scope, so the listener is detached when the activity
        // stops and never runs against a stopped screen.
        final OnCompleteListener<Void> onCompleteListener = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values must be activated before getString or getBoolean return them
                    // instead of the previously active values.
                    remoteConfig.activateFetched();
                    // Each slot takes a text and a package name. An empty value in either one
                    // makes setupFeatureOptions hide that slot.
                    optionTexts[0] = remoteConfig.getString("option1txt");
                    optionUrls[0] = remoteConfig.getString("option1url");

                    optionTexts[1] = remoteConfig.getString("option2txt");
                    optionUrls[1] = remoteConfig.getString("option2url");

                    optionTexts[2] = remoteConfig.getString("option3txt");
                    optionUrls[2] = remoteConfig.getString("option3url");


                    setupFeatureOptions(optionTexts, optionUrls);
                    // Stored in AppPreferences for use elsewhere, and each outcome is logged as
                    // its own analytics event (suffix T or F).
                    boolean premiumDialogEnabled = remoteConfig.getBoolean("premiumDialogInNotifications");
                    DebugLog.log(premiumDialogEnabled);
                    AppPreferences.setShowPremiumDialog(SettingsActivity.this, premiumDialogEnabled);

                    if (premiumDialogEnabled) {
                        analytics.logEvent("premium_dialog_show_T", null);
                    } else {
                        analytics.logEvent("premium_dialog_show_F", null);
                    }
                } else {
                    // On failure the error is only logged; the feature rows keep their layout
                    // state and no option is wired up.
                    DebugLog.log("remote config error " + task.getException().getMessage());
                }
            }
        };
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            remoteConfig.fetch(0).addOnCompleteListener(SettingsActivity.this, onCompleteListener);
        } else {
            remoteConfig.fetch().addOnCompleteListener(SettingsActivity.this, onCompleteListener);
        }
    }

    /**
     * For slot i, the row is shown and wired up only when both optionTexts[i] and optionUrls[i]
     * are non-empty; otherwise it is set to GONE. For example, text "Clock" with an empty url
     * hides slot 2. The menu is made visible if at least one slot passed; this method never hides
     * it.
     */
    private void setupFeatureOptions(String[] optionTexts, String[] optionUrls) {
        boolean anyOptionShown = false;

        for (int i = 0; i < 3; i++) {
            if (!optionTexts[i].isEmpty() && !optionUrls[i].isEmpty()) {
                // The "url" value is used as a package name. It is copied to a final local so the
                // click listener can capture it.
                final String packageName = optionUrls[i];
                anyOptionShown = true;
                featureOptionTexts[i].setText(optionTexts[i]);
                featureOptionLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DebugLog.trace();
                        // A non-null launch intent means the package is installed and can be
                        // opened directly; otherwise the store page is opened.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        } else {
                            // The market scheme is tried first. If no app handles it,
                            // ActivityNotFoundException triggers the web store URL with the same
                            // referrer.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3Dfeatures"));
                                startActivity(intent);
                            } catch (android.content.ActivityNotFoundException anfe) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3Dfeatures"));
                                startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                featureOptionLayouts[i].setVisibility(View.GONE);
            }
        }

        if (anyOptionShown) {
            featuresMenu.setVisibility(View.VISIBLE);
        }
    }

    private void setupBilling() {
        // The billing key comes from a string resource.
        billingHelper = new BillingHelper(this, getString(R.string.inapp));
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {

                // A failed setup is only logged and queryPurchases still runs; any exception it
                // throws is caught there.
                if (!result.isSuccess()) {
                    DebugLog.log("Problem setting up In-app Billing: " + result);
                }
                queryPurchases();
            }
        });
    }

    private void queryPurchases() {
        // The callback persists the premium state and then disposes the helper, whether the query
        // succeeded or failed.
        BillingHelper.QueryInventoryListener queryInventoryFinishedListener = new BillingHelper.QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Registry inventory) {
                // On failure nothing is stored, so the premium flags keep whatever values they
                // already had.
                if (result.isFailure()) {
                    DebugLog.trace();
                } else {

                    // Do we have the premium upgrade?
                    isPremium = inventory.contains("premium");
                    // Persisted as either true or false, so a missing purchase also clears the
                    // stored flag.
                    AdStorage.setPremium(SettingsActivity.this, isPremium);

                    // The upgrade row is only ever hidden here, never shown again; onResume
                    // applies the same rule using AppSettings.
                    if (isPremium) {
                        AdStorage.setPremium(getApplicationContext(), true);
                        upgradePremiumLayout.setVisibility(View.GONE);
                    }
                }

                // The helper is released after this single query; billingHelper is not used again
                // in this class.
                if (billingHelper != null) {
                    billingHelper.dispose();
                }
            }
        };

        // Both the billing exception and any other exception are printed and ignored, so the
        // screen works without purchase data.
        try {
            billingHelper.queryInventoryAsync(queryInventoryFinishedListener);
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the ads library with an app id, network, banner ids and the premium flag read
     * from AppSettings. It runs once per onCreate.
     */
    private void initAds() {
        AdsManager.with(this, "ca-app-pub-0000000000000000~0000000000")
                .setNetwork(AdNetwork.FACEBOOK)
                .setEnabled(true)
                .setPremium(AppSettings.getInstance().isPremium())
                .setBannerIds("ca-app-pub-0000000000000000/0000000000", "000000000000000_000000000000000")
                .init();
    }


    /**
     * The fingerprint row is made visible only when three checks pass: DeviceAdminHelper reports
     * support, USE_FINGERPRINT is granted, and hardware is detected. It is never hidden here, so
     * otherwise the row keeps its layout visibility.
     */
    private void checkFingerprintAvailability() {
        if (DeviceAdminHelper.isFingerprintSupported()) {

            // Fetched only after the support check, so the system service is not requested on
            // devices reported as unsupported.
            FingerprintManager fingerprintManager = (FingerprintManager) this.getSystemService(Context.FINGERPRINT_SERVICE);

            if (ActivityCompat.checkSelfPermission(SettingsActivity.this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {

                if (fingerprintManager.isHardwareDetected()) {
                    enableFingerprintLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    private void setupLockscreen() {

        // First launch only: this saves a default iOS-style PIN configuration, clears the
        // first-time flag, enables the lock screen, starts the controller and the app scan, and
        // refreshes the lock screen. Because the flag is cleared, none of this runs again on later
        // launches.
        if (AppPreferences.isFirstTime(getApplicationContext())) {
            //init default pin settings
            LockConfig config = LockConfig.createEmpty();
            config.setPinStyleType(PinStyle.IOS_STYLE);
            AppPreferences.savePinSettings(this, config);
            AppPreferences.setFirstTime(this, false);
            //enable lockscreen
            AppPreferences.setLockscreenEnabled(getApplicationContext(), true);
            LockScreenController.getInstance().start(this);

            //collect the installed apps
            new InstalledPackagesLoader(this).start();

            LockscreenUpdater.update(this);
        }
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of the named package at debug level. If
     * the package is not installed or the algorithm is unavailable, the exception is swallowed and
     * nothing is logged.
     */
    public void logKeyHashes(Context context) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.veara.ios11.locker",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest per signature, so each logged hash covers exactly one certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    private void initPermissionHelper() {

        // Registering this activity as the callback target makes permission outcomes arrive in
        // onGranted and onDenied.
        permissionHelper = new PermissionHelper.Builder(this)
                .setCallbacks(SettingsActivity.this)
                .build();
    }

    /**
     * Every field used by the click, switch and refresh paths is bound here. It must run before
     * any of them do.
     */
    private void bindViews() {

        rateAppLayout = findViewById(R.id.settings_rate_app_layout);
        lockscreenActiveLayout = findViewById(R.id.settings_lockscreen_active_layout);
        notificationsLayout = findViewById(R.id.settings_notifications_layout);
        musicLayout = findViewById(R.id.settings_music_layout);
        otherLockersLayout = findViewById(R.id.settings_lockscreen_other_lockers_layout);
        enablePinLayout = findViewById(R.id.settings_enable_pin_layout);
        changePinLayout = findViewById(R.id.settings_change_pin_layout);
        changePinStyleLayout = findViewById(R.id.settings_change_pin_style);
        changeEmailLayout = findViewById(R.id.settings_change_email);
        disableSystemLockLayout = findViewById(R.id.settings_disable_system_lock_screen);
        timeFormatLayout = findViewById(R.id.settings_time_format_layout);
        changeWallpaperLayout = findViewById(R.id.settings_change_wallpaper_layout);
        changeNotificationStyleLayout = findViewById(R.id.settings_change_notification_style_layout);
        changeFontLayout = findViewById(R.id.settings_change_text_font_layout);
        changeUnlockTextLayout = findViewById(R.id.settings_change_unlock_text);
        enableVibrationLayout = findViewById(R.id.settings_enable_vibration);
        upgradePremiumLayout = findViewById(R.id.activity_settings_upgrade_premium);
        quickReplyLayout = findViewById(R.id.settings_quick_reply);
        intruderSelfieLayout = findViewById(R.id.settings_intruder_selfie);
        moreSecurityLayout = findViewById(R.id.settings_more_security_options);
        enableFingerprintLayout = findViewById(R.id.settings_enable_fingerprint);

        featuresMenu = findViewById(R.id.settings_features_menu);
        // Slots 0 to 2 correspond to option1 to option3 in the remote config keys read by
        // loadRemoteConfig.
        featureOptionLayouts[0] = findViewById(R.id.settings_features_option1);
        featureOptionLayouts[1] = findViewById(R.id.settings_features_option2);
        featureOptionLayouts[2] = findViewById(R.id.settings_features_option3);
        featureOptionTexts[0] = findViewById(R.id.settings_features_option1txt);
        featureOptionTexts[1] = findViewById(R.id.settings_features_option2txt);
        featureOptionTexts[2] = findViewById(R.id.settings_features_option3txt);

        notificationsIndicator = findViewById(R.id.settings_notifications_indicator);
        musicIndicator = findViewById(R.id.settings_music_indicator);
        quickReplyIndicator = findViewById(R.id.settings_quick_reply_indicator);

        vibrationSwitch = findViewById(R.id.settings_enable_vibration_switch);
        lockscreenActiveSwitch = findViewById(R.id.settings_lockscreen_active_switch);
        pinSwitch = findViewById(R.id.settings_enable_pin_switch);
        fingerprintSwitch = findViewById(R.id.settings_enable_fingerprint_switch);

        rateAppLayout.setOnClickListener(this);
        lockscreenActiveLayout.setOnClickListener(this);
        notificationsLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        otherLockersLayout.setOnClickListener(this);
        enablePinLayout.setOnClickListener(this);
        changePinLayout.setOnClickListener(this);
        changePinStyleLayout.setOnClickListener(this);
        changeEmailLayout.setOnClickListener(this);
        disableSystemLockLayout.setOnClickListener(this);
        timeFormatLayout.setOnClickListener(this);
        changeWallpaperLayout.setOnClickListener(this);
        changeNotificationStyleLayout.setOnClickListener(this);
        changeFontLayout.setOnClickListener(this);
        changeUnlockTextLayout.setOnClickListener(this);
        enableVibrationLayout.setOnClickListener(this);
        upgradePremiumLayout.setOnClickListener(this);
        quickReplyLayout.setOnClickListener(this);
        intruderSelfieLayout.setOnClickListener(this);

        // The four switch observers route through onCheckStateChange; the row listeners above
        // route through onClick.
        lockscreenActiveSwitch.addSwitchObserver(this);
        vibrationSwitch.addSwitchObserver(this);
        pinSwitch.addSwitchObserver(this);
        fingerprintSwitch.addSwitchObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //hide the premium upgrade item if premium is enabled
        if (AppSettings.getInstance().isPremium()) {
            upgradePremiumLayout.setVisibility(View.GONE);
        }

        AppSettings.getInstance().updatePinLayoutVisibility(moreSecurityLayout);
        checkFingerprintAvailability();
        // The switch follows the stored fingerprint flag, which onCheckStateChange may have
        // cleared while FingerprintSetup was open.
        fingerprintSwitch.setChecked(AppSettings.getInstance().isFingerprintEnabled());

        refreshLockscreenSwitches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Reads the premium flag that queryPurchases writes to AdStorage. Non-premium
                // users see RateActivity on exit, and this activity finishes in both cases.
                if (!AdStorage.isPremium(getApplicationContext())) {//show rate before exit
                    startActivity(new Intent(this, RateActivity.class));
                    finish();
                } else {
                    finish();
                }
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Links the gallery pick started below to its case in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 113;

    public void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SettingsActivity.PICK_IMAGE_REQUEST);
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the clicked row's id; ids without a case, such as the more-security row,
        // are ignored.
        switch (view.getId()) {
            case R.id.activity_settings_upgrade_premium:
                openPremium();
                break;
            case R.id.settings_lockscreen_other_lockers_layout:
                startActivity(new Intent(this, OtherLockersActivity.class));
                break;
            case R.id.settings_rate_app_layout:
                startActivity(new Intent(this, RateActivity.class));
                break;
            case R.id.settings_lockscreen_active_layout:
                // The stored state is flipped first, then the switches are refreshed so the UI
                // matches it.
                AppSettings.getInstance().toggleLockscreen();
                refreshLockscreenSwitches();
                break;
            case R.id.settings_notifications_layout:
                openNotificationSettings();
                break;
            case R.id.settings_quick_reply:
                startActivity(new Intent(this, QuickReplySettings.class));
                break;
            case R.id.settings_music_layout:
                openMusicSettings();
                break;
            case R.id.settings_enable_vibration:
                AppSettings.getInstance().toggleVibration();
                refreshLockscreenSwitches();
                break;
            case R.id.settings_time_format_layout:
                openTimeFormat();
                break;
            case R.id.settings_change_unlock_text:
                SettingsDialogs.showUnlockTextDialog(this);
                break;
            case R.id.settings_disable_system_lock_screen:
                // Opens the system screen for changing the device lock, rather than a screen
                // inside this app.
                startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                break;
            case R.id.settings_change_wallpaper_layout:
                // requestPermission returns true when READ_EXTERNAL_STORAGE is already granted,
                // and the dialog opens at once. Otherwise the dialog is opened later from
                // onGranted with PermissionResult.WALLPAPER.
                if (permissionHelper.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        PermissionResult.WALLPAPER))
                    showWallpaperDialog();
                break;
            case R.id.settings_change_text_font_layout:
                showFontDialog();
                break;
            case R.id.settings_change_notification_style_layout:
                showNotificationStyleDialog();
                break;
            case R.id.settings_enable_pin_layout:
                togglePin();
                break;
            case R.id.settings_change_pin_layout:
                // Started for result with 112, the same request code the PIN switch uses.
                startActivityForResult(new Intent(this, PinActivity.class), 112);
                break;
            case R.id.settings_intruder_selfie:
                startActivity(new Intent(this, IntruderSelfieSettings.class));
                break;
            case R.id.settings_change_pin_style:
                startActivity(new Intent(this, KeypadStyleActivity.class));
                break;
            case R.id.settings_change_email:
                startActivity(new Intent(this, RecoveryEmail.class));
                break;
        }
    }

    /**
     * Decides whether music listener access is already granted. Where the music service is
     * supported it asks MusicService; otherwise, where the remote controller is supported, it asks
     * NotificationRemoteControllerService. If neither is supported, access counts as granted.
     * Granted shows a toast; missing access opens the system listener settings.
     */
    private void openMusicSettings() {
        boolean listenerEnabled = false;
        if (DeviceAdminHelper.isMusicServiceSupported()) {
            listenerEnabled = MusicService.isListenerEnabled(getApplicationContext());
        } else if (DeviceAdminHelper.isRemoteControllerSupported()) {
            if (NotificationRemoteControllerService.isListenerEnabled2(getApplicationContext())) {
                listenerEnabled = true;
            } else {
                listenerEnabled = false;
            }
        } else {
            listenerEnabled = true;
        }

        if (listenerEnabled) {
            Toast.makeText(this, "Music Player is on", Toast.LENGTH_LONG).show();
        } else {
            openListenerSettings();
        }
    }

    /**
     * Permission is assumed when notification listeners are unsupported. Otherwise
     * NotificationService must be enabled before the notification settings screen opens; if not,
     * the user is sent to the system listener settings.
     */
    private void openNotificationSettings() {
        boolean gotPermission = true;
        if (DeviceAdminHelper.isNotificationListenerSupported()) {
            if (!NotificationService.isListenerEnabled(getApplicationContext())) {
                gotPermission = false;
            }
        }

        if (gotPermission) {
            startActivity(new Intent(this, NotificationSettingsActivity.class));
        } else {
            openListenerSettings();
        }
    }

    /**
     * Uses notification listener settings where supported and falls back to accessibility settings
     * elsewhere.
     */
    private void openListenerSettings() {
        if (DeviceAdminHelper.isNotificationListenerSupported()) {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } else {
            startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
        }
    }

    private void openTimeFormat() {
        // The dialog is given the current 24-hour setting so it can start with that choice.
        SettingsDialogs.showTimeFormatDialog(this, AppSettings.getInstance().is24HourFormat());
    }

    /**
     * If a PIN is enabled it is disabled at once. Otherwise PinActivity is opened to set one. The
     * refresh below runs before PinActivity returns, so onResume refreshes again when the user
     * comes back.
     */
    private void togglePin() {
        if (AppSettings.getInstance().isPinEnabled()) {
            AppSettings.getInstance().disablePin();
        } else {
            startActivity(new Intent(this, PinActivity.class));
        }
        refreshLockscreenSwitches();
        AppSettings.getInstance().updatePinLayoutVisibility(moreSecurityLayout);
    }

    private void refreshLockscreenSwitches() {
        // The argument order is fixed by AppSettings.updateSwitches; the sixth slot receives null
        // here.
        AppSettings.getInstance().updateSwitches(lockscreenActiveSwitch, notificationsIndicator, pinSwitch, musicIndicator,
                vibrationSwitch, null, quickReplyIndicator);
    }

    private void showWallpaperDialog() {
        // Choice index 0 opens premium wallpapers, 1 preloaded wallpapers and 2 the gallery; -1
        // means no item is preselected.
        new MaterialDialog.Builder(this)
                .title(R.string.change_wallpaper)
                .autoDismiss(true)
                .items(R.array.change_wallpaper_array)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                openPremiumWallpapers();
                                break;
                            case 1:
                                openPreloadedWallpapers();
                                break;
                            case 2:
                                pickImageFromGallery();
                                break;
                        }
                        // Returning true accepts the choice, and autoDismiss closes the dialog.
                        return true;
                    }
                }).show();
    }


    private void openPreloadedWallpapers() {
        Intent intent = new Intent(this, PreloadedWallpapersActivity.class);
        // Premium and standard wallpapers share one activity and request code 114; only the Tier
        // extra differs.
        intent.putExtra("wallpaper.resource", Tier.STANDARD);
        startActivityForResult(intent, 114);
    }

    private void openPremium() {
        analytics.logEvent("premium_menu_click", null);
        startActivity(new Intent(this, InAppBilling.class));
    }

    private void openPremiumWallpapers() {
        Intent intent = new Intent(this, PreloadedWallpapersActivity.class);
        intent.putExtra("wallpaper.resource", Tier.PREMIUM);
        startActivityForResult(intent, 114);
    }

    private void showNotificationStyleDialog() {
        // The dialog preselects the stored style, defaulting to index 1. Indices 0 to 2 are free.
        // A higher index, such as 4, is applied only for premium users; anyone else is sent to the
        // purchase screen and the style stays unchanged.
        new MaterialDialog.Builder(this)
                .title(R.string.change_notification)
                .autoDismiss(true)
                .items(R.array.change_notifiacation_style_array)
                .itemsCallbackSingleChoice(AppPreferences.getNotificationStyle(this, 1), new MaterialDialog.ListCallbackSingleChoice() {

                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The position in the list resource is used as the enum ordinal, so the
                        // array order must match NotificationStyle.
                        NotificationStyle style = NotificationStyle.values()[which];
                        if (which <= 2) {
                            AppSettings.getInstance().setNotificationStyle(style);
                        } else {
                            if (AppSettings.getInstance().isPremium()) {
                                AppSettings.getInstance().setNotificationStyle(style);
                            } else {
                                openPremium();
                            }
                        }
                        return true;
                    }
                })
                .show();
    }

    private void showFontDialog() {
        // Preselects the stored font, defaulting to index 1. Any choice is saved without a premium
        // check, and the lock screen is redrawn at once through LockscreenUpdater.
        new MaterialDialog.Builder(this)
                .title(R.string.change_font)
                .autoDismiss(true)
                .items(R.array.change_font_array)
                .itemsCallbackSingleChoice(AppPreferences.getTextFont(this, 1), new MaterialDialog.ListCallbackSingleChoice() {

                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Like the notification style, the list position is mapped to the FontType
                        // ordinal, so both orders must agree.
                        FontType type = FontType.values()[which];
                        AppSettings.getInstance().setFontType(type);
                        LockscreenUpdater.update(SettingsActivity.this);
                        return true;
                    }
                })
                .show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PICK_IMAGE_REQUEST:
                    Analytics.logEvent(getApplicationContext(), "WALLPAPER GALLERY");
                    // The Uri of the chosen image becomes the crop source.
                    Uri imageUri = data.getData();
                    cropWallpaper(imageUri);
                    break;
                case 1919:
                    // The rate dialog opens before the cropped image is saved; both happen in the
                    // same call.
                    showRateDialog();
                    handleCropResult(data);
                    break;
            }
        }
    }


    /**
     * Builds a dialog from a custom layout with a transparent window background. The rate button
     * opens the app's own store page, trying the market scheme first and the web page second, and
     * then marks the app as rated. The later button only dismisses the dialog.
     */
    public void showRateDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.new_rate_dialog, null);

        TextViewWithFont btnRate = layout.findViewById(R.id.rate_dialog_button_rate);
        TextViewWithFont btnLater = layout.findViewById(R.id.rate_dialog_button_later);

        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                // The rated flag is set once the store page has been launched; whether a rating
                // was actually left is not known here.
                AdStorage.setRated(getApplicationContext(), true);
            }
        });

        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });

        dialogBuilder.setView(layout);
        rateDialog = dialogBuilder.create();
        // Called after create, because the window exists only once the dialog has been created.
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.show();

    }

    /**
     * Starts UCrop activity for cropping wallpaper into complete screen view
     */
    public void cropWallpaper(Uri imageUri) {
        // The crop output always goes to the same file, "wallpaper" in the ioslock folder on
        // external storage, so each crop overwrites the previous one. The aspect ratio and maximum
        // size both come from the display; for example, a 1080 by 1920 screen gives a 9:16 crop of
        // at most 1080 by 1920 pixels.
        String rootPath = Environment.getExternalStorageDirectory().toString();
        File imagesFolder = new File(Environment.getExternalStorageDirectory() + "/ioslock");
        if (!imagesFolder.exists()) {
            imagesFolder.mkdir();
        }

        Uri destinationUri = Uri.fromFile(new File(rootPath + "/ioslock", "wallpaper"));
        UCrop.Options options = new UCrop.Options();
        int resColor = ContextCompat.getColor(this, R.color.ucrop_toolbar);
        options.setToolbarColor(resColor);
        options.setStatusBarColor(resColor);
        options.setActiveWidgetColor(resColor);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int w = DisplayUtils.getWidth(display);
        int h = DisplayUtils.getHeight(display);

        UCrop.of(imageUri, destinationUri)
                .withAspectRatio(w, h).withMaxResultSize(w, h).withOptions(options)
                .start(SettingsActivity.this, 1919);
    }

    /**
     * Reads the crop output Uri; if it is null, nothing is changed. Otherwise it applies the
     * wallpaper and stores its Uri string. Because every crop writes the same file, Picasso's
     * cache entry for that Uri is invalidated so the old image is not shown.
     */
    private void handleCropResult(Intent data) {
        Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null) {

            WallpaperUtils.setWallpaper(this, resultUri.toString());
            AppPreferences.setWallpaperImage(this, resultUri.toString());
            Picasso.with(this).invalidate(resultUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are passed on to the helper, which decides between onGranted and onDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the helper, which calls onGranted or onDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onGranted(String[] permissions, PermissionResult result) {
        switch (result) {
            case WALLPAPER:
                showWallpaperDialog();
                break;
        }
    }

    @Override
    public void onDenied(String[] permissions, PermissionResult result) {
        // Denial is only logged, so the wallpaper dialog simply does not open.
        Log.e("permissions", "denied");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged.
        Log.e("Settings", "onConnectionFailed: " + connectionResult.getErrorMessage());
    }

    @Override
    public void onCheckStateChange(RMSwitch baseSwitchButton, boolean checked) {
        switch (baseSwitchButton.getId()) {
            case R.id.settings_lockscreen_active_switch:
                AppSettings.getInstance().toggleLockscreen();
                break;
            case R.id.settings_enable_vibration_switch:
                AppSettings.getInstance().setVibrationEnabled(checked);
                break;
            case R.id.settings_enable_fingerprint_switch:
                // With a fingerprint enrolled, enabling it disables the PIN, updates the security
                // row and unchecks the PIN switch, then stores the flag. Without one,
                // FingerprintSetup is opened and the flag stays false until the user comes back.
                if (checked) {
                    if (hasFingerprintEnrolled()) {
                        AppSettings.getInstance().disablePin();
                        AppSettings.getInstance().updatePinLayoutVisibility(moreSecurityLayout);
                        pinSwitch.setChecked(false);
                        AppSettings.getInstance().setFingerprintEnabled(true);
                    } else {
                        startActivityForResult(new Intent(SettingsActivity.this, FingerprintSetup.class), fingerprintRequestCode);
                        AppSettings.getInstance().setFingerprintEnabled(false);
                    }
                } else {
                    AppSettings.getInstance().setFingerprintEnabled(false);
                }
                break;
            // Turning the PIN on clears fingerprint first, then opens PinActivity with the same
            // request code as the change-PIN row.
            case R.id.settings_enable_pin_switch:
                Log.e(logTag, "pin: " + checked);
                if (!checked) {
                    AppSettings.getInstance().disablePin();
                    AppSettings.getInstance().updatePinLayoutVisibility(moreSecurityLayout);
                } else {
                    AppSettings.getInstance().setFingerprintEnabled(false);
                    startActivityForResult(new Intent(this, PinActivity.class), 112);
                }
                break;
        }
    }

    /**
     * Returns true only when USE_FINGERPRINT is granted, at least one fingerprint is enrolled, and
     * the keyguard is secure. Without the permission it returns false without asking the
     * fingerprint manager.
     */
    private boolean hasFingerprintEnrolled() {
        boolean hasEnrolledFingerprints = false;
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
            hasEnrolledFingerprints = fingerprintManager.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure();
        }

        return hasEnrolledFingerprints;
    }


}
