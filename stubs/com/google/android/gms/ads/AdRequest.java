/*
 * Stand-in for the Google Mobile Ads SDK, which is not served: nothing is displayed. Called
 * members only.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
