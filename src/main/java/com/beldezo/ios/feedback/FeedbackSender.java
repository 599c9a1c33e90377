/*
 * Posts one feedback entry as a URL-encoded form on a worker thread and reports whether it
 * succeeded to the FeedbackCallback that created the task. The constructor casts the given context
 * to FeedbackCallback, so the caller must implement it. onPreExecute calls onSendStarted, and
 * onPostExecute passes the boolean from sendForm to onResult, both on the UI thread.
 */
package com.beldezo.ios.feedback;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class FeedbackSender extends AsyncTask {

    /**
     * Content type of the request body; the values are encoded as UTF-8 to match.
     */
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    public interface FeedbackCallback {
        void onResult(boolean result);

        void onSendStarted();
    }

    FeedbackCallback listener;
    private WeakReference<Context> contextRef;

    @Override
    protected Object doInBackground(Object[] params) {
        // The caller's String[] is passed straight through as the varargs array, so the cast
        // holds; it must hold option, description and email in that order.
        return sendForm((String[]) params);
    }

    public FeedbackSender(Context context) {
        listener = (FeedbackCallback) context;

        contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        listener.onSendStarted();
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Boolean) result);
    }

    /**
     * Returns false if encoding or the request throws IOException, or the server answers with an
     * error status.
     */
    protected Boolean sendForm(String... params) {

        // Starts true and is only ever set to false, so any failing step below makes the whole
        // send report failure.
        boolean result = true;

        String option = params[0];
        String description = params[1];
        String email = params[2];

        String postData = "";
        try {
            // Each value is URL-encoded as UTF-8 under a fixed field name; for example the option
            // "index: 0" is sent as "index%3A+0".
            postData = "entry.1032188428=" + URLEncoder.encode(option, "UTF-8")
                    + "&entry.1810005637=" + URLEncoder.encode(description, "UTF-8")
                    + "&entry.362780299=" + URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = false;
        }

        try {
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(FORM_MEDIA_TYPE, postData);
            Request request = new Request.Builder()
                    .url("https://docs.google.com/forms/d/YOUR_FORM_ID/formResponse")
                    .post(body)
                    .build();

            // Blocks this worker thread until the reply arrives; a status outside 200 to 299
            // counts as failure.
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                result = false;
            }
            // Closing the response releases its connection.
            response.close();

        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    protected void notifyResult(Boolean result) {
        listener.onResult(result);
    }
}
