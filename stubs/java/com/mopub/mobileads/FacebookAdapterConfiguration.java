/*
 * Stand-in for MoPub's Audience Network mediation adapter (com.mopub.mobileads): only its name is used.
 */
package com.mopub.mobileads;

public class FacebookAdapterConfiguration {
}
