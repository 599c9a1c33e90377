package com.beldezo.ios.main.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beldezo.ios.main.ui.settings.network.service.InvitationSendService;

public class InstallReferrerReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    // The store's referrer is a URL-encoded query string that names the inviting sender and the
    // referral.
    Uri referrer = Uri.parse("?" + Uri.decode(intent.getStringExtra("referrer")));
    // A parameter missing from the referrer reads as null, and that extra is then sent as null.
    context.startService(new Intent(context, InvitationSendService.class)
        .putExtra("sender.id.extra_key", referrer.getQueryParameter("senderID"))
        .putExtra("referral.id.extra_key", referrer.getQueryParameter("referral")));
  }
}
