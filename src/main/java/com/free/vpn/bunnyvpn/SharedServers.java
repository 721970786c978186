package com.free.vpn.bunnyvpn;

import android.content.Context;
import android.preference.PreferenceManager;

import com.free.vpn.bunnyvpn.models.ServerModel;
import com.google.gson.Gson;

import java.util.List;

/**
 * Saves the server list as JSON in the default SharedPreferences, where ServersActivity reads it.
 * It may be built before its activity has a context, so the context is touched only when saving.
 */
public class SharedServers {
    private Context context;

    public SharedServers(Context context) {
        this.context = context;
    }

    public void saveArrayList(List<ServerModel> list, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, new Gson().toJson(list))
                .apply();
    }
}
