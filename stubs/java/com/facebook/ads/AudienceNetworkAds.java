/*
 * Stand-in for the Audience Network ads SDK (com.facebook.ads), which no registry serves: set-up does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
