/*
 * Stand-in for the OpenVPN engine's API (de.blinkt.openvpn), which no registry serves. No tunnel is
 * built: starting reports the states a connection goes through, WAIT, AUTH, then CONNECTED.
 */
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

public class OpenVpnApi {

    public static void startVpn(Context context, String config, String country, String userName, String password) throws RemoteException {
        OpenVPNService.report(context, "WAIT");
        OpenVPNService.report(context, "AUTH");
        OpenVPNService.report(context, "CONNECTED");
    }
}
