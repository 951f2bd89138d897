/*
 * Stand-in for the ad SDK's MobileAds (play-services-ads is served by no registry here):
 * the ad service is not rebuilt, so initialising it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
