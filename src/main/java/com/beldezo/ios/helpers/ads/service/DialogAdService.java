/*
 * Started service that fetches one dialog ad, downloads its icon to external storage, and stores
 * the ad as JSON through AdStorage. onStartCommand reads a user key from manifest metadata, then
 * chains four steps: formatting the response URL, decoding and saving the icon, building an
 * AdItem, and serializing it. Network and file work run on the io scheduler, and results arrive on
 * the main thread. Success and failure both unsubscribe and stop the service. START_NOT_STICKY
 * means the system does not recreate it after killing it.
 */
package com.beldezo.ios.helpers.ads.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.beldezo.ios.helpers.ads.network.AdApiClient;
import com.beldezo.ios.helpers.ads.network.AdItem;
import com.beldezo.ios.helpers.ads.network.DialogAdResponse;
import com.beldezo.ios.main.util.AdStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DialogAdService extends Service {

  public final static String TAG = DialogAdService.class.getSimpleName();

  /**
   * Held so the success and error callbacks can unsubscribe the chain they run in.
   */
  private Subscription subscription;

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public int onStartCommand(Intent intent, int flags, final int startId) {
    Log.d(TAG, "started");
    try {
      ApplicationInfo appInfo = getPackageManager()
          .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      // getInt returns 0 when the key is absent; a manifest without any metaData bundle makes this
      // line throw NullPointerException, caught below.
      Integer userKey = appInfo.metaData.getInt("user_key");

      subscription =
          AdApiClient.getInstance()
              .api
              .fetchDialogAd(getApplicationContext().getPackageName(), userKey)
              .map(new Func1<DialogAdResponse, DialogAdResponse>() {
                @Override public DialogAdResponse call(DialogAdResponse dialogAdResponse) {
                  return DialogAdResponse.copyWithFormattedUrl(dialogAdResponse);
                }
              })
              .map(new Func1<DialogAdResponse, AdItem>() {
                @Override public AdItem call(DialogAdResponse dialogAdResponse) {
                  String path;
                  try {
                    // Any failure in downloading, decoding or saving becomes a RuntimeException,
                    // which routes the chain to the error callback, so no ad is stored.
                    Bitmap icon = BitmapFactory.decodeStream(
                        (InputStream) new URL(dialogAdResponse.getIcon()).getContent());

                    Log.e("BITMAP", "B: " + icon);
                    path = saveBitmap(icon, "icon.jpeg");
                    icon.recycle();
                  } catch (Exception e) {
                    throw new RuntimeException("Unable to get and create icon");
                  }
                  return new AdItem(dialogAdResponse.getOn(), dialogAdResponse.getTitle(),
                      dialogAdResponse.getText(), dialogAdResponse.getUrl(), path);
                }
              })
              .map(new Func1<AdItem, String>() {
                @Override public String call(AdItem item) {
                  return new Gson().toJson(item);
                }
              })
              .compose(this.<String>ioMainTransformer())
              .subscribe(new Action1<String>() {
                @Override public void call(String json) {
                  Log.d(TAG, "success");

                  AdStorage.saveDialogAd(getApplicationContext(), json);
                  subscription.unsubscribe();
                  stopSelf();
                }
              }, new Action1<Throwable>() {
                @Override public void call(Throwable throwable) {
                  Log.d(TAG, "Getting ad failed:", throwable);
                  subscription.unsubscribe();
                  stopSelf();
                }
              });
    } catch (PackageManager.NameNotFoundException | NullPointerException e) {
      e.printStackTrace();
      if (subscription != null && !subscription.isUnsubscribed()) {
        subscription.unsubscribe();
      }
      stopSelf();
    }

    return START_NOT_STICKY;
  }

  <T> Single.Transformer<T, T> ioMainTransformer() {
    // Upstream work runs on io threads, downstream callbacks on the Android main thread.
    return new Single.Transformer<T, T>() {
      @Override public Single<T> call(Single<T> tSingle) {
        return tSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      }
    };
  }

  private String saveBitmap(Bitmap bitmap, String fileName) {

    // The icon goes to a fixed folder on shared external storage, so each fetched ad replaces the
    // previous icon.jpeg.
    File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Northwind");
    folder.mkdirs();
    File iconFile = new File(folder, fileName);

    if (iconFile.exists()) {
      iconFile.delete();
    }
    try (FileOutputStream out = new FileOutputStream(iconFile)) {
      // Quality 100 has no effect on lossless PNG; a false return means the bitmap was not
      // written, and that is turned into an error.
      if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
        throw new IOException("Icon not written");
      }
      out.flush();
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }

    // A failed write throws, so the caller stores no ad; the path is returned only for a saved icon.
    return iconFile.getAbsolutePath();
  }
}
