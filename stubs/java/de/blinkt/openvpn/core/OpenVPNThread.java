/*
 * Stand-in for the OpenVPN engine's thread (de.blinkt.openvpn.core): stopping reports DISCONNECTED.
 */
package de.blinkt.openvpn.core;

public class OpenVPNThread {

    public static void stop() {
        OpenVPNService.report(null, "DISCONNECTED");
    }
}
