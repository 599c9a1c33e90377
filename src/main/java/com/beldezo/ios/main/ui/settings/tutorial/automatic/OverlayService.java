package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;

public class OverlayService extends Service {

    private static final String TAG = OverlayService.class.getSimpleName();
    private WindowManager windowManager;
    private View overlayView;
    private TextViewWithFont progressText;

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showOverlay();
        registerActions();
        return START_NOT_STICKY;
    }

    private void registerActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TutorialAction.SYSTEM_SETTINGS.name());
        intentFilter.addAction(TutorialAction.NOTIFICATIONS.name());
        intentFilter.addAction(TutorialAction.MUSIC.name());
        intentFilter.addAction(TutorialAction.LOCATION.name());
        intentFilter.addAction(TutorialAction.CAMERA.name());
        intentFilter.addAction(TutorialAction.DISABLE.name());
        intentFilter.addAction(TutorialAction.UNKNOWN.name());
        registerReceiver(receiver, intentFilter);
    }

    private void removeOverlay() {
        if (windowManager != null && overlayView != null) {
            if (overlayView.isAttachedToWindow()) {
                windowManager.removeView(overlayView);
            }
        }
        stopSelf();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "action: " + intent.getAction());
            if (intent.getAction().equals(TutorialAction.SYSTEM_SETTINGS.name())) {
                Log.e(TAG, "SYSTEM_SETTINGS");
                progressText.setText("20%");
            }

            if (intent.getAction().equals(TutorialAction.NOTIFICATIONS.name())) {
                Log.e(TAG, "NOTIFICATIONS");
                progressText.setText("44%");
            }

            if (intent.getAction().equals(TutorialAction.MUSIC.name())) {
                Log.e(TAG, "MUSIC");
                progressText.setText("71%");
            }

            if (intent.getAction().equals(TutorialAction.LOCATION.name())) {
                Log.e(TAG, "LOCATION");
                progressText.setText("84%");
            }

            if (intent.getAction().equals(TutorialAction.CAMERA.name())) {
                Log.e(TAG, "CAMERA");
                progressText.setText("92%");
            }

            if (intent.getAction().equals(TutorialAction.DISABLE.name())) {
                openSettings();
                removeOverlay();
                stopSelf();
            }

            if (intent.getAction().equals(TutorialAction.UNKNOWN.name())) {
                removeOverlay();
            }
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void showOverlay() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;

        overlayView = inflater.inflate(R.layout.auto_tutorial_overlay_service, null);
        ImageView backgroundImage = overlayView.findViewById(R.id.overlay_service_background);
        progressText = overlayView.findViewById(R.id.overlay_service_progress);

        Picasso.with(this).load(R.drawable.toolbar_img_6).fit().centerCrop().into(backgroundImage);

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayView, params);
    }
}
