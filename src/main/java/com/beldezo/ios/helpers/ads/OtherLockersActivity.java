/*
 * Shows a full-screen pager of promotional images whose image and link addresses come from a
 * remote JSON config, and opens the store listing for the image on screen when the select button
 * is tapped. The first LoadImagesTask fetches the config and downloads images 0 to lastIndex. When
 * a scroll settles on the newest loaded image, another task downloads the next one and appends it.
 * The tasks and the scroll listener share lastLoadedIndex, images and the adapter. The adapter is
 * made only once lastLoadedIndex equals lastIndex. A progress dialog covers each load and is
 * dismissed when it ends or the activity pauses.
 */
package com.beldezo.ios.helpers.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.debug.log.DebugLog;
import com.veara.lock.screen.ios11.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class OtherLockersActivity extends Activity {

    ProgressDialog progressDialog;
    /**
     * Highest index the first load downloads, so with 1 it fetches two images, 0 and 1.
     */
    int lastIndex = 1;
    /**
     * Index of the newest downloaded image; the value 0 also selects the first-load path in
     * doInBackground.
     */
    int lastLoadedIndex = 0;

    /**
     * Raw config values, each a list of addresses joined by "::"; entry i of imageUrls and of
     * linkUrls belong to the same page.
     */
    String imageList = "";
    String urlList = "";
    String[] imageUrls = null;
    String[] linkUrls = null;

    LoadImagesTask loadTask;
    List<Drawable> images;

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    ImagePagerAdapter adapter;
    private ViewPager pager;
    private Button selectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        images = new ArrayList<Drawable>();

        // onPreExecute runs inside execute, so the progress dialog appears before the layout is
        // set; the pager is used only later, in onPostExecute.
        loadTask = new LoadImagesTask(this);
        setProgressBarIndeterminateVisibility(true);
        loadTask.execute("");

        // Must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_fullscreen_interstitial);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        pager = findViewById(R.id.dialog_android_pager);

        selectButton = findViewById(R.id.dialog_android_btn_select);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // With lastLoadedIndex 1 after the first load, a fling settling on page 1 fetches
                // image 2 and appends it as page 2.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    if (lastLoadedIndex == pager.getCurrentItem()) {
                        reloadImages();
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

    }

    /**
     * Tries the store app through the market scheme; if no activity handles it, opens the web
     * address of the same listing.
     */
    public void openInMarket(String packagename) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
        }
    }

    @SuppressLint("NewApi")
    private void loadRemoteConfig() {

        try {

            // Lifts the thread policy checks for the calling thread before the blocking fetch;
            // this method runs from the task's doInBackground.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            JSONObject json = JsonFetcher.fetchJson("https://lockers.example/selfpromo/interstitiallockers.php");

            // A null result leaves imageUrls and linkUrls as they were.
            if (json != null) {
                try {
                    imageList = json.getString("img");
                    urlList = json.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example "a::b" splits into two addresses, "a" and "b".
                imageUrls = imageList.split("::");
                linkUrls = urlList.split("::");
            }


        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), "Problem with Internet connection", Toast.LENGTH_LONG).show();
                }
            });
            DebugLog.trace();
            finish();
        }
    }

    /**
     * Each call makes a new task, because an AsyncTask instance runs only once.
     */
    void reloadImages() {
        setProgressBarIndeterminateVisibility(true);
        loadTask = new LoadImagesTask(this);
        loadTask.execute("");
    }

    /**
     * An inner class, so it reads and writes the activity's images, lastLoadedIndex, adapter and
     * progressDialog directly.
     */
    class LoadImagesTask extends AsyncTask<String, String, String> {

        Context context;

        public LoadImagesTask(Context context) {
            this.context = context;
        }


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread; the dialog is closed in onPostExecute or in onPause.
            progressDialog = ProgressDialog.show(context, getResources().getString(R.string.please_wait),getResources().getString(R.string.loading));
        }


        @Override
        protected String doInBackground(String... args) {

            //Loop for downloading different images
            if (lastLoadedIndex == 0) {
                loadRemoteConfig();
                // Downloads pages 0 through lastIndex in order and appends each on this worker
                // thread, since no adapter is yet bound to the list on this path.
                for (int i = 0; i <= lastIndex; i++) {
                    try {
                        URL url = new URL(imageUrls[i]);
                        // For an http address getContent yields the response stream, which
                        // createFromStream decodes into a drawable.
                        InputStream content = (InputStream) url.getContent();
                        Drawable d = Drawable.createFromStream(content, null);
                        content.close();
                        images.add(d);
                        // Advanced only after an image is added, so a failed download leaves it at
                        // the last one that succeeded.
                        lastLoadedIndex = i;
                    } catch (Exception e) {
                        DebugLog.trace();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Problem with Internet connection", Toast.LENGTH_LONG).show();
                            }
                        });

                        finish();
                    }
                }
            } else {
                // Later loads add at most one image, and only while lastLoadedIndex+1 is still a valid
                // index into imageUrls.
                if (lastLoadedIndex + 1 < imageUrls.length) {
                    try {
                        URL url = new URL(imageUrls[lastLoadedIndex + 1]);
                        InputStream content = (InputStream) url.getContent();
                        final Drawable d = Drawable.createFromStream(content, null);
                        content.close();
                        // The pager already shows the adapter over this list, so the image is added
                        // on the UI thread together with the adapter's notice.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                images.add(d);
                                adapter.notifyDataSetChanged();
                            }
                        });
                        lastLoadedIndex++;
                    } catch (Exception e) {
                        Log.e("OtherLockers", "doInBackground: " + e.getMessage());
                        finish();
                    }

                }
            }
            return "0";
        }


        @Override
        protected void onPostExecute(String args) {
            try {
                setProgressBarIndeterminateVisibility(false);
                if(progressDialog!=null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                Log.e("Loaded", Integer.toString(lastLoadedIndex));

                // The adapter is built only when the first load reached lastIndex; later loads
                // move lastLoadedIndex past it and reuse the existing adapter.
                if (lastLoadedIndex == lastIndex) {
                    Log.e("OtherLockers", "onPostExecute: ");
                    adapter = new ImagePagerAdapter(getBaseContext(), images);
                    pager.setAdapter(adapter);
                }
                DebugLog.trace();
                adapter.notifyDataSetChanged();
            } catch (IllegalArgumentException e) {
                DebugLog.trace();
                Log.e("OtherLockers", "onPostExecute: "+e.getMessage());
                finish();
            } catch (Exception e) {
                DebugLog.trace();
                Log.e("OtherLockers", "onPostExecute: "+e.getMessage());

                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Problem with Internet connection", Toast.LENGTH_LONG).show();
                    }
                });
                finish();
            }

            if (linkUrls != null) {

                if (pager == null || linkUrls.length == 0)
                    return;

                // The tapped button opens the store listing whose address has the same index as
                // the page on screen.
                selectButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openInMarket(linkUrls[pager.getCurrentItem()]);
                    }
                });
            }
        }
    }

    //Just for closing it in safe manner
    @Override
    public void onPause() {
        // Dismissing here keeps the dialog from outliving the paused window, and clearing the
        // field makes onPostExecute skip it.
        super.onPause();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
}
