package com.beldezo.ios.helpers.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.beldezo.ios.helpers.ads.service.*;
import com.beldezo.ios.main.ui.settings.network.service.InvitationSendService;
import com.beldezo.ios.main.util.AdStorage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.veara.lock.screen.ios11.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import java.util.regex.*;
import javax.net.ssl.*;

/** The code's own hosts are never reached: every request goes to this test's server, https through a tunnel. */
@RunWith(RobolectricTestRunner.class)
public class AdsServicesTest {

    private static SSLContext tls;
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private ServerSocket server;

    @Before
    public void startServer() throws Exception {
        server = serve(posted, replies);
    }

    @After
    public void stopServer() throws IOException {
        stopServing(server);
    }

    @Test
    public void otherLockersWithoutAListTellsOfTheConnectionAndCloses() throws Exception {
        OtherLockersActivity lockers = Robolectric.buildActivity(OtherLockersActivity.class).setup().get();
        // No reply is set, so the list request gets an empty 200 body.
        waitFor(lockers::isFinishing);
        assertEquals("Problem with Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherLockersPagerTakesALaterImageWithItsNotice_andDropsPagesLeftBehind() throws Exception {
        // Three images and three URLs, each list joined by "::".
        replies.put("interstitiallockers.php", "200 {\"img\":\"http://img.example/0::http://img.example/1::http://img.example/2\",\"url\":\"a::b::c\"}");
        OtherLockersActivity lockers = Robolectric.buildActivity(OtherLockersActivity.class).setup().get();
        waitFor(() -> lockers.adapter != null);
        ViewPager pager = lockers.findViewById(R.id.dialog_android_pager);
        pager.setCurrentItem(1, true); // settles on the last loaded page: the third image loads
        // Waits for the background image load to finish.
        lockers.loadTask.get();
        pager.setCurrentItem(2); // a swipe on, before the main thread has taken the image
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount()); // the first page, two away, is gone
    }

