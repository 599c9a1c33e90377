/*
 * Started service that fetches Firebase Remote Config once, with defaults from a local XML
 * resource, and activates the fetched values when the fetch succeeds. onStartCommand triggers the
 * fetch and returns at once. The completion listener then stops the service whether the fetch
 * succeeded or not.
 */
package com.beldezo.ios.helpers.ads.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.veara.lock.screen.ios11.R;

public class SynchroniseFirebaseRemoteService extends Service {

  private FirebaseRemoteConfig remoteConfig;

  /**
   * Set only in the completion listener, to 0 after a successful fetch and 2 after an unsuccessful
   * one; it starts at 0.
   */
  private int fetchState;

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    Log.e("Firebase", "onStartCommand");

    fetchRemoteConfig();

    return START_NOT_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  private int fetchRemoteConfig() {
    Log.e("Firebase", "remote");
    try {
      remoteConfig = FirebaseRemoteConfig.getInstance();
      remoteConfig.setDefaults(R.xml.remote_config_defaults);

      if (remoteConfig != null) {
        // 3600 is the cache expiration in seconds, so a fetch within an hour of the last one may
        // be served from the cache.
        remoteConfig.fetch(3600)
            .addOnCompleteListener(new OnCompleteListener<Void>() {
              @Override public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                  Log.e("Firebase", "success");
                  remoteConfig.activateFetched();
                  fetchState = 0;
                  stopSelf();
                } else {
                  stopSelf();
                  fetchState = 2;
                }
              }
            })
            .addOnFailureListener(new OnFailureListener() {
              @Override public void onFailure(Exception e) {
                Log.e("Firebase", "failure", e);
              }
            })
            .addOnSuccessListener(new OnSuccessListener<Void>() {
              @Override public void onSuccess(Void v) {
                Log.e("Firebase", "success");
              }
            });
      }
      // The fetch is asynchronous, so the value read here may come from an earlier completion
      // rather than this fetch.
      Log.e("Firebase", "getRemoteData: " + fetchState);
      return fetchState;
    } catch (NullPointerException e) {
      Log.e("Firebase", "NullPointerException", e);
      // A null during setup is reported with the same value, 2, as a failed fetch.
      return 2;
    }
  }
}
