/*
 * Stand-in for the Mobile Ads SDK's set-up listener (com.google.android.gms.ads.initialization).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
