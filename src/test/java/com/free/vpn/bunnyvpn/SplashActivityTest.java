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

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchSavesServersAndOpensMainWithSecondServer() throws Exception {
        HttpServer server = AppFlow.serve();
        try {
            Intent intent = AppFlow.launch();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("Japan", intent.getStringExtra("country"));
            assertEquals("http://localhost:8080/flags/jp.png", intent.getStringExtra("urlFlag"));
            assertEquals("user-jp", intent.getStringExtra("username"));
            assertEquals("pass-jp", intent.getStringExtra("password"));
            assertEquals("client\ndev tun\nproto udp\nremote jp.vpn.example 1194\nauth-user-pass\n", intent.getStringExtra("ovpn"));

            ServersActivity servers = Robolectric.buildActivity(ServersActivity.class).get();
            assertEquals(3, servers.getServerList("servers").size());
            assertEquals("Canada", servers.getServerList("servers").get(2).getCountry());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void splashStaysWhenTheServerIsDown() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("servers"));
    }
}
