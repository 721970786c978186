/*
 * Stand-in for the MoPub ads SDK's banner (com.mopub.mobileads): an empty view; no ad ever fills it.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAutorefreshEnabled(boolean autorefreshEnabled) {
    }

    public void loadAd() {
    }

    public void destroy() {
        removeAllViews();
    }
}
