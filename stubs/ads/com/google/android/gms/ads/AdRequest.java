// Stand-in for the mobile-ads SDK's AdRequest, which no registry here serves: a plain request that
// AdView holds. The test devices are taken and not kept, as no ad is ever requested.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
