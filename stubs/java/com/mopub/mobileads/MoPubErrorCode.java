/*
 * Stand-in for the MoPub ads SDK's error codes (com.mopub.mobileads).
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