    @Test
    public void adWhoseIconCannotBeSavedIsNotStored() throws Exception {
        replies.put("dialog.php", "200 {\"on\":true,\"title\":\"Clock\",\"text\":\"New\",\"url\":\"pkg.clock\",\"icon\":\"http://icons.example/clock.png\"}");
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        new File(storage, "Northwind").createNewFile(); // a file where the icon's folder goes
        Service ad = Robolectric.buildService(DialogAdService.class).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(ad).isStoppedBySelf());
        // The icon was still downloaded, so the ad was not dropped before the save was tried.
        assertTrue(posted.toString(), posted.get(posted.size() - 1).startsWith("http://icons.example/clock.png "));
        assertNull(ad.getSharedPreferences(AdStorage.class.getName(), Context.MODE_PRIVATE).getString("dialog_ad", null));
    }

    @Test
    public void appStartRunsTheSyncAndTheAdFetch_bothStopThemselves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // App start starts the sync service first and the ad service second.
        Intent syncStart = shadowOf(app).getNextStartedService(), adStart = shadowOf(app).getNextStartedService();
        assertEquals(SynchroniseFirebaseRemoteService.class.getName(), syncStart.getComponent().getClassName());
        assertEquals(DialogAdService.class.getName(), adStart.getComponent().getClassName());

        Service sync = Robolectric.buildService(SynchroniseFirebaseRemoteService.class, syncStart).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(sync).isStoppedBySelf());
        assertEquals("false", FirebaseRemoteConfig.getInstance().getString("premiumDialogInNotifications"));

        Service ad = Robolectric.buildService(DialogAdService.class, adStart).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(ad).isStoppedBySelf());
        assertNull(ad.getSharedPreferences(AdStorage.class.getName(), Context.MODE_PRIVATE).getString("dialog_ad", null));
    }

    @Test
    public void installReferrerSendsTheInvitation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The services started at app start are cleared, so the next started service is the one
        // from the broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "senderID%3Dsender-1%26referral%3Dref-2"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent invite = shadowOf(app).getNextStartedService();
        Service invitation = Robolectric.buildService(InvitationSendService.class, invite).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(invitation).isStoppedBySelf());
        // Each entry is noted as "url body".
        String post = posted.get(posted.size() - 1);
        assertTrue(post, post.startsWith("https://invites.example/inzynierka/selfpromo/insertinvites.php "));
        assertTrue(post, post.contains("senderID=sender-1") && post.contains("referral=ref-2"));
    }

    /**
     * Stands in for every host as the http and https proxy; https comes through a CONNECT tunnel and
     * meets a certificate of the test's own, which clients built after the first call trust. Each
     * request is noted as "url body" and answered with the reply ("status body") of the first key its
     * url contains, else 200.
     */
    public static ServerSocket serve(List<String> seen, Map<String, String> replies) throws Exception {
        // The certificate and context are built once per JVM and kept in a static field. Later
        // servers in other tests reuse them, and the trust store properties are never cleared.
        if (tls == null) {
            File keys = File.createTempFile("hosts", ".p12");
            // keytool must create the keystore file itself, so the empty temp file is removed and
            // only its unique name is kept.
            keys.delete();
            keys.deleteOnExit();
            // Waiting for keytool matters because the keystore is loaded just below. The names in
            // san are the hosts reached over https, and a host missing from that list fails the
            // client's hostname check.
            new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC",
                    "-dname", "CN=hosts", "-keystore", keys.getPath(), "-storepass", "secret", "-ext",
                    "san=dns:invites.example,dns:lockers.example,dns:dialog-ads.example,dns:docs.google.com")
                    .start().waitFor();
            // The trust store is the same file as the key store, so the self-signed certificate is
            // trusted by default SSL contexts created after these properties are set.
            System.setProperty("javax.net.ssl.trustStore", keys.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "secret");
            KeyManagerFactory keyManager = KeyManagerFactory.getInstance("SunX509");
            keyManager.init(KeyStore.getInstance(keys, "secret".toCharArray()), "secret".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManager.getKeyManagers(), null, null);
        }
        // Port 0 picks a free port, and binding to loopback keeps the server off other interfaces.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Closing the server makes accept throw. The exception is swallowed and the loop exits
            // on the isClosed check.
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    // Each connection gets its own thread, so a slow or stuck tunnel does not hold
                    // up other requests.
                    new Thread(() -> answer(socket, seen, replies)).start();
                } catch (IOException closed) {
                }
            }
        }).start();
        // Both schemes are routed through this server, so every URL connection reaches it instead
        // of the named host.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
        }
        return server;
    }

    /**
     * The proxy properties are cleared before closing, so connections made after this test do not
     * go to a dead port.
     */
    public static void stopServing(ServerSocket server) throws IOException {
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        server.close();
    }

    private static void answer(Socket socket, List<String> seen, Map<String, String> replies) {
        try (Socket plain = socket) {
            Socket s = plain;
            // The request line is "METHOD target HTTP/1.1". The target is host:port for CONNECT
            // and an absolute URL for a proxied http request.
            String head = head(s.getInputStream()), url = head.split(" ")[1];
            if (head.startsWith("CONNECT")) {
                // After the 200, the client starts TLS on the same connection, so the reply goes
                // out on the plain socket.
                plain.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
                // The TLS socket is layered over the plain one with autoClose false. The plain
                // socket is still closed by the try-with-resources.
                s = tls.getSocketFactory().createSocket(plain, null, plain.getPort(), false);
                ((SSLSocket) s).setUseClientMode(false);
                head = head(s.getInputStream());
                url = "https://" + url.replace(":443", "") + head.split(" ")[1];
            }
            // Without a Content-Length header the body is taken as empty.
            Matcher length = Pattern.compile("(?i)content-length: *(\\d+)").matcher(head);
            byte[] body = s.getInputStream().readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0);
            seen.add(url + " " + new String(body, "UTF-8"));
            // Map iteration order is not fixed, so keys that can both match one URL give an
            // unpredictable reply.
            String at = url, reply = replies.entrySet().stream().filter(r -> at.contains(r.getKey()))
                    .map(Map.Entry::getValue).findFirst().orElse("200 ");
            // A reply is three status digits, one space, then the body. "200 {}" gives status 200
            // and body "{}", and the default "200 " gives an empty body.
            byte[] content = reply.substring(4).getBytes("UTF-8");
            // Content-Length plus Connection: close lets the client read exactly the body and then
            // see the end.
            s.getOutputStream().write(("HTTP/1.1 " + reply.substring(0, 3) + " X\r\nContent-Length: " + content.length
                    + "\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n").getBytes());
            s.getOutputStream().write(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        // The header is read one byte at a time, so no body bytes are consumed. The body is read
        // from the same stream afterwards, and reading also stops at end of stream.
        for (int c; head.indexOf("\r\n\r\n") < 0 && (c = in.read()) >= 0; ) {
            head.append((char) c);
        }
        return head.toString();
    }

    /**
     * The wait allows at most 200 × 50 ms, about 10 s. The main looper is idled each round, so
     * callbacks posted from background threads run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
