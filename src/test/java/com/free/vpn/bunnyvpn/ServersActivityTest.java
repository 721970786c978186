/*
 * Checks ServersActivity, the server list, under Robolectric. The list comes either from the
 * launch flow, where the splash screen saves the three servers the local server returns, or from
 * JSON written straight into preferences under the key servers. Tests read the RecyclerView's
 * rows, click a row or the toolbar's navigation button, and then check the engine status, the next
 * screen and whether the list closes.
 */
package com.free.vpn.bunnyvpn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.free.vpn.bunnyvpn.activities.MainActivity;
import com.free.vpn.bunnyvpn.activities.ServersActivity;
import com.google.android.material.appbar.MaterialToolbar;
import com.sun.net.httpserver.HttpServer;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServersActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Clears the static engine status, so the CONNECTED checked after a pick comes from that
        // test's own click.
        OpenVPNService.setDefaultStatus();
        server = AppFlow.serve();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Opens the list from the server card of the main screen that the launch opens. */
    private ServersActivity openList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppFlow.launch()).setup().get();
        main.findViewById(R.id.card_main_server).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Stops the test at once if the server card opens any other screen, rather than building
        // the wrong activity.
        assertEquals(ServersActivity.class, shadowOf(next).getIntentClass());
        return Robolectric.buildActivity(ServersActivity.class, next).setup().get();
    }

    private static View row(ServersActivity servers, int position) {
        RecyclerView list = servers.findViewById(R.id.rv_servers);
        // getChildAt counts laid-out rows, not adapter positions, so a row index matches a list
        // position only while no row is scrolled off screen.
        return list.getChildAt(position);
    }

    private static String country(View row) {
        return ((TextView) row.findViewById(R.id.tv_server_item)).getText().toString();
    }

    @Test
    public void listsTheSavedServersWithTheirFlags() throws Exception {
        ServersActivity servers = openList();
        RecyclerView list = servers.findViewById(R.id.rv_servers);
        // The served list holds three servers in the order Germany, Japan, Canada, and the rows
        // keep that order.
        assertEquals(3, list.getChildCount());
        assertEquals("Germany", country(row(servers, 0)));
        assertEquals("Japan", country(row(servers, 1)));
        assertEquals("Canada", country(row(servers, 2)));
        ImageView flag = row(servers, 2).findViewById(R.id.iv_server_item);
        // Flags load asynchronously from the server, so the test polls rather than checking once.
        assertTrue(AppFlow.waitFor(() -> flag.getDrawable() != null));
    }

    @Test
    public void listsOneSavedServer() {
        // commit() writes synchronously, so the value is present before the activity reads it
        // during setup; Gson leaves the fields absent from this JSON as null.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("servers", "[{\"country\":\"Peru\",\"flagUrl\":\"http://localhost:8080/flags/pe.png\"}]").commit();
        // Built with no intent, so the rows can come only from preferences.
        ServersActivity servers = Robolectric.buildActivity(ServersActivity.class).setup().get();
        RecyclerView list = servers.findViewById(R.id.rv_servers);
        assertEquals(1, list.getChildCount());
        assertEquals("Peru", country(row(servers, 0)));
    }

    @Test
    public void pickingAServerConnectsAndOpensMainOnIt() throws Exception {
        ServersActivity servers = openList();
        // Clicking the first row (Germany) must connect at once, so the engine status reads
        // CONNECTED right after the click.
        row(servers, 0).performClick();
        assertEquals("CONNECTED", OpenVPNService.getStatus());

        Intent next = shadowOf(servers).getNextStartedActivity();
        // "user-de" is the Germany server's saved username, which shows that the clicked row
        // passes its own credentials on.
        assertEquals("user-de", next.getStringExtra("username"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Germany", ((TextView) main.findViewById(R.id.tv_main_country)).getText().toString());
        assertEquals("Connected to Germany", ((TextView) main.findViewById(R.id.tv_main_status)).getText().toString());
    }

    @Test
    public void navigationButtonAndBackKeyCloseTheList() throws Exception {
        ServersActivity servers = openList();
        MaterialToolbar toolbar = servers.findViewById(R.id.toolbar_server);
        // Clicks each ImageButton child of the toolbar, which is how the navigation icon is
        // reached.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(servers.isFinishing());

        servers = Robolectric.buildActivity(ServersActivity.class).setup().get();
        servers.onBackPressed();
        // idle lets any back handling posted to the looper run before the check.
        shadowOf(getMainLooper()).idle();
        assertTrue(servers.isFinishing());
    }
}
