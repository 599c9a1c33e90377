package com.beldezo.ios.remotecontroller;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the music back-ends that run as services.
 */
public class RemoteControlHelper {

    /**
     * Starts NotificationRemoteControllerService (RemoteController, Android 4.4) with the album
     * cover size it asks for.
     */
    public static void start(Context context, int width, int height) {
        Intent intent = new Intent(context, NotificationRemoteControllerService.class);
        // NotificationRemoteControllerService reads the size under these key names, so both sides
        // must change together.
        intent.putExtra("extra:album_cover_width", width);
        intent.putExtra("extra:album_cover_height", height);
        context.startService(intent);
    }

    public static void stop(Context context) {
        // Stops only the RemoteController back-end; MusicService is left running.
        context.stopService(new Intent(context, NotificationRemoteControllerService.class));
    }

    /**
     * Starts MusicService (media sessions, Android 5.0 and up), which attaches to the active
     * session in onStartCommand.
     */
    public static void attachListener(Context context) {
        // If MusicService is already running, this only delivers another onStartCommand.
        context.startService(new Intent(context, MusicService.class));
    }
}
