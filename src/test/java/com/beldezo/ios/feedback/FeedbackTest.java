package com.beldezo.ios.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.helpers.ads.AdsServicesTest;
import com.beldezo.ios.main.ui.settings.RateActivity;
import com.beldezo.ios.main.util.AdStorage;
import com.veara.lock.screen.ios11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rateScreenRatesOpensFeedbackOrCloses() {
        // Feedback keeps the rate screen open; rating opens the store and finishes; later finishes
        // and starts nothing.
        RateActivity rate = rate(R.id.activity_rate_feedback_button);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(rate).getNextStartedActivity().getComponent().getClassName());
        assertFalse(rate.isFinishing());
        rate = rate(R.id.activity_rate_rate_button);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(rate.isFinishing());
        rate = rate(R.id.activity_rate_later);
        assertNull(shadowOf(rate).getNextStartedActivity());
        assertTrue(rate.isFinishing());
    }

    @Test
    public void rateWithoutAStoreAppOpensTheStorePageOnTheWeb() {
        Uri web = onlyABrowser(app);
        RateActivity rate = rate(R.id.activity_rate_rate_button);
        assertEquals(web, shadowOf(rate).getNextStartedActivity().getData());
        assertTrue(rate.isFinishing());
    }

    /** No app takes the market: scheme, a browser takes this app's web store page, which is returned. */
    public static Uri onlyABrowser(Application app) {
        // With checking on, an intent that no activity resolves fails to start, so only the
        // registered browser can take the store page.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        // Only a VIEW of this exact web URI resolves. The market: URI matches nothing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        return web;
    }

    @Test
    public void badEmailIsRefused_failedSendShowsErrorAndKeepsTheDraft() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        fill(form, "someone@", "The clock is late");
        form.findViewById(R.id.fab).performClick();
        // "someone@" has no domain, so the form refuses it before any request.
        assertNull(AdStorage.getSavedFeedback(app)); // refused: nothing saved, nothing sent

        // The form's host cannot be reached: every https request goes to a closed port on this machine.
        int closedPort;
        // Port 0 picks a free port. The socket closes at the end of the try, so connections to
        // that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // All https traffic goes through that closed port as a proxy. Cleared in finally, so later
        // tests connect directly.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            fill(form, "someone@example.com", "The clock is late");
            assertEquals("index: 0", form.getSelectedOption()); // the default
            option(form, 1).performClick(); // "Suggest an idea"
            assertFalse(option(form, 0).isChecked());
            form.findViewById(R.id.fab).performClick();
            assertEquals("Sending error", sendingError());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertFalse(form.isFinishing());
        SavedFeedback draft = AdStorage.getSavedFeedback(app);
        assertEquals("someone@example.com", draft.getEmail());
        assertEquals("The clock is late", draft.getDescription());
        // The draft keeps the option as the form reports it, "index: " followed by the checked
        // position.
        assertEquals("index: 1", draft.getOption());

        // Opening the form again restores the draft.
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("someone@example.com", ((EditText) again.findViewById(R.id.email_edittext)).getText().toString());
        assertEquals("The clock is late", ((EditText) again.findViewById(R.id.description_edittext)).getText().toString());
        assertTrue(option(again, 1).isChecked());
        assertFalse(option(again, 0).isChecked());
    }

    @Test
    public void serverErrorIsAFailedSend_theDraftStays() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        // A local server that records each request in seen and is told to answer formResponse with
        // a 500.
        ServerSocket server = AdsServicesTest.serve(seen, Map.of("formResponse", "500 "));
        try {
            FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            fill(form, "someone@example.com", "The clock is late");
            form.findViewById(R.id.fab).performClick();
            assertEquals("Sending error", sendingError());
        } finally {
            AdsServicesTest.stopServing(server);
        }
        // The email goes out form-encoded, "@" as %40.
        assertTrue(seen.toString(), seen.get(0).contains("entry.362780299=someone%40example.com"));
        assertEquals("The clock is late", AdStorage.getSavedFeedback(app).getDescription());
    }

    /** The title of the dialog the send ends in, or null when none shows. */
    private static String sendingError() throws InterruptedException {
        // Polls up to 200 times 50 ms, about 10 s, idling the main looper so the result of a
        // background send can show its dialog.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a showing MaterialDialog counts. An earlier dismissed dialog is skipped.
            if (latest instanceof MaterialDialog && latest.isShowing()) return ((MaterialDialog) latest).getTitleView().getText().toString();
        }
        return null;
    }

    private static RateActivity rate(int button) {
        // Each call builds a fresh RateActivity, so every button is tested on its own screen.
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        rate.findViewById(button).performClick();
        return rate;
    }

    private static RadioButton option(FeedbackActivity form, int index) {
        // The option index is the child position inside the radio group.
        return (RadioButton) ((RadioGroup) form.findViewById(R.id.feedback_fragment_radio_group)).getChildAt(index);
    }

    private static void fill(FeedbackActivity form, String email, String description) {
        ((EditText) form.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) form.findViewById(R.id.description_edittext)).setText(description);
    }
}
