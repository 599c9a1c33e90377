package com.caldano.lockscreentemplate.preferences;

import android.content.Context;
import android.os.AsyncTask;

import com.caldano.lockscreentemplate.budle.NotificationRequestBundle;

import java.util.ArrayList;

/**
 * Asks for the current notifications of the allowed apps where there is no notification listener
 * (below API 18): the request reads the allowed apps off the main thread and goes out on the same
 * broadcast contract, for whatever collects notifications on that path.
 */
public class NotificationRequestTask extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public NotificationRequestTask(Context context) {
        // The application context, so the task never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Copied into an ArrayList because the bundle must be Serializable; later changes to the
        // preference do not reach this copy.
        NotificationRequestBundle bundle = new NotificationRequestBundle(new ArrayList<>(AppPreferences.getAllowedApplications(context)));
        // sendBroadcast may be called from this background thread.
        context.sendBroadcast(IntentKeys.createNotificationRequest(bundle));
        return null;
    }
}
