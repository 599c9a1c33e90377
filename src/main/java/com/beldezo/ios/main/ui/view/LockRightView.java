/*
 * Builds the right-hand lock screen page. It inflates its layout into itself and gives the blur
 * layer a wallpaper view to blur. Once the panel's posted runnable runs, it creates a sliding
 * panel manager. Intents the panel asks to launch are forwarded to the lock screen controller. On
 * detach, pending handler work is dropped and the panel's Wi-Fi and Bluetooth receivers are
 * unregistered.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldano.lockscreentemplate.interfaces.LockScreenController;
import com.beldezo.ios.main.ui.slidingpanel.SlidingPanelManager;
import com.veara.lock.screen.ios11.R;

public class LockRightView extends RelativeLayout implements SlidingPanelManager.IntentLauncher {

    private final LockScreenController controller;
    private final Handler handler = new Handler();
    private View lockView;
    private BlurringRelaltiveLayout blurView;
    private SlidingPanelManager slidingPanel;

    private View wallpaperView;
    private boolean pending = false;

    public LockRightView(Context context, LockScreenController controller) {
        super(context);
        // inflateLayout runs before controller is assigned. Nothing in it reads controller, and
        // the panel manager that can call launch is only created later, in a posted runnable.
        inflateLayout();
        this.controller = controller;
    }

    public void setWallpaperView(ImageView view) {
        wallpaperView = view;

        if(blurView==null)
            Log.e("BL", "blurView: null");
        if(view==null)
            Log.e("BL", "wallpaperview: null");

        blurView.setBlurredView(view);
    }

    private void inflateLayout() {
        lockView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_lock_right, this);
        blurView = lockView.findViewById(R.id.lock_right_blur);
        setupSlidingPanel();
    }

    private void setupSlidingPanel(){
        final NewSlidingPanelView panel = lockView.findViewById(R.id.sliding_content);
        // Creation is deferred until the posted runnable runs on the main thread. Until then
        // slidingPanel stays null, which is why releasePanel checks for null.
        panel.post(new Runnable() {
            @Override
            public void run() {
                slidingPanel = new SlidingPanelManager(getContext(), panel);
                slidingPanel.setIntentLauncher(LockRightView.this);
            }
        });
    }

    private void releasePanel(){
        if(slidingPanel!=null){
            slidingPanel.unregisterWifiReceiver();
            slidingPanel.unregisterBluetoothReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        releasePanel();
        super.onDetachedFromWindow();
    }

    @Override
    public void launch(Intent intent) {
        controller.launchIntent(intent);
    }
}
