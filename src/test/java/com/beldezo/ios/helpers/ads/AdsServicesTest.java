package com.beldezo.ios.helpers.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.beldezo.ios.helpers.ads.service.*;
import com.beldezo.ios.main.ui.settings.network.service.InvitationSendService;
import com.beldezo.ios.main.util.AdStorage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.net.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The code's own hosts are never reached: proxied to this test's server, https fails, http gets 200. */
@RunWith(RobolectricTestRunner.class)
public class AdsServicesTest {

    private final List<String> posted = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            posted.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        server.stop(0);
    }

    @Test
    public void otherLockersWithoutAListTellsOfTheConnectionAndCloses() throws Exception {
        proxyToServer();
        OtherLockersActivity lockers = Robolectric.buildActivity(OtherLockersActivity.class).setup().get();
        waitFor(lockers::isFinishing);
        assertEquals("Problem with Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appStartRunsTheSyncAndTheAdFetch_bothStopThemselves() throws Exception {
        proxyToServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent syncStart = shadowOf(app).getNextStartedService(), adStart = shadowOf(app).getNextStartedService();
        assertEquals(SynchroniseFirebaseRemoteService.class.getName(), syncStart.getComponent().getClassName());
        assertEquals(DialogAdService.class.getName(), adStart.getComponent().getClassName());

        Service sync = Robolectric.buildService(SynchroniseFirebaseRemoteService.class, syncStart).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(sync).isStoppedBySelf());
        assertEquals("false", FirebaseRemoteConfig.getInstance().getString("premiumDialogInNotifications"));

        Service ad = Robolectric.buildService(DialogAdService.class, adStart).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(ad).isStoppedBySelf());
        assertNull(ad.getSharedPreferences(AdStorage.class.getName(), 0).getString("dialog_ad", null));
    }

    @Test
    public void installReferrerSendsTheInvitation() throws Exception {
        proxyToServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "senderID%3Dsender-1%26referral%3Dref-2"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent invite = shadowOf(app).getNextStartedService();
        Service invitation = Robolectric.buildService(InvitationSendService.class, invite).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(invitation).isStoppedBySelf());
        String post = posted.get(posted.size() - 1);
        assertTrue(post, post.startsWith("http://invites.example/inzynierka/selfpromo/insertinvites.php "));
        assertTrue(post, post.contains("senderID=sender-1") && post.contains("referral=ref-2"));
    }

    private void proxyToServer() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getAddress().getPort()));
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
