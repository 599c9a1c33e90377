/*
 * Control-center panel that inflates new_sliding_content into itself, binds its app tiles,
 * brightness and volume bars and connection view, and routes user actions out to two host
 * listeners. SlidingPanelListener receives system toggles, bar progress and sync requests;
 * AppLaunchListener receives requests to open apps. State flows the other way through the
 * set...State and set...Level methods, which only push host values into the child views. The click
 * and progress handlers call the listeners directly, so both must be set before the panel takes
 * input.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veara.lock.screen.ios11.R;

public class NewSlidingPanelView extends RelativeLayout implements View.OnClickListener, IosStyleSeekBar.ProgressChangedListener, RoundCutLayout.ConnectionViewListener {

    private RoundCutLayout connectionsView;
    private IosStyleSeekBar brightnessBar;
    private IosStyleSeekBar volumeBar;
    private AppLaunchListener appLaunchListener;
    private SlidingPanelListener slidingPanelListener;
    private ControlCenterAppIcon rotateIcon;
    private LinearLayout lockScreenButton;
    private ControlCenterAppIcon flashlightIcon;
    private ControlCenterAppIcon stopwatchIcon;
    private ControlCenterAppIcon calculatorIcon;
    private ControlCenterAppIcon disturbIcon;
    private ControlCenterAppIcon cameraIcon;
    private ControlCenterAppIcon calendarIcon;
    private ControlCenterAppIcon settingsIcon;
    private ControlCenterAppIcon navigationIcon;
    private ControlCenterAppIcon alarmIcon;
    private String tag = "NewSlidingPanelView";

    public NewSlidingPanelView(Context context) {
        super(context);
        inflateLayout();

    }


    public NewSlidingPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public NewSlidingPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Passing this as the root attaches the inflated children to this layout; bindViews must run
     * afterwards because its findViewById calls search those children.
     */
    private void inflateLayout() {
        inflate(getContext(), R.layout.new_sliding_content, this);
        bindViews();
    }


    /**
     * Binding all views from the content view
     */
    private void bindViews() {
        // Every id here must exist in the layout: findViewById returns null otherwise, and the
        // setOnClickListener calls below would throw a NullPointerException.
        this.connectionsView = this.findViewById(R.id.connectionsControlsView);
        this.rotateIcon = this.findViewById(R.id.control_rotate);
        this.disturbIcon = this.findViewById(R.id.control_disturb);
        this.lockScreenButton = this.findViewById(R.id.control_lockscreen);
        this.flashlightIcon = this.findViewById(R.id.control_flashlight);
        this.stopwatchIcon = this.findViewById(R.id.control_stopwatch);
        this.calculatorIcon = this.findViewById(R.id.control_calculator);
        this.cameraIcon = this.findViewById(R.id.control_camera);
        this.calendarIcon = this.findViewById(R.id.control_calendar);
        this.settingsIcon = this.findViewById(R.id.control_settings);
        this.navigationIcon = this.findViewById(R.id.control_navigation);
        this.alarmIcon = this.findViewById(R.id.control_alarm);
        this.rotateIcon.setOnClickListener(this);
        this.disturbIcon.setOnClickListener(this);
        this.lockScreenButton.setOnClickListener(this);
        this.flashlightIcon.setOnClickListener(this);
        this.stopwatchIcon.setOnClickListener(this);
        this.calculatorIcon.setOnClickListener(this);
        this.cameraIcon.setOnClickListener(this);
        this.calendarIcon.setOnClickListener(this);
        this.settingsIcon.setOnClickListener(this);
        this.navigationIcon.setOnClickListener(this);
        this.alarmIcon.setOnClickListener(this);

        // Both bars report to this one object, and onProgressChanged tells them apart by view id.
        this.brightnessBar = this.findViewById(R.id.control_brightness);
        this.volumeBar = this.findViewById(R.id.control_volume);

        this.connectionsView.setConnectionViewListener(this);
        this.brightnessBar.setOnProgressChangedListener(this);
        this.volumeBar.setOnProgressChangedListener(this);
    }

    /**
     * Setting the action listener also asks it to sync both levels; the syncs run in posted
     * runnables, so they happen later on the UI thread, after this assignment.
     */
    public void setSlidingPanelActionListener(SlidingPanelListener listener) {
        this.slidingPanelListener = listener;
        refreshBrightness();
        refreshVolume();
    }

    public void setSlidingPanelAppsListener(AppLaunchListener listener) {
        this.appLaunchListener = listener;
    }

    /**
     * These connection setters only update the connection view; the panel itself does not call the
     * listener here, so host updates are not sent back as toggles.
     */
    public void setWifiState(boolean isWifiEnabled) {
        this.connectionsView.setWifiEnabled(isWifiEnabled);
    }

    public void setBluetoothState(boolean isBluetoothEnabled) {
        this.connectionsView.setBluetothEnabled(isBluetoothEnabled);
    }

    public void setAirplaneModeState(boolean isAirplaneModeEnabled) {
        this.connectionsView.setAirplaneModeEnabled(isAirplaneModeEnabled);
    }

    public void setAutoBrightessState(boolean isAutoBrightnessEnabled) {
        this.connectionsView.setAutobrightessEnabled(isAutoBrightnessEnabled);
    }

    public void setScreenRotationState(boolean enabled) {
        this.rotateIcon.setState(enabled);
    }

    public void setDndStatus(boolean enabled) {
        this.disturbIcon.setState(enabled);
    }

    public void setVolumeLevel(float level) {
        // Before the bar's first draw, setLevel keeps the level for that draw.
        this.volumeBar.setLevel(level);
    }

    /**
     * setLevel places the split at (1 - level) of the bar's height: on a 400 px bar, level 0.75
     * puts the split at 100 px, leaving the lower 300 px white.
     */
    public void setBrightnessLevel(float level) {
        this.brightnessBar.setLevel(level);
    }

    /**
     * Posted to the bar so the sync runs on the UI thread after layout; a level that comes before
     * the bar's first draw is kept for it.
     */
    public void refreshBrightness() {
        brightnessBar.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when it is posted, so it must
                // be set by then.
                slidingPanelListener.syncBrightness();
            }
        });
    }

    /**
     * Same deferred sync as refreshBrightness, posted to the volume bar.
     */
    public void refreshVolume() {
        volumeBar.post(new Runnable() {
            @Override
            public void run() {
                slidingPanelListener.syncVolume();
            }
        });
    }

    public void setFlashLightStatus(boolean enabled) {
        this.flashlightIcon.setState(enabled);
    }

    @Override
    public void onClick(View view) {

        // Rotation, do-not-disturb and flashlight go to slidingPanelListener as toggles; the other
        // tiles go to appLaunchListener; unknown ids are ignored.
        switch (view.getId()) {
            case R.id.control_rotate:
                slidingPanelListener.toggleRotation();
                break;
            case R.id.control_disturb:
                slidingPanelListener.toggleDnd();
                break;
            case R.id.control_lockscreen:
                appLaunchListener.openLockScreen();
                break;
            case R.id.control_flashlight:
                slidingPanelListener.toggleFlashlight();
                break;
            case R.id.control_stopwatch:
                appLaunchListener.openStopwatch();
                break;
            case R.id.control_calculator:
                appLaunchListener.openCalculator();
                break;
            case R.id.control_camera:
                appLaunchListener.openCamera();
                break;
            case R.id.control_calendar:
                appLaunchListener.openCalendar();
                break;
            case R.id.control_settings:
                appLaunchListener.openSettings();
                break;
            case R.id.control_navigation:
                appLaunchListener.openNavigation();
                break;
            case R.id.control_alarm:
                appLaunchListener.openAlarm();
                break;
            default:
                break;
        }

    }

    /**
     * Touch down and up are ignored; only drag moves, reported through onProgressChanged, change a
     * level.
     */
    @Override
    public void onTouchDown(View v) {

    }

    @Override
    public void onProgressChanged(View v, int progress) {

        // Progress is the touch y over the bar height times 100, clamped to 0..100: on a 400 px
        // bar, y = 100 gives 25, and y = -20 gives 0.
        switch (v.getId()) {

            case R.id.control_brightness:
                slidingPanelListener.setBrightness(progress);
                break;

            case R.id.control_volume:
                slidingPanelListener.setVolume(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTouchUp(View v) {

    }

    /**
     * Connection taps are only forwarded; the shown state changes when the host calls the matching
     * set...State method.
     */
    @Override
    public void onWifiClick() {
        slidingPanelListener.onWifiToggle();
    }

    @Override
    public void onAirplaneModeClick() {
        slidingPanelListener.onAirplaneToggle();
    }

    @Override
    public void onAutobrightnessClick() {
        slidingPanelListener.onAutoBrightnessToggle();
    }

    @Override
    public void onBluetoothClick() {
        slidingPanelListener.onBluetoothToggle();
    }


    /**
     * Implemented by the host: toggles come from tile clicks, the two sync calls from
     * refreshBrightness and refreshVolume, and setVolume and setBrightness receive progress values
     * from 0 to 100.
     */
    public interface SlidingPanelListener {
        public void toggleRotation();

        public void toggleFlashlight();

        public void toggleDnd();

        public void syncBrightness();

        public void syncVolume();

        public void onWifiToggle();

        public void onBluetoothToggle();

        public void onAirplaneToggle();

        public void onAutoBrightnessToggle();

        public void setVolume(int progress);

        public void setBrightness(int progress);
    }

    /**
     * One method per app tile, each called from onClick when its tile is tapped.
     */
    public interface AppLaunchListener {

        public void openLockScreen();

        public void openStopwatch();

        public void openCalculator();

        public void openCamera();

        public void openCalendar();

        public void openSettings();

        public void openNavigation();

        public void openAlarm();

    }


}
