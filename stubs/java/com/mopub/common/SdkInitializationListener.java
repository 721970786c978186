/*
 * Stand-in for the MoPub ads SDK's set-up listener (com.mopub.common).
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
