/*
 * Stand-in for the OpenVPN engine's status log (de.blinkt.openvpn.core): it keeps no log cache.
 */
package de.blinkt.openvpn.core;

import java.io.File;

public class VpnStatus {

    public static void initLogCache(File cacheDir) {
    }
}
