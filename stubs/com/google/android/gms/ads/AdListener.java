/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: nothing is displayed. Called
 * members only.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
