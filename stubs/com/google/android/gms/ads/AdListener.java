// Stand-in for Google Mobile Ads' AdListener: the callbacks the app overrides, all empty by
// default. With no ad service here only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
