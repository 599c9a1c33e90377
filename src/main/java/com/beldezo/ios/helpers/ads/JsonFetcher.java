package com.beldezo.ios.helpers.ads;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking JSON download; call it off the main thread.
 */
public class JsonFetcher {

    /**
     * One client is shared by every call, so its connection pool and threads are reused between
     * downloads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * GETs the url and parses the body as a JSON object; returns null when the request or the
     * parsing fails.
     */
    public static JSONObject fetchJson(String url) {
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                return new JSONObject(response.body().string());
            } finally {
                // Runs even when the body is not valid JSON, so the connection is released on
                // every path.
                response.close();
            }
        } catch (Exception e) {
            // Network errors, a body that is not a JSON object and a missing body all give null.
            return null;
        }
    }
}
