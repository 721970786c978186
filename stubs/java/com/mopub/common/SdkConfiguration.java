/*
 * Stand-in for the MoPub ads SDK's set-up values (com.mopub.common): nothing reads them.
 */
package com.mopub.common;

import java.util.Map;

public class SdkConfiguration {

    public static class Builder {

        public Builder(String adUnitId) {
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClass, Map<String, String> configuration) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
