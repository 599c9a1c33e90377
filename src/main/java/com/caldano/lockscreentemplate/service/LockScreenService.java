/*
 * Runs as a started, unbound service that shows the lock screen when the display turns off and
 * keeps it out of the way during phone calls. onCreate builds one LockScreenView, hands it to two
 * receivers, prepares a partial wake lock and registers the receivers plus a call-state listener,
 * which onDestroy undoes. On screen off the service briefly holds the CPU, marks the lock
 * suspended and shows it if enabled. CallStateListener hides the lock when a call starts and
 * restores it when the call ends.
 */
package com.caldano.lockscreentemplate.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.IntentKeys;
import com.caldano.lockscreentemplate.preferences.LockScreenController;
import com.caldano.lockscreentemplate.receiver.LockReadyReceiver;
import com.caldano.lockscreentemplate.receiver.ScreenOffReceiver;
import com.caldano.lockscreentemplate.ui.view.LockScreenView;

public class LockScreenService extends Service implements ScreenOffReceiver.ScreenOffListener {
    /////////////////////////////////////////////////////////////////////////////
    // Constants
    /////////////////////////////////////////////////////////////////////////////

    private static final String TAG = LockScreenService.class.getCanonicalName();
    private static final String WAKE_LOCK_TAG = TAG + ".WAKE_LOCK_TAG";
    /**
     * Guards writes to lockSuspended; CallStateListener reads the volatile field without it.
     */
    private static final Object LOCK = new Object();

    /////////////////////////////////////////////////////////////////////////////
    // Fields
    /////////////////////////////////////////////////////////////////////////////

    private LockScreenView lockScreenView;
    private ScreenOffReceiver screenReceiver;
    private LockReadyReceiver screenActionReceiver;

    private PowerManager.WakeLock wakeLock;
    private BroadcastReceiver receiver;

    private TelephonyManager telephonyManager;
    private CallStateListener callStateListener;

    /**
     * Static, so it is shared across instances and holds from onScreenOff until a later call ends;
     * volatile makes a write on one thread visible to the reading thread.
     */
    private static volatile boolean lockSuspended;

    /////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    /////////////////////////////////////////////////////////////////////////////

    public static void setLockSuspended(boolean lockSuspended) {
        synchronized (LOCK) {
            LockScreenService.lockSuspended = lockSuspended;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");

        lockScreenView = new LockScreenView(this);
        screenReceiver = new ScreenOffReceiver(this, lockScreenView);
        screenActionReceiver = new LockReadyReceiver(lockScreenView);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off; it is acquired only with a
        // timeout, in onScreenOff.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);

        registerScreenReceiver();
        registerScreenActionReceiver();

        //register call state listener
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        // Calls onCallStateChanged on each call-state change until onDestroy passes LISTEN_NONE.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY below lets the system restart the service with a null intent, hence the
        // null check; an intent whose disable_lock extra is true stops the service.
        if (intent != null) {
            if (intent.getBooleanExtra("disable_lock", false)) {
                Log.d(TAG, "stop self");
                stopSelf();
            }
        }

        return START_STICKY;
    }

    private void registerScreenReceiver() {
        registerReceiver(screenReceiver, IntentKeys.screenOffFilter());
    }

    private void registerScreenActionReceiver() {
        registerReceiver(screenActionReceiver, IntentKeys.screenActionFilter());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Removes any foreground notification and has no effect when the service is not in the
        // foreground.
        stopForeground(true);
        if ((telephonyManager != null) && (callStateListener != null)) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Each unregister goes through unregisterReceiverSafely, so a receiver that is null or not
        // registered, such as screenReceiver during a call, does not stop the rest of teardown.
        unregisterReceiverSafely(receiver);
        unregisterReceiverSafely(screenReceiver);
        unregisterReceiverSafely(screenActionReceiver);
        // The lock may already have timed out after its 5 seconds, and releasing an unheld wake
        // lock throws, so it is released only while held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }


    /////////////////////////////////////////////////////////////////////////////
    // Utilities
    /////////////////////////////////////////////////////////////////////////////

    private void unregisterReceiverSafely(BroadcastReceiver receiver) {
        // Logs and drops any exception from unregisterReceiver, such as IllegalArgumentException
        // for a receiver that is not registered.
        try {
            unregisterReceiver(receiver);
        } catch (Exception ex) {
            Log.i(TAG, "unregisterReceiver has thrown an exception");
            Log.i(TAG, ex.getMessage());
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // Broadcast receivers
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void onScreenOff() {
        // The timeout lets the lock release itself after 5000 ms, so no matching release call is
        // needed here.
        wakeLock.acquire(5000); //5 seconds

        // Marks the lock as pending, so that when a call ends CallStateListener knows to show it
        // again.
        setLockSuspended(true);
        AppPreferences.setRootLayoutVisible(getApplicationContext(), true);
        // The flag is read at each screen off, so a settings change takes effect without
        // restarting the service.
        if (AppPreferences.isLockscreenEnabled(getApplicationContext())) {
            LockScreenController.getInstance().showLock(getApplicationContext());
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // Call state listener
    /////////////////////////////////////////////////////////////////////////////

    public final class CallStateListener extends PhoneStateListener {
        /**
         * Tracks whether a call is under way. For example, RINGING sets it true and hides the
         * lock, OFFHOOK then does nothing, and IDLE resets it, shows the lock if suspended and
         * re-registers the receiver.
         */
        private boolean inCall = false;

        @Override
        public synchronized void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "Phone:: CALL_STATE_IDLE");
                    if (inCall) {
                        inCall = false;
                        if (lockSuspended && AppPreferences.isLockscreenEnabled(getApplicationContext())) {
                            LockScreenController.getInstance().showLock(getApplicationContext());
                        }
                        try {
                            // Registers with a plain ACTION_SCREEN_OFF filter rather than the
                            // IntentKeys.screenOffFilter() used in onCreate; a failure is logged
                            // so the state change still completes.
                            registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
                        } catch (Exception ex) {
                            Log.i(TAG, "registerReceiver has thrown an exception at [call state changed => CALL_STATE_IDLE]");
                            Log.i(TAG, ex.getMessage());
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i(TAG, "Phone:: CALL_STATE_OFFHOOK");
                    if (!inCall) {
                        // Broadcasts ACTION_HIDE_LOCK and hides the lock through the controller,
                        // then unregisters the screen-off receiver so that turning the screen off
                        // mid-call does not bring the lock back.
                        sendBroadcast(new Intent(IntentKeys.ACTION_HIDE_LOCK));
                        inCall = true;
                        LockScreenController.getInstance().hideLock(getApplicationContext());
                        unregisterReceiverSafely(screenReceiver);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i(TAG, "Phone:: CALL_STATE_RINGING");
                    if (!inCall) {
                        // Takes the same steps as OFFHOOK: whichever state comes first does the
                        // hiding, and the other finds inCall already true.
                        sendBroadcast(new Intent(IntentKeys.ACTION_HIDE_LOCK));
                        inCall = true;
                        LockScreenController.getInstance().hideLock(getApplicationContext());
                        unregisterReceiverSafely(screenReceiver);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
