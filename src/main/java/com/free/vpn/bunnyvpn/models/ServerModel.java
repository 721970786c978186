package com.free.vpn.bunnyvpn.models;

import com.google.gson.annotations.SerializedName;

/**
 * One VPN server of the API's "data" array: its country, flag image URL, OpenVPN config text and
 * credentials.
 */
public class ServerModel {

    @SerializedName("country")
    private String country;

    @SerializedName("flagUrl")
    private String flagUrl;

    @SerializedName("ovpn")
    private String ovpn;

    @SerializedName("ovpnUserName")
    private String ovpnUserName;

    @SerializedName("ovpnUserPassword")
    private String ovpnUserPassword;

    public String getCountry() {
        return country;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getOvpn() {
        return ovpn;
    }

    public String getOvpnUserName() {
        return ovpnUserName;
    }

    public String getOvpnUserPassword() {
        return ovpnUserPassword;
    }
}
