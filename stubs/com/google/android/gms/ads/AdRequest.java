/*
 * Stand-in for the ad service, which is not served here and is not rebuilt: there is no ad
 * server, so nothing ever loads.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * With no ad server to send it to, a request carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
