package com.free.vpn.bunnyvpn.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The server that serves vpnservers.json; here the stand-in on this machine (stubs/server).
     */
    public static final String BASE_URL = "http://localhost:8080/";

    private static Retrofit retrofit;

    /**
     * One shared Retrofit. Callbacks run on the main thread, where the activities handle them.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
