// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest), which isn't served here.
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
