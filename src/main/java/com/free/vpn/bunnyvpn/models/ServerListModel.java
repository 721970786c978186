/*
 * Gson target for the server response, whose "data" array becomes ServerModel entries.
 */
package com.free.vpn.bunnyvpn.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServerListModel {

    @SerializedName("data")
    private List<ServerModel> mData;

    public List<ServerModel> getmData() {
        return mData;
    }
}
