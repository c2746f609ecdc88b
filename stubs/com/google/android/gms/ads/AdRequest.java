// Stand-in for the ad SDK (play-services-ads, not served; ads are a service not rebuilt here):
// an ad request; the test ads take no extras.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        /**
         * Drops the bundle, which the SDK sends with the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
