/*
 * Launch screen: it fetches the server list from the API and stores it under the "servers" key
 * through SharedServers, the key ServersActivity reads. After a short delay it opens MainActivity
 * with one server's config, country, credentials and flag URL as extras. A null or empty response
 * is handled the same way as a failed request.
 */
package com.free.vpn.bunnyvpn.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.free.vpn.bunnyvpn.R;
import com.free.vpn.bunnyvpn.SharedServers;
import com.free.vpn.bunnyvpn.models.ServerListModel;
import com.free.vpn.bunnyvpn.models.ServerModel;
import com.free.vpn.bunnyvpn.network.ApiClient;
import com.free.vpn.bunnyvpn.network.ApiService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    private List<ServerModel> serverList = new ArrayList<>();
    /**
     * Wraps the storage of the server list in preferences, written below under the "servers" key.
     */
    private SharedServers sharedServers = new SharedServers(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //init the server list
        ApiService serverService = ApiClient.getRetrofit().create(ApiService.class);
        serverService.getAllServer().enqueue(new Callback<ServerListModel>() {
            @Override
            public void onResponse(Call<ServerListModel> call, Response<ServerListModel> response) {
                // An empty list is rejected too, because the server picked below must exist; a
                // size of 0 would give min(1, -1) = -1 as the index.
                if (response.body() == null || response.body().getmData() == null || response.body().getmData().isEmpty()) {
                    onFailure(call, new IOException("No server list: HTTP " + response.code()));
                    return;
                }
                serverList = response.body().getmData();
                // Saving is best effort: a NullPointerException is logged, and the launch
                // continues with the list held in memory.
                try {
                    sharedServers.saveArrayList(serverList, "servers");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // The splash stays visible for 2000 ms before moving on. The entry at index 1 is
                // used, or the only one when the list holds a single server.
                int index = Math.min(1, serverList.size() - 1);
                new Handler().postDelayed(() -> {
                    // The extra keys must match the names MainActivity reads in onCreate.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("ovpn", serverList.get(index).getOvpn());
                    intent.putExtra("country", serverList.get(index).getCountry());
                    intent.putExtra("username", serverList.get(index).getOvpnUserName());
                    intent.putExtra("password", serverList.get(index).getOvpnUserPassword());
                    intent.putExtra("urlFlag", serverList.get(index).getFlagUrl());
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }, 2000); //delay 2s
            }

            // If the request fails, a toast says so and the splash screen stays open.
            @Override
            public void onFailure(Call<ServerListModel> call, Throwable t) {
                Toast.makeText(SplashActivity.this, "Could not load the server list.", Toast.LENGTH_LONG).show();
            }
        });

    }
}
