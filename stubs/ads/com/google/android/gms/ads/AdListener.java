// Stand-in for the ad SDK's AdListener (the real SDK is not served here): the callbacks the app
// overrides, none of which the stand-in ever calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
