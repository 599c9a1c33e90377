/*
 * Sends reply text back to notifications and pulls reply targets out of other apps' posted
 * notifications. sendReply passes app notifications to sendRemoteReply and SMS notifications to
 * sendSms. sendRemoteReply fires the notification's stored reply pending intent with the text
 * filed under its stored result key. getReplyKey and getReplyIntent read a posted notification's
 * wearable actions and, for four supported messaging packages, pick the action at a fixed per-app
 * index. For the key, they also pick the remote input whose result key fits that app's pattern.
 */
package com.caldano.lockscreentemplate.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat.Action;
import android.support.v4.app.NotificationCompat.WearableExtender;
import android.support.v4.app.RemoteInput;
import android.telephony.SmsManager;
import android.util.Log;

import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.domain.notification.Notification;
import com.caldano.lockscreentemplate.domain.notification.ReplyMessageNotification;

import java.util.List;

public class ReplyHelper {

    private static String logTag = ReplyHelper.class.getSimpleName();

    /**
     * Objects that are of neither notification type are ignored without any error.
     */
    public static void sendReply(BaseNotification n, Context context, String replyText) {

        if (n instanceof Notification) {
            sendRemoteReply((Notification) n, context, replyText);

        } if (n instanceof ReplyMessageNotification) {
            sendSms(((ReplyMessageNotification) n).phoneNumber, replyText);
        }
    }

    public static void sendRemoteReply(Notification n, Context context, String replyText){
        Bundle results = new Bundle();
        Intent fillInIntent = new Intent();
        // The action only carries the stored pending intent; its icon -1 and null title are never
        // displayed.
        Action replyAction = new Action.Builder(-1, null, n.remoteActionPendingIntent).build();
        // The text is filed under the notification's stored result key, which the receiving app
        // reads back from the intent's remote input results.
        RemoteInput remoteInput = new RemoteInput.Builder(n.remoteActionResultKey).build();
        RemoteInput[] remoteInputs = new RemoteInput[1];
        remoteInputs[0] = remoteInput;

        results.putCharSequence(remoteInputs[0].getResultKey(), replyText);
        // addResultsToIntent stores the bundle in the fill-in intent, and send merges that intent
        // into the pending intent when it fires.
        RemoteInput.addResultsToIntent(remoteInputs, fillInIntent, results);
        // With no stored pending intent nothing is sent and nothing is reported; a cancelled
        // intent only prints a stack trace.
        if (replyAction.actionIntent != null) {
            try {
                replyAction.actionIntent.send(context, 0, fillInIntent);
                return;
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Failures are logged, never thrown, so callers get no signal of an unsent SMS.
     */
    public static void sendSms(String phoneNumber, String message) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNumber, null, message, null, null);
        } catch (Exception e) {Log.e(logTag, "send sms: " + e.getLocalizedMessage());}
    }

    /**
     * Returns an empty string for an unsupported package (index -1 never matches), for too few
     * actions, or when no remote input matches. Example: for WhatsApp, index 0 selects the first
     * wearable action, and the key of its last input whose key contains "voice" is returned.
     */
    public static String getReplyKey(StatusBarNotification sbn){
        String key = "";
        WearableExtender wearableExtender = new WearableExtender(sbn.getNotification());
        List<Action> actions = wearableExtender.getActions();
        if ((actions != null) && (actions.size() > 0)) {
            for (int i = 0; i < actions.size(); i++) {
                Action action = actions.get(i);
                if (i == getReplyIndex(sbn.getPackageName())) {
                    RemoteInput remoteInput = findReplyInput(action, sbn.getPackageName());
                    if (remoteInput != null) { key = remoteInput.getResultKey();}
                }
            }
        }
        return key;
    }

    /**
     * Selects the action the same way as getReplyKey but does not check remote inputs. Returns
     * null for unsupported packages or too few actions; otherwise returns the chosen action's
     * intent, which may itself be null.
     */
    public static PendingIntent getReplyIntent(StatusBarNotification sbn) {
        PendingIntent intent = null;
        WearableExtender wearableExtender = new WearableExtender(sbn.getNotification());
        List<Action> actions = wearableExtender.getActions();
        if ((actions != null) && (actions.size() > 0)) {
            for (int i = 0; i < actions.size(); i++) {
                Action action = actions.get(i);
                if (i == getReplyIndex(sbn.getPackageName())) {
                    intent = action.getActionIntent();
                }
            }
        }
        return intent;
    }

    // finds the last remote input of the action whose result key marks it as the app's reply input
    private static RemoteInput findReplyInput(Action action, String packageName) {
        RemoteInput replyRemoteInput = null;
        RemoteInput[] remoteInputs = action.getRemoteInputs();
        if ((remoteInputs != null) && (remoteInputs.length > 0)) {
            int i = remoteInputs.length;
            for (int j = 0; j < i; j++) {
                RemoteInput remoteInput = remoteInputs[j];
                if (isReplyInput(remoteInput.getResultKey(), packageName)) {
                    replyRemoteInput = remoteInput;
                }
            }
        }
        return replyRemoteInput;
    }

    // checks the result key against the reply key pattern of each supported app
    private static boolean isReplyInput(String resultKey, String packageName) {
        // Package names must match exactly and the key is tested by substring. For example, a
        // Viber key containing "reply" matches, but a Viber key containing only "voice" does not.
        boolean foundReplyByCalypso = false;
        if ((packageName.equals("com.facebook.orca")) && (resultKey.contains("voice"))) {
            foundReplyByCalypso = true;
        }

        if ((packageName.equals("com.whatsapp")) && (resultKey.contains("voice"))) {
            foundReplyByCalypso = true;
        }

        if ((packageName.equals("com.viber.voip")) && (resultKey.contains("reply"))) {
            foundReplyByCalypso = true;
        }

        if ((packageName.equals("org.telegram.messenger")) && (resultKey.contains("voice"))) {
            foundReplyByCalypso = true;
        }
        return foundReplyByCalypso;
    }

    // position of the reply action among the wearable actions, -1 for unsupported apps
    private static int getReplyIndex(String packageName) {
        // Messenger's reply is its second action and the other three apps use the first; any other
        // package keeps -1.
        int index = -1;
        if (packageName.equals("com.facebook.orca")) {
            index = 1;
        }
        if (packageName.equals("com.whatsapp"))  {
            index = 0;
        }
        if (packageName.equals("com.viber.voip"))  {
            index = 0;
        }

        if (packageName.equals("org.telegram.messenger"))  {
            index = 0;
        }
        return index;
    }

    /**
     * Only Telegram actions need a non-null intent; for every other package the intent is not
     * examined and true is returned.
     */
    public static boolean isActionUsable(String packageName, PendingIntent actionIntent) {
        if (packageName.equals("org.telegram.messenger")) {
            return actionIntent != null;
        }
        return true;
    }
}
