// Stand-in for Google Mobile Ads' MobileAds: no ad service can be reached here, so
// initialisation only logs that it happened.
package com.google.android.gms.ads;

import android.content.Context;

import timber.log.Timber;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Timber.d("MobileAds initialised (stand-in: no ad service available)");
    }
}
