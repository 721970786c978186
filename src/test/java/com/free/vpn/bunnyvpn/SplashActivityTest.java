/*
 * Checks what SplashActivity does with the fetched server list. On success it saves the list under
 * servers and opens MainActivity with the second server's fields, or with the only server when the
 * list holds one. When nothing answers, or the server answers HTTP 500, it shows an error toast,
 * stays open and saves nothing. A small local server that answers every request with a fixed code
 * and body covers these edge cases.
 */
package com.free.vpn.bunnyvpn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.free.vpn.bunnyvpn.activities.MainActivity;
import com.free.vpn.bunnyvpn.activities.ServersActivity;
import com.free.vpn.bunnyvpn.activities.SplashActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchSavesServersAndOpensMainWithSecondServer() throws Exception {
        // Serves the files of the server folder, whose list holds three servers with Japan second.
        HttpServer server = AppFlow.serve();
        try {
            Intent intent = AppFlow.launch();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("Japan", intent.getStringExtra("country"));
            assertEquals("http://localhost:8080/flags/jp.png", intent.getStringExtra("urlFlag"));
            assertEquals("user-jp", intent.getStringExtra("username"));
            assertEquals("pass-jp", intent.getStringExtra("password"));
            // The ovpn extra carries the whole config text unchanged, newlines included.
            assertEquals("client\ndev tun\nproto udp\nremote jp.vpn.example 1194\nauth-user-pass\n", intent.getStringExtra("ovpn"));

            // Built without setup, because only getServerList is needed and it reads the saved
            // preference.
            ServersActivity servers = Robolectric.buildActivity(ServersActivity.class).get();
            assertEquals(3, servers.getServerList("servers").size());
            assertEquals("Canada", servers.getServerList("servers").get(2).getCountry());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void launchOpensTheOnlyServerWhenTheListHoldsOne() throws Exception {
        // A list of one: the splash must open that server, since no second entry exists.
        HttpServer server = answer(200, "{\"data\": [{\"country\": \"Germany\"}]}");
        try {
            assertEquals("Germany", AppFlow.launch().getStringExtra("country"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void splashShowsAnErrorAndStaysWhenTheListCannotBeLoaded() throws Exception {
        // First run with nothing listening on port 8080, so the request cannot connect.
        assertSplashStaysWithAnError();
        // Then run with the server reachable but answering 500 with an empty body.
        HttpServer server = answer(500, "");
        try {
            assertSplashStaysWithAnError();
        } finally {
            server.stop(0);
        }
    }

    private static void assertSplashStaysWithAnError() throws InterruptedException {
        // Counts the toasts first, so the wait below ends on a new toast rather than one from the
        // earlier run.
        int toasts = ShadowToast.shownToastCount();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppFlow.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Three more seconds of looper time give any delayed start of MainActivity its chance, so
        // finding no start means something.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("Could not load the server list.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Nothing may be saved on failure; Robolectric gives each test fresh preferences, so
        // another test's saved list cannot interfere.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("servers"));
    }

    /** Answers every request on localhost:8080 with code and body. */
    private static HttpServer answer(int code, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body
            // of unknown length.
            exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
