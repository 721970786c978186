/*
 * Server picker screen: it shows the server list in a RecyclerView through ServerAdapter. The list
 * comes from the JSON saved in default SharedPreferences under "servers" when that exists;
 * otherwise it is fetched from the API. Leaving through the toolbar shows a server interstitial
 * when one is loaded, and the activity finishes once that ad is dismissed; with no ad ready it
 * finishes straight away. A banner ad and the MoPub lifecycle calls run alongside.
 */
package com.free.vpn.bunnyvpn.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.free.vpn.bunnyvpn.R;
import com.free.vpn.bunnyvpn.adapters.ServerAdapter;
import com.free.vpn.bunnyvpn.models.ServerListModel;
import com.free.vpn.bunnyvpn.models.ServerModel;
import com.free.vpn.bunnyvpn.network.ApiClient;
import com.free.vpn.bunnyvpn.network.ApiService;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServersActivity extends AppCompatActivity {
    /**
     * Starts empty and is replaced by either the cached or the fetched list before the adapter is
     * built.
     */
    private List<ServerModel> savedServers = new ArrayList<>();
    private RecyclerView rvServerList;
    private ServerAdapter serverAdapter;
    private MoPubInterstitial serverInterstitial;
    private MoPubView moPubView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers);

        //Interstitial implementation
        serverInterstitial = new MoPubInterstitial(ServersActivity.this, "YOUR_SERVER_INTERSTITIAL_AD_UNIT_ID");
        serverInterstitialListener();
        serverInterstitial.load();

        //Banner implementation
        moPubView = findViewById(R.id.banner_server);
        moPubView.setAdUnitId("YOUR_SERVER_BANNER_AD_UNIT_ID"); // Enter your Ad Unit ID from www.mopub.com
        moPubView.setAutorefreshEnabled(true);
        moPubView.loadAd();

        rvServerList = findViewById(R.id.rv_servers);
        // gson.fromJson returns null when no string is stored under the key, which selects the
        // network path. A fetched list is only displayed here and is not written back to
        // preferences.
        if (getServerList("servers") == null) {
            ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
            apiService.getAllServer().enqueue(new Callback<ServerListModel>() {
                @Override
                public void onResponse(Call<ServerListModel> call, Response<ServerListModel> response) {
                    // A missing body or data field goes to onFailure, so the user sees the same
                    // toast as for a network error. An empty list is accepted and simply shows no
                    // rows.
                    if (response.body() == null || response.body().getmData() == null) {
                        onFailure(call, new IOException("No server list: HTTP " + response.code()));
                        return;
                    }
                    savedServers = response.body().getmData();
                    serverAdapter = new ServerAdapter(savedServers, ServersActivity.this);
                    rvServerList.setLayoutManager(new LinearLayoutManager(ServersActivity.this));
                    rvServerList.setAdapter(serverAdapter);
                }

                @Override
                public void onFailure(Call<ServerListModel> call, Throwable t) {
                    Toast.makeText(ServersActivity.this, "Could not load the server list.", Toast.LENGTH_LONG).show();
                }
            });

        } else {
            // Reached only when a list was saved under this key, so the adapter gets that list.
            savedServers = getServerList("servers");
            serverAdapter = new ServerAdapter(savedServers, this);
            rvServerList.setLayoutManager(new LinearLayoutManager(this));
            rvServerList.setAdapter(serverAdapter);
        }

        MaterialToolbar toolbar = findViewById(R.id.toolbar_server);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            showServerInterstitial();
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        });

    }

    /**
     * Reads the string saved under mKey and parses it as JSON into a List<ServerModel>, using a
     * TypeToken because the generic element type is otherwise lost at runtime. Returns null when
     * the key is absent, and each call parses the string again.
     */
    public List<ServerModel> getServerList(String mKey) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(mKey, null);
        Type type = new TypeToken<List<ServerModel>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    private void showServerInterstitial() {
        if (serverInterstitial.isReady()) {
            serverInterstitial.show();
        } else {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    private void serverInterstitialListener() {
        serverInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                serverInterstitial.load();
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!serverInterstitial.isReady()) {
            super.onBackPressed();
        }
        showServerInterstitial();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MoPub.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MoPub.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MoPub.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        moPubView.destroy();
        MoPub.onDestroy(this);
    }
}
