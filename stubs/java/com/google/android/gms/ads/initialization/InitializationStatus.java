/*
 * Stand-in for the Mobile Ads SDK's set-up status (com.google.android.gms.ads.initialization).
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
