package com.beldezo.ios.main.ui.settings.tutorial.manual;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.caldano.lockscreentemplate.preferences.DeviceAdminHelper;
import com.caldano.lockscreentemplate.preferences.OverlayPermissions;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.view.DotIndicator;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;

public class ManualConfigurationActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = ManualConfigurationActivity.class.getSimpleName();
    private ViewFlipper viewFlipper;
    private DotIndicator dotIndicator;
    private ImageView toolbarImage;
    private int[] toolbarImages = new int[]{
            R.drawable.toolbar_img_1,
            R.drawable.toolbar_img_2,
            R.drawable.toolbar_img_3,
            R.drawable.toolbar_img_4,
            R.drawable.toolbar_img_5,
            R.drawable.toolbar_img_6,
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_configuration);

        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals("AUTOMATIC_CONFIGURATION_FAILED")) {
                new MaterialDialog.Builder(this)
                        .title("Automatic configuration error")
                        .contentColor(ContextCompat.getColor(this, R.color.black))
                        .titleColor(ContextCompat.getColor(this, R.color.black))
                        .content("Sorry, there was problem when using automatic configuration. Please use manual configuration method.")
                        .positiveText("Ok")
                        .positiveColor(ContextCompat.getColor(this, R.color.ios_green))
                        .autoDismiss(true)
                        .show();

            }
        }

        initViews();
    }

    private void initViews() {
        toolbarImage = findViewById(R.id.toolbar_image);
        dotIndicator = findViewById(R.id.manual_configuration_dot_indicator);
        Picasso.with(this).load(R.drawable.toolbar_img_1).fit().centerCrop().into(toolbarImage);

        viewFlipper = findViewById(R.id.manual_configuration_view_flipper);
        viewFlipper.setOutAnimation(this, R.anim.slide_out_left);
        viewFlipper.setInAnimation(this, R.anim.slide_in_right);
        TextViewWithFont buttonDrawOverlay = findViewById(R.id.manual_configuration_button_draw_overlay);
        TextViewWithFont buttonSettings = findViewById(R.id.manual_configuration_button_settings);
        TextViewWithFont buttonLocation = findViewById(R.id.manual_configuration_button_location);
        TextViewWithFont buttonNotifications = findViewById(R.id.manual_configuration_button_notifications);
        TextViewWithFont buttonCamera = findViewById(R.id.manual_configuration_button_camera);
        TextViewWithFont buttonFinish = findViewById(R.id.manual_configuration_button_finish);

        buttonDrawOverlay.setOnClickListener(this);
        buttonSettings.setOnClickListener(this);
        buttonLocation.setOnClickListener(this);
        buttonNotifications.setOnClickListener(this);
        buttonCamera.setOnClickListener(this);
        buttonFinish.setOnClickListener(this);
    }

    public void showNextStep() {
        viewFlipper.showNext();
        dotIndicator.nextPage();
        showToolbarImage(dotIndicator.getPage());
    }

    private void showToolbarImage(int page) {
        if (page < toolbarImages.length) {
            Picasso.with(this).load(toolbarImages[page]).fit().centerCrop().into(toolbarImage);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.manual_configuration_button_draw_overlay:
                requestOverlayPermission();
                break;
            case R.id.manual_configuration_button_settings:
                requestWriteSettings();
                break;
            case R.id.manual_configuration_button_location:
                requestLocationPermission();
                break;
            case R.id.manual_configuration_button_notifications:
                checkNotificationAccess();
                break;
            case R.id.manual_configuration_button_camera:
                requestCameraPermission();
                break;
            case R.id.manual_configuration_button_finish:
                finishWithSettings();
                break;
        }

    }

    private void finishWithSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
    }

    private void checkNotificationAccess() {
        boolean enabled = (!DeviceAdminHelper.isNotificationListenerAvailable() || NotificationService.isListenerEnabled(getApplicationContext()));
        if (enabled) {
            showNextStep();
        } else {
            openNotificationSettings();
            showNextStep();
        }
    }

    private void openNotificationSettings() {
        if (DeviceAdminHelper.isNotificationListenerAvailable()) {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } else {
            startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
        }
    }

    /**
     * Request permission to draw overlays
     */
    public void requestOverlayPermission() {
        if(!OverlayPermissions.canDrawOverlays(getApplicationContext())) {
            startActivityForResult(
                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())),
                    7654);
        } else {
            showNextStep();
        }
    }

    /**
     * Request permission to write system settings
     */
    public void requestWriteSettings() {
        if(!OverlayPermissions.canWriteSettings(getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 7653);
        } else {
            showNextStep();
        }
    }

    /**
     * Request coarse location
     */
    public void requestLocationPermission() {
        if(!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 7652);
        } else {
            showNextStep();
        }
    }
    
    public void requestCameraPermission() {
        if (!hasPermission(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 7651);
        } else {
            showNextStep();
        }
    }

    /**
     * Check if permission is granted
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 7653:
                if(OverlayPermissions.canWriteSettings(getApplicationContext())) {
                    showNextStep();
                }
                break;
            case 7654:
                if(OverlayPermissions.canDrawOverlays(getApplicationContext())) {
                    showNextStep();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 7651:
                // camera permission
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        showNextStep();
                    }
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
            case 7652:
                // location permission
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showNextStep();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
