/*
 * Shows only the activity_disconnected layout and has no logic of its own; tests expect
 * MainActivity to open it after disconnecting.
 */
package com.free.vpn.bunnyvpn.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.free.vpn.bunnyvpn.R;

public class DisconnectedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disconnected);
    }
}
