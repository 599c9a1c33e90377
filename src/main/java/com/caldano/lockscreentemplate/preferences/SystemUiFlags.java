package com.caldano.lockscreentemplate.preferences;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Flags and window parameters of the windows drawn over everything (the lock and the quick reply).
 */
public class SystemUiFlags {

    /**
     * Full screen: status and navigation bars hidden, content laid out behind them.
     */
    public static int getFlags() {
        // LAYOUT_STABLE with the LAYOUT_ flags keeps the content in place as bars show and hide.
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    public static int getImmersiveFlags() {
        // With STICKY, a swipe shows the bars briefly and they hide again without the flags being
        // cleared.
        return getFlags() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * A full-screen, focusable overlay window (the keyboard can show in it): TYPE_SYSTEM_ERROR
     * below O, which covers the keyguard, TYPE_APPLICATION_OVERLAY from O on.
     */
    @SuppressWarnings("deprecation")
    public static WindowManager.LayoutParams overlayParams() {
        // From O, apps must use TYPE_APPLICATION_OVERLAY; TYPE_SYSTEM_ERROR is refused there.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        // Without FLAG_NOT_FOCUSABLE the window takes focus and the keyboard; ADJUST_RESIZE
        // shrinks it above the keyboard.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        return params;
    }
}
