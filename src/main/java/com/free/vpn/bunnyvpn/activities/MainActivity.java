/*
 * Main VPN screen: it takes one server's OpenVPN config, credentials, country and flag URL from
 * the launching intent's extras, starts or stops the tunnel through OpenVpnApi and OpenVPNThread,
 * and mirrors tunnel state on screen. State arrives as local broadcasts on the "connectionState"
 * action, and setStatus maps each one onto the shared vpnStart flag and onto the button, animation
 * and labels drawn by status(). Connecting first needs the system VPN permission, requested
 * through an activity-result launcher. Reaching CONNECTED, or confirming a disconnect, shows an
 * interstitial ad when one is loaded and then opens ConnectedActivity or DisconnectedActivity.
 * onCreate also sets up the ad SDKs and the in-app review request.
 */
package com.free.vpn.bunnyvpn.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.facebook.ads.AudienceNetworkAds;
import com.free.vpn.bunnyvpn.CheckInternetConnection;
import com.free.vpn.bunnyvpn.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.FacebookAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    private LottieAnimationView laMain;
    private ImageView ivMainCountry;
    private TextView tvDuration, tvLastPacketReceive, tvByteIn, tvByteOut, tvStatus, tvMainCountry, tvMainLog;
    private MaterialButton btnConnect;
    private OpenVPNThread vpnThread = new OpenVPNThread();
    private OpenVPNService vpnService = new OpenVPNService();
    /**
     * True once a start request has been accepted by OpenVpnApi or a CONNECTED state arrives, and
     * cleared by stopVpn and by a DISCONNECTED state. The connect button, prepareVpn and the
     * interstitial routing all branch on it.
     */
    private boolean vpnStart = false;
    private CheckInternetConnection connection;
    /**
     * Copied from the intent extras in onCreate. ovpn, country, username and password go unchanged
     * to OpenVpnApi.startVpn, and countryName feeds the "Connected to" label.
     */
    private String ovpn, country, username, password, urlFlag, countryName;
    /**
     * Filled asynchronously by activeReviewInfo. It stays null if the review request failed or has
     * not finished, and then startReviewFlow does nothing.
     */
    private ReviewInfo reviewInfo;
    private ReviewManager manager;
    private MoPubInterstitial connectedInterstitial;
    private MoPubView moPubView;
    private PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Initialize android review system API
        activeReviewInfo();
        //Audience Network mediation configuration
        Map<String, String> facebookBannerConsent = new HashMap<String, String>();
        // Settings passed through to the Audience Network adapter when MoPub mediates; here it is
        // a single entry, key banner with value true.
        facebookBannerConsent.put("banner", "true");
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder("YOUR_MAIN_BANNER_AD_UNIT_ID")
                .withMediatedNetworkConfiguration(FacebookAdapterConfiguration.class.getName(), facebookBannerConsent);
        //AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        //AudienceNetwork
        AudienceNetworkAds.initialize(this);
        //MoPub Initialize SDK
        MoPub.initializeSdk(this, builder.build(), initSdkListener());

        //Banner implementation
        moPubView = findViewById(R.id.banner_main);
        moPubView.setAdUnitId("YOUR_MAIN_BANNER_AD_UNIT_ID"); // Enter your Ad Unit ID from www.mopub.com
        // The banner is only configured here; its loadAd call runs once MoPub reports that
        // initialization has finished.
        moPubView.setAutorefreshEnabled(true);

        //Connected Interstitial implementation
        connectedInterstitial = new MoPubInterstitial(MainActivity.this, "YOUR_CONNECTED_INTERSTITIAL_AD_UNIT_ID");
        // Attaches the dismissal handling, which reloads the ad and then continues to the
        // connected or disconnected screen.
        connectedInterstitialListener();

        connection = new CheckInternetConnection();

        //cache log
        VpnStatus.initLogCache(this.getCacheDir());

        ivMainCountry = findViewById(R.id.iv_main_country);
        tvMainLog = findViewById(R.id.tv_main_log);
        tvDuration = findViewById(R.id.tv_main_duration);
        tvLastPacketReceive = findViewById(R.id.tv_main_lastPacketReceive);
        tvByteIn = findViewById(R.id.tv_byte_in);
        tvByteOut = findViewById(R.id.tv_byte_out);
        tvStatus = findViewById(R.id.tv_main_status);
        tvMainCountry = findViewById(R.id.tv_main_country);
        laMain = findViewById(R.id.la_main);

        MaterialCardView cardVersion = findViewById(R.id.card_menu);
        cardVersion.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, InfoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        });

        btnConnect = findViewById(R.id.btn_main_connect);
        // While vpnStart is true the button asks for confirmation before stopping; otherwise the
        // permission check and start sequence in prepareVpn runs.
        btnConnect.setOnClickListener(view -> {
            if (vpnStart) {
                confirmDisconnect();
            } else {
                prepareVpn();
            }
        });

        MaterialCardView cardCountry = findViewById(R.id.card_main_server);
        cardCountry.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, ServersActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

        });

        // The keys match the extras SplashActivity puts on its launch intent. A missing key yields
        // null, which is passed on unchanged to OpenVpnApi later.
        Bundle extras = getIntent().getExtras();
        ovpn = extras.getString("ovpn");
        country = extras.getString("country");
        username = extras.getString("username");
        password = extras.getString("password");
        urlFlag = extras.getString("urlFlag");
        try {
            countryName = country;
            tvMainCountry.setText(countryName);
            Glide.with(this).load(urlFlag).into(ivMainCountry);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Brings the UI in line with the state OpenVPNService already reports, so a CONNECTED
        // status shows the connected layout on opening instead of the idle one.
        isServiceRunning();

    }


    /**
     * Requests review info at startup so that it can be ready when a connection succeeds; the
     * result is stored in reviewInfo when the task completes.
     */
    private void activeReviewInfo() {
        manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                } else {
                    Log.d("TAG", "Review failed to start.");
                }

            }
        });
    }

    /**
     * Launches the in-app review only if the earlier request from activeReviewInfo succeeded; the
     * completion callback only logs.
     */
    private void startReviewFlow() {
        if (reviewInfo != null) {
            Task<Void> task = manager.launchReviewFlow(this, reviewInfo);
            task.addOnCompleteListener(task1 -> {
                Log.d("TAG", "Rating is complete.");
            });
        }
    }

    private void connectedInterstitialListener() {
        connectedInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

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

            // After an ad closes, the next one is requested and navigation continues with the same
            // vpnStart routing that showConnectInterstitial uses when no ad is ready.
            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                connectedInterstitial.load();
                if (!vpnStart) {
                    Intent intent = new Intent(MainActivity.this, DisconnectedActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                } else {
                    Intent intent = new Intent(MainActivity.this, ConnectedActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
            }
        });
    }


    /**
     * Builds the callback that runs after the MoPub SDK has initialized. Only then are the banner
     * and the connected interstitial loaded, and the consent dialog fetched and shown when GDPR
     * applicability is known and the SDK says consent must be asked.
     */
    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                /*
                 * AdView should be initialized only after the SDK initialization has completed successfully
                 */
                moPubView.loadAd();
                connectedInterstitial.load();
                try {
                    // gdprApplies yields a Boolean that may be null, and the dialog is requested
                    // only when it is non-null. The NullPointerException catch below covers a null
                    // personalInfoManager field.
                    if (personalInfoManager.gdprApplies() != null && personalInfoManager.shouldShowConsentDialog()) {
                        personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                            @Override
                            public void onConsentDialogLoaded() {
                                if (personalInfoManager != null) {
                                    personalInfoManager.showConsentDialog();
                                }
                            }

                            @Override
                            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
                                Log.d("TAG", "Consent dialog failed to load");
                            }
                        });
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * When offline, shows a toast and stops there. Otherwise VpnService.prepare returns an intent
     * only if the user has not yet granted VPN permission; in that case the system dialog is
     * launched and startVpn waits for its result. The button shows Connecting at once, and a
     * denial resets it through the launcher callback. When vpnStart is already true, this method
     * stops the tunnel instead.
     */
    public void prepareVpn() {
        if (!vpnStart) {
            if (getInternetStatus()) {

                // Checking permission for network monitor
                Intent intent = VpnService.prepare(this);

                if (intent != null) {
                    mainActivityResultLauncher.launch(intent);
                } else startVpn();//have already permission

                status("connecting");

            } else {

                showToast("No internet connection.");
            }

        } else if (stopVpn()) {

            showToast("disconnected");
        }
    }

    /**
     * Stops the tunnel thread and resets the button. If stopping throws, it returns false and
     * leaves vpnStart unchanged.
     */
    private boolean stopVpn() {
        try {
            OpenVPNThread.stop();
            status("connect");
            vpnStart = false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps a UI state name to button text and a Lottie animation; names outside the six cases
     * leave the views unchanged. For example, "connected" gives the text Disconnect with the
     * connected animation.
     */
    private void status(String status) {

        switch (status) {
            case "connect":
                btnConnect.setText("Connect");
                laMain.setAnimation(R.raw.lottie_welcome);
                laMain.playAnimation();
                break;
            case "connecting":
                btnConnect.setText("Connecting");
                laMain.setAnimation(R.raw.lottie_connecting);
                laMain.playAnimation();
                break;
            case "connected":
                btnConnect.setText("Disconnect");
                laMain.setAnimation(R.raw.lottie_connected);
                laMain.playAnimation();
                break;
            case "invalidDevice":
                btnConnect.setText("Invalid Device");
                laMain.setAnimation(R.raw.lottie_welcome);
                laMain.playAnimation();
                break;
            case "authenticationCheck":
                btnConnect.setText("Authentication checking..");
                laMain.setAnimation(R.raw.lottie_welcome);
                laMain.playAnimation();
                break;
            case "tryDifferentServer":
                btnConnect.setText("Try different server");
                laMain.setAnimation(R.raw.lottie_welcome);
                laMain.playAnimation();
                break;
        }

    }

    /**
     * Permission check
     */
    ActivityResultLauncher<Intent> mainActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                // The launcher is registered in a field initializer, so it exists before the
                // activity starts, as registerForActivityResult requires. RESULT_OK means the user
                // accepted the VPN dialog; any other result returns the button to Connect.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    startVpn();
                } else {
                    showToast("Permission denied.");
                    status("connect");
                }
            });

    /**
     * start Openvpn
     */
    private void startVpn() {
        // vpnStart becomes true only if OpenVpnApi accepts the request; on RemoteException the
        // exception is logged and nothing else changes.
        try {
            OpenVpnApi.startVpn(MainActivity.this, ovpn, country, username, password);
            tvMainLog.setText("Connecting..");
            vpnStart = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checking the internet connection is available or not.
     */
    private boolean getInternetStatus() {
        return connection.netCheck(this);
    }


    /**
     * Yes stops the tunnel and applies the DISCONNECTED UI state locally, without waiting for a
     * broadcast. No only closes the dialog.
     */
    private void confirmDisconnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like to disconnect?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The order matters: stopVpn and setStatus clear vpnStart before
                // showConnectInterstitial runs, so its routing picks DisconnectedActivity.
                stopVpn();
                setStatus("DISCONNECTED");
                showConnectInterstitial();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Create the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void isServiceRunning() {
        setStatus(OpenVPNService.getStatus());
    }

    /**
     * Receive broadcast message
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast may carry a state, traffic figures or both. The two try blocks are
            // independent, so a failure in one still lets the other update.
            try {
                setStatus(intent.getStringExtra("state"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String duration = intent.getStringExtra("duration");
                String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");

                // Missing figures fall back to placeholders; for example, a state-only broadcast
                // shows "Duration: 00:00:00" and "Packet Received: 0" with blank byte counts.
                if (duration == null) duration = "00:00:00";
                if (lastPacketReceive == null) lastPacketReceive = "0";
                if (byteIn == null) byteIn = " ";
                if (byteOut == null) byteOut = " ";
                updateConnectionStatus(duration, lastPacketReceive, byteIn, byteOut);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Turns an OpenVPN state string, from a broadcast or from OpenVPNService, into vpnStart and
     * label changes; null and unlisted states are ignored. DISCONNECTED also calls
     * OpenVPNService.setDefaultStatus. CONNECTED starts the review flow and the interstitial every
     * time that state is received.
     */
    private void setStatus(String connectionState) {
        if (connectionState != null)
            switch (connectionState) {
                case "DISCONNECTED":
                    status("connect");
                    vpnStart = false;
                    OpenVPNService.setDefaultStatus();
                    tvStatus.setText("Ready to go!");
                    tvMainLog.setText("Disconnected");
                    break;
                case "CONNECTED":
                    vpnStart = true;
                    status("connected");
                    tvStatus.setText("Connected to " + countryName);
                    tvMainLog.setText("Success!");
                    startReviewFlow();
                    showConnectInterstitial();
                    break;
                case "WAIT":
                    tvStatus.setText("Please wait");
                    tvMainLog.setText("getting server..");
                    break;
                case "AUTH":
                    tvMainLog.setText("authenticating..");
                    break;
                case "RECONNECTING":
                    status("connecting");
                    tvMainLog.setText("reconnecting..");
                    break;
            }
    }

    /**
     * When an ad is ready it is shown, and navigation waits for the dismissal listener. Without a
     * ready ad it navigates at once: DisconnectedActivity when vpnStart is false,
     * ConnectedActivity when it is true.
     */
    private void showConnectInterstitial() {
        if (connectedInterstitial.isReady()) {
            connectedInterstitial.show();
        } else {
            if (!vpnStart) {
                Intent intent = new Intent(MainActivity.this, DisconnectedActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            } else {
                Intent intent = new Intent(MainActivity.this, ConnectedActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        }
    }


    private void updateConnectionStatus(String duration, String lastPacketReceive, String byteIn, String byteOut) {

        tvDuration.setText("Duration: " + duration);
        tvLastPacketReceive.setText("Packet Received: " + lastPacketReceive);
        tvByteIn.setText("Down: " + byteIn);
        tvByteOut.setText("Up: " + byteOut);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        // The receiver is live only between onResume and onPause, so state changes broadcast while
        // the screen is paused never reach it. The isServiceRunning call in onCreate is the only
        // place that reads the service state directly.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));
        MoPub.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        MoPub.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        MoPub.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner and interstitial created in onCreate before MoPub's per-activity
        // teardown.
        moPubView.destroy();
        connectedInterstitial.destroy();
        MoPub.onDestroy(this);
    }

}
