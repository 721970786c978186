/*
 * Drives MainActivity under Robolectric through what a user sees. Each test starts from the intent
 * that a real splash launch produces against AppFlow's local server, so the screen shows the
 * second server, Japan. Tests click views, send connection-state broadcasts and answer dialogs.
 * They then check labels, toasts, the engine's static status and the next started screen.
 * OpenVpnApi.startVpn reports WAIT, AUTH and CONNECTED in turn, so a connect click ends connected
 * once the looper runs.
 */
package com.free.vpn.bunnyvpn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.free.vpn.bunnyvpn.activities.ConnectedActivity;
import com.free.vpn.bunnyvpn.activities.DisconnectedActivity;
import com.free.vpn.bunnyvpn.activities.InfoActivity;
import com.free.vpn.bunnyvpn.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    /**
     * Kept so a test can build a second MainActivity from the same launch intent.
     */
    private Intent mainIntent;
    private MainActivity main;

    @Before
    public void openMainFromTheLaunch() throws Exception {
        // Puts the engine's static status back to its default before each test, because a static
        // value would otherwise outlive the test that set it.
        OpenVPNService.setDefaultStatus();
        // VpnService.prepare giving null means VPN permission is already granted, so a connect
        // click goes straight to the engine; one test overrides this.
        ShadowVpnService.setPrepareResult(null);
        server = AppFlow.serve();
        // Runs the splash screen against the server and keeps the intent it starts MainActivity
        // with.
        mainIntent = AppFlow.launch();
        main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
    }

    @After
    public void stopServer() {
        // Frees port 8080 for the next test's server; stop(0) does not wait for open exchanges to
        // finish.
        server.stop(0);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Taking the intent also removes it from the pending starts, so calling this clears earlier
     * starts; gives null when nothing was started.
     */
    private Class<?> nextScreen() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void showsTheServerCountryAndFlag() throws Exception {
        assertEquals("Japan", text(R.id.tv_main_country));
        ImageView flag = main.findViewById(R.id.iv_main_country);
        // The flag image loads asynchronously from the server, so the test polls for up to ten
        // seconds instead of checking once.
        assertTrue(AppFlow.waitFor(() -> flag.getDrawable() != null));
    }

    @Test
    public void connectFollowsTheEngineToConnected() {
        main.findViewById(R.id.btn_main_connect).performClick();
        // LocalBroadcastManager queues broadcasts for the main looper, so before the looper runs
        // only the click's own label change is visible.
        assertEquals("Connecting", text(R.id.btn_main_connect));

        // Delivers the queued WAIT, AUTH and CONNECTED broadcasts; the labels then reflect
        // CONNECTED, the last of them.
        shadowOf(getMainLooper()).idle();
        assertEquals("Connected to Japan", text(R.id.tv_main_status));
        assertEquals("Disconnect", text(R.id.btn_main_connect));
        assertEquals("Success!", text(R.id.tv_main_log));
        assertEquals(ConnectedActivity.class, nextScreen());
    }

    @Test
    public void connectStopsWithoutNetworkOrPermission() {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the click must only show the toast and leave the button at
        // Connect.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.btn_main_connect).performClick();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("Connect", text(R.id.btn_main_connect));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A non-null prepare result means the user must still grant VPN permission, so the click
        // starts that intent for a result instead of connecting.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        main.findViewById(R.id.btn_main_connect).performClick();
        Intent permission = shadowOf(main).getNextStartedActivityForResult().intent;
        // Cancelling the permission request must show a toast and never start the engine, so the
        // status stays null.
        shadowOf(main).receiveResult(permission, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertEquals("Permission denied.", ShadowToast.getTextOfLatestToast());
        assertNull(OpenVPNService.getStatus());
    }

    @Test
    public void disconnectAsksFirstAndOnYesStopsTheEngine() {
        main.findViewById(R.id.btn_main_connect).performClick();
        shadowOf(getMainLooper()).idle();
        // Discards the ConnectedActivity start, so later nextScreen calls see only what the
        // disconnect causes.
        nextScreen();

        main.findViewById(R.id.btn_main_connect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Would you like to disconnect?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the connection, so both the label and the engine status stay
        // unchanged.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Disconnect", text(R.id.btn_main_connect));
        assertEquals("CONNECTED", OpenVPNService.getStatus());

        main.findViewById(R.id.btn_main_connect).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button stops the engine; the screen then returns to its idle labels
        // and opens DisconnectedActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Ready to go!", text(R.id.tv_main_status));
        assertEquals("Disconnected", text(R.id.tv_main_log));
        assertEquals("Connect", text(R.id.btn_main_connect));
        assertEquals(DisconnectedActivity.class, nextScreen());
    }

    @Test
    public void stateBroadcastsFillTheLabelsOrTheirPlaceholders() {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        // A broadcast carrying every extra: each label shows its extra after a fixed prefix, for
        // example a duration of 00:01:05 gives "Duration: 00:01:05".
        broadcasts.sendBroadcast(new Intent("connectionState").putExtra("state", "WAIT")
                .putExtra("duration", "00:01:05").putExtra("lastPacketReceive", "2")
                .putExtra("byteIn", "1.2 kB").putExtra("byteOut", "800 B"));
        shadowOf(getMainLooper()).idle();
        assertEquals("Please wait", text(R.id.tv_main_status));
        assertEquals("Duration: 00:01:05", text(R.id.tv_main_duration));
        assertEquals("Packet Received: 2", text(R.id.tv_main_lastPacketReceive));
        assertEquals("Down: 1.2 kB", text(R.id.tv_byte_in));
        assertEquals("Up: 800 B", text(R.id.tv_byte_out));

        // A broadcast carrying only a state: the missing extras fall back to placeholders, which
        // are 00:00:00 for duration, 0 for packets and blank text after the "Down:" prefix.
        broadcasts.sendBroadcast(new Intent("connectionState").putExtra("state", "AUTH"));
        shadowOf(getMainLooper()).idle();
        assertEquals("authenticating..", text(R.id.tv_main_log));
        assertEquals("Duration: 00:00:00", text(R.id.tv_main_duration));
        assertEquals("Packet Received: 0", text(R.id.tv_main_lastPacketReceive));
        assertEquals("Down:  ", text(R.id.tv_byte_in));
    }

    @Test
    public void reopenedScreenShowsTheRunningConnection() throws Exception {
        // Starts the engine before the second screen exists, so the new activity must show the
        // running connection when it is created.
        OpenVpnApi.startVpn(main, "config", "Japan", "user", "password");
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertEquals("Connected to Japan", ((TextView) reopened.findViewById(R.id.tv_main_status)).getText().toString());
        assertEquals("Disconnect", ((Button) reopened.findViewById(R.id.btn_main_connect)).getText().toString());
    }

    @Test
    public void infoCardOpensInfoScreen() {
        main.findViewById(R.id.card_menu).performClick();
        assertEquals(InfoActivity.class, nextScreen());
    }

    @Test
    public void reviewIsRequestedWhenTheScreenOpens() {
        shadowOf(getMainLooper()).idle();
        // The review failure logged under tag TAG is taken as proof that the review request ran;
        // idle lets its posted callback run first.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("Review failed to start.")));
    }
}
