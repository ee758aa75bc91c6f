/*
 * Builds an ad request with two devices registered as test devices, so those devices get test ads.
 */
package com.zalnorel.e_paper.entity;

import com.google.android.gms.ads.AdRequest;

public class GetAdRequest {
    public static AdRequest getAdRequests(){
        return new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("5D6673963F6F64EA30506E1B25AEDFC9")
                .build();
    }
}
