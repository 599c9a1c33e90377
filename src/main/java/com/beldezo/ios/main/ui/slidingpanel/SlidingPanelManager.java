/*
 * Connects the sliding control panel to device settings and services. The constructor registers
 * this object as the panel's action and app listener. It then reads the current wifi, bluetooth
 * (when an adapter exists), airplane, brightness, rotation and ringer states into the panel. The
 * broadcast receivers it registers keep the wifi and bluetooth toggles current until the
 * unregister methods are called. Panel callbacks change audio streams, settings, radios or the
 * torch and push the resulting state back to the view. The open callbacks build intents through
 * SystemIntents and hand them to the IntentLauncher, which must be set with setIntentLauncher
 * before any of them fires.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.OverlayPermissions;
import com.beldezo.ios.main.ui.view.NewSlidingPanelView;

public class SlidingPanelManager implements NewSlidingPanelView.SlidingPanelListener, NewSlidingPanelView.AppLaunchListener {

    private Context context;
    private AudioManager audioManager;

    private WifiManager wifiManager;
    private NewSlidingPanelView panelView;
    private String tag = "SlidingPanelManager";
    /**
     * True only after enableFlashlight has actually lit the torch; toggleFlashlight reads it to
     * choose between on and off.
     */
    private boolean flashlightOn = false;
    // camera kept open while the torch is on (pre-Marshmallow)
    private Camera torchCamera;
    /**
     * Null until setIntentLauncher runs; onAirplaneToggle and every open callback call launch on
     * it directly.
     */
    private IntentLauncher intentLauncher;

    /**
     * Listen to wifi state changes so we can update the wifi toggle
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Network broadcasts carry no wifi state; the manager's current state is used then.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, wifiManager.getWifiState());
            updateWifiState(wifiState);
        }
    };

    /**
     * Listen to bluetooth state changes so we can update the bluetooth toggle
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing EXTRA_STATE falls back to STATE_OFF, which shows the toggle off.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                updateBluetoothState(state);
            }
        }
    };

    /**
     * Must be called before the panel can fire onAirplaneToggle or any open callback.
     */
    public void setIntentLauncher(IntentLauncher launcher){
        this.intentLauncher = launcher;
    }

    /**
     * Launches the intents requested from the panel.
     */
    public interface IntentLauncher {
        void launch(Intent intent);
    }

    /**
     * Listeners are attached before init so the view is wired before init pushes the initial
     * states into it; the receivers that init registers are paired with unregisterWifiReceiver and
     * unregisterBluetoothReceiver.
     */
    public SlidingPanelManager(Context context, NewSlidingPanelView panelView) {
        this.context = context;
        this.panelView = panelView;

        panelView.setSlidingPanelActionListener(this);
        panelView.setSlidingPanelAppsListener(this);
        init();
    }

    private void init(){
        // Assigned first because syncVolumeAndDnd, at the end of init, and every audio callback
        // use it.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initWifi();
        initBluetooth();
        syncAirplaneMode();
        syncAutoBrightness();
        syncScreenRotation();
        syncVolumeAndDnd();
    }

    private void syncAutoBrightness() {
        // Any mode other than automatic, including a missing setting read as manual, shows the
        // toggle off.
        boolean enabled = Settings.System.getInt( context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

        panelView.setAutoBrightessState(enabled);
    }
    private void syncVolumeAndDnd() {
        boolean allStreamsZero = allStreamsZero(audioManager);
        boolean isRingerOn = isRingerOn(audioManager);

        // Only the ringer mode decides the do-not-disturb indicator, and silent shows it on.
        panelView.setDndStatus(isSilent(audioManager));
    }

    /**
     * Sync airplane mode
     *
     * @see #updateAirplaneMode(boolean)
     */
    private void syncAirplaneMode() {
        updateAirplaneMode(isAirplaneModeOn());
    }

    /**
     * Sync wifi radio on/off
     *
     * @see #updateWifiState(int)
     */
    private void initWifi() {
        // Assigned before the receiver is registered, because the receiver falls back to
        // wifiManager when a broadcast carries no state.
        wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        updateWifiState(wifiManager.getWifiState());
        // Unregistered through unregisterWifiReceiver.
        registerWifiReceiver();
    }

    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();

        // Listen to various wifi related events
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.EXTRA_WIFI_STATE);
        // The receiver runs updateWifiState for each matching broadcast, so the toggle also
        // follows radio changes made outside the panel.
        context.registerReceiver(wifiStateReceiver, filter);
    }

    private void initBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without bluetooth has no adapter, so its receiver is never registered;
        // unregisterBluetoothReceiver applies the same check.
        if (adapter != null){
            updateBluetoothState(adapter.getState());
            registerBluetoothReceiver();
        }
    }

    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();

        // Listen to bluetooth state changed events
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bluetoothStateReceiver, filter);
    }

    /**
     * Check if airplane mode is on across API levels.
     *
     * @return true if airplane mode is on
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isAirplaneModeOn() {
        boolean on;
        // Before API 17 the flag is stored in Settings.System and from then on in Settings.Global;
        // a missing value reads as 0, meaning off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            on = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            on = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }

        return on;
    }

    private void updateWifiState(int state) {
        // Only disabled and disabling show the toggle off; enabling, enabled and unknown all show
        // it on, so the toggle turns on as soon as the radio starts enabling.
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_DISABLING:
                panelView.setWifiState(false);
                break;
            default:
                panelView.setWifiState(true);
                break;
        }
    }

    private void updateBluetoothState(int state) {
        // Turning on already counts as on; turning off, off and any other value show the toggle
        // off.
        switch (state) {
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_ON:
                panelView.setBluetoothState(true);
                break;
            default:
                panelView.setBluetoothState(false);
                break;
        }
    }

    private void updateAirplaneMode(boolean enabled) {
        panelView.setAirplaneModeState(enabled);
    }

    private void syncScreenRotation() {
        // Mode 0 is shown as rotation enabled; toggleRotation switches between 0 and 1.
        boolean enabled = AppPreferences.getAutoRotateMode(context) == 0;
        panelView.setScreenRotationState(enabled);
    }


    /**
     * Mutes each stream, keeping its volume for restoreVolumes. The ringer is then set to silent.
     */
    private void silenceAll() {
        // ADJUST_MUTE exists only from API 23, which is why applyDnd calls this method only on
        // Marshmallow and later.
        audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_MUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // Silent ringer mode is what isSilent reads, so toggleDnd then sees do-not-disturb as on.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Reverses silenceAll stream by stream and sets the ringer to normal, so a ringer that was on
     * vibrate before ends up normal.
     */
    private void restoreVolumes() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * The pre-Marshmallow half of applyDnd; it changes only the stream mute flags and leaves the
     * ringer mode as it was.
     */
    private void muteAll() {
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
        audioManager.setStreamMute(AudioManager.STREAM_DTMF, true);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
    }

    /**
     * Clears the mute flags that muteAll set, again leaving the ringer mode unchanged.
     */
    private void unmuteAll() {
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
        audioManager.setStreamMute(AudioManager.STREAM_DTMF, false);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
        audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
    }

    /**
     * Silent when the ringer mode is silent, as silenceAll leaves it; vibrate counts as ringer on.
     */
    private boolean isSilent( AudioManager audioManager) {
        return !isRingerOn(audioManager);
    }

    /**
     * True only when all five streams that silenceAll touches report volume 0; the ring stream is
     * not checked.
     */
    private boolean allStreamsZero(AudioManager audioManager) {
        return audioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0
                && audioManager.getStreamVolume(AudioManager.STREAM_DTMF) == 0
                && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
                && audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0
                && audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) == 0;
    }

    private boolean isRingerOn(AudioManager audioManager) {
        int ringerMode = audioManager.getRingerMode();
        Log.e(tag, "ringer mode: " + ringerMode);
        return ringerMode != AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * Apply any changes related to do not disturb state
     *
     * @param applied true to silence the streams, false to turn them back on
     */
    private void applyDnd(boolean applied) {
        // API 23 and later mute through adjustStreamVolume and also switch the ringer mode; older
        // versions use setStreamMute only.
        if (applied) {
            // turn off volume for alarm, dtmf, music, notification and system streams
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                silenceAll();
            } else {
                muteAll();
            }
        } else {
            // turn the streams back on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ) {
                restoreVolumes();
            } else {
                unmuteAll();
            }
        }
    }

    /**
     * Toggle auto brightness on/off
     */
    private void toggleAutoBrightness() {
        // check permissions
        if (OverlayPermissions.canWriteSettings(context)) {
            // check current auto brightness state
            if (Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                // Enable auto brightness

                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

                // Reached when the mode was manual or unset; the slider moves to the midpoint, 127
                // / 255 ≈ 0.498, but no brightness value is written.
                panelView.setAutoBrightessState(true);
                panelView.setBrightnessLevel(127 / 255.0f);
            } else {
                // Disable auto brightness
                Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

                panelView.setAutoBrightessState(false);
            }
        }
    }

    /**
     * Disable auto brightness
     */
    private void disableAutoBrightness() {
        // Does nothing without write-settings permission; in that case setBrightness's own
        // permission check also skips the brightness write.
        if (OverlayPermissions.canWriteSettings(context)) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

            panelView.setAutoBrightessState(false);
        }
    }

    private void refreshVolumeLevel() {
        // Uses the ring stream only, as a 0..1 fraction of its maximum: volume 5 of a maximum of 7
        // gives about 0.714.
        float level = audioManager.getStreamVolume(AudioManager.STREAM_RING) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        panelView.setVolumeLevel(level);
    }

    @Override
    public void toggleDnd() {
        // quiet mode toggled
        boolean applyDnd = !isSilent(audioManager);
        // An audible ringer leads to silencing and an already silent one to restoring; the panel
        // is then given the new state directly instead of re-reading it.
        applyDnd(applyDnd);
        panelView.setDndStatus(applyDnd);
    }

    @Override
    public void onWifiToggle() {
        toggleWifi();
    }

    private void toggleWifi() {
        boolean enabled = wifiManager.isWifiEnabled();
        // setWifiEnabled only requests the change, and wifiStateReceiver updates the toggle as the
        // radio moves through its states.
        wifiManager.setWifiEnabled(!enabled);

        panelView.setWifiState(enabled);
    }

    @Override
    public void onAirplaneToggle() {
        // an app cannot switch airplane mode, so show the wireless settings
        intentLauncher.launch(SystemIntents.wirelessSettingsIntent());
    }

    @Override
    public void onAutoBrightnessToggle() {

        toggleAutoBrightness();
    }

    @Override
    public void onBluetoothToggle() {
        // bluetooth toggled
        toggleBluetooth();
    }

    private void toggleBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // a device without bluetooth has no adapter to toggle
        if (adapter == null) return;
        // on, so turn it off
        if (adapter.isEnabled())
        {
            adapter.disable();
        }
        // off so turn it on
        else {
            adapter.enable();
        }

        // The adapter may not have finished switching at this point; bluetoothStateReceiver
        // updates the toggle again as the switch completes.
        panelView.setBluetoothState(adapter.isEnabled());
    }

    @Override
    public void toggleRotation() {
        // Mode 1 becomes 0 and any other value becomes 1; the panel shows rotation as on for mode
        // 0.
        if(AppPreferences.getAutoRotateMode(context) == 1)
            AppPreferences.setAutoRotateMode(context, 0);
        else
            AppPreferences.setAutoRotateMode(context, 1);

        panelView.setScreenRotationState(AppPreferences.getAutoRotateMode(context) == 0);
        if (OverlayPermissions.canWriteSettings(context)) {
            // Mode 0 writes ACCELEROMETER_ROTATION = 1 and mode 1 writes 0; without write-settings
            // permission only the stored preference and the panel change.
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                    AppPreferences.getAutoRotateMode(context) == 0 ? 1 : 0);
        }
    }

    @Override
    public void syncVolume() {
        // refresh volume level
        refreshVolumeLevel();
    }

    @Override
    public void syncBrightness() {
        // refresh brightness level
        refreshBrightnessLevel();
    }

    private void refreshBrightnessLevel() {
        // A missing setting reads as 127, and the level is brightness / 255, so 204 becomes 0.8.
        int deviceBrightness = Settings.System.getInt( context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 127);
        float level = (deviceBrightness / 255.0f);

        panelView.setBrightnessLevel(level);
    }

    @Override
    public void setVolume(int volume) {
        // The input is inverted: volume 25 with a ring maximum of 7 gives (75 / 100) * 7 = 5.25,
        // truncated to 5; volume 100 gives 0 and volume 0 gives the maximum.
        int percentageVolume = (int) (((100.0f - volume) / 100) * audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        audioManager.setStreamVolume(AudioManager.STREAM_RING, percentageVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    @Override
    public void setBrightness(int currentBrightness) {
        // Also inverted: 40 gives 0.6 * 255 = 153, 0 gives 255 and 100 gives 0.
        int percentageBrightness = (int) (((100.0f - currentBrightness) / 100) * 255);
        Log.e(tag, "onBrightnessChanged: " + percentageBrightness);

        // ensure we're not using auto brightness
        disableAutoBrightness();

        // set the brightness
        if (OverlayPermissions.canWriteSettings(context)) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, percentageBrightness);
        }
    }

    @Override
    public void toggleFlashlight() {
        Log.e(tag, "onFlashlightClicked: " + flashlightOn);
        // Without camera permission the call does nothing, and neither the flag nor the panel
        // changes.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (!flashlightOn) {
                Log.e(tag, "enableFlashlight");
                // enableFlashlight sets flashlightOn only once the torch is lit.
                enableFlashlight();

                // Shows off when enableFlashlight failed, because flashlightOn is still false in
                // that case.
                panelView.setFlashLightStatus(flashlightOn);
            } else {
                Log.e(tag, "disable");
                disableFlashlight();
                // Cleared even when disableFlashlight caught an exception, so the next tap tries
                // to turn the torch on again.
                flashlightOn = false;

                panelView.setFlashLightStatus(false);
            }
        }
    }

    /**
     * Turn the flashlight on
     */
    public void enableFlashlight() {
        Log.d(tag, "Enable flash light");

        // Marshmallow and later use CameraManager torch mode, which needs no open camera. Older
        // versions open a Camera, set torch flash mode and start a preview, keeping the camera in
        // torchCamera until disableFlashlight releases it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cam = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                // The torch is set on the first camera id, assumed to have a flash; a device
                // without a camera has no id, and the torch stays off.
                String[] cameraIds = cam.getCameraIdList();
                if (cameraIds.length > 0) {
                    cam.setTorchMode(cameraIds[0], true);
                    flashlightOn = true;
                }
            } catch (CameraAccessException e) {
                Log.e(tag, "camera: " + e.getMessage());
            }
        } else {
            try {
                // Camera.open takes the first back-facing camera; any failure here leaves
                // flashlightOn false.
                Camera cam = Camera.open();
                // Stored before the camera is configured, so that disableFlashlight has the handle
                // it needs to stop and release it.
                torchCamera = cam;
                Camera.Parameters camParameters = cam.getParameters();
                camParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cam.setParameters(camParameters);
                cam.startPreview();
                flashlightOn = true;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Turn the flashlight off
     */
    private void disableFlashlight(){
        Log.d(tag, "disableFlashlight");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            CameraManager cam = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
            try {
                // Turns off the torch on the same first camera id that enableFlashlight used.
                cam.setTorchMode(cam.getCameraIdList()[0],false);
            } catch (CameraAccessException e) {

            }
        }
        else
        {
            try {
                Camera cam = torchCamera;
                // The field is cleared before the release, so a second call finds null and does
                // nothing.
                torchCamera = null;
                if(cam != null)
                {
                    cam.stopPreview();
                    cam.release();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Pairs with the registration made in the constructor; a second call makes unregisterReceiver
     * throw IllegalArgumentException.
     */
    public void unregisterWifiReceiver() {
        context.unregisterReceiver(wifiStateReceiver);
    }

    public void unregisterBluetoothReceiver() {
        // registered only when the device has an adapter
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            context.unregisterReceiver(bluetoothStateReceiver);
        }
    }



    @Override
    public void openStopwatch() {
        // SystemIntents uses ACTION_SET_TIMER from KitKat on and ACTION_SET_ALARM before it.
        intentLauncher.launch(SystemIntents.timerIntent());
    }

    @Override
    public void openCalculator() {
        // calculatorIntent returns null when neither the calculator category nor a package-name
        // match finds an app, and that null is passed on to launch.
        intentLauncher.launch(SystemIntents.calculatorIntent(context));
    }

    @Override
    public void openCamera() {
        intentLauncher.launch(SystemIntents.cameraIntent());
    }

    @Override
    public void openCalendar() {
        // Views the calendar at the current time, built as CalendarContract's content URI plus
        // time/ and the current milliseconds.
        intentLauncher.launch(SystemIntents.calendarIntent());
    }

    @Override
    public void openSettings() {
        intentLauncher.launch(SystemIntents.settingsIntent());
    }

    @Override
    public void openNavigation() {
        // A view intent on a maps web URL; the system chooses which app handles it.
        intentLauncher.launch(SystemIntents.mapsIntent());
    }

    @Override
    public void openAlarm() {
        intentLauncher.launch(SystemIntents.alarmIntent());
    }

    @Override
    public void openLockScreen() {
        // Opens this app's own SettingsActivity rather than a system screen.
        intentLauncher.launch(SystemIntents.settingsActivityIntent(context));
    }
}
