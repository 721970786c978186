/*
 * Reports whether the device has an active, connected network by asking the system
 * ConnectivityManager; having no active network at all counts as not connected.
 */
package com.free.vpn.bunnyvpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {

    /**
     * True when a network is connected.
     */
    public boolean netCheck(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
