/*
 * Stand-in for the OpenVPN engine's service (de.blinkt.openvpn.core): it keeps the last state
 * reported and sends each one as a "connectionState" local broadcast with the extra "state".
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpenVPNService {
    private static String status;
    private static Context context;

    public static String getStatus() {
        return status;
    }

    public static void setDefaultStatus() {
        status = null;
    }

    public static void report(Context from, String state) {
        if (from != null) context = from.getApplicationContext();
        status = state;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("connectionState").putExtra("state", state));
        }
    }
}
