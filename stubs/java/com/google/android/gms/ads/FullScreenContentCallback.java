// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.FullScreenContentCallback), which isn't served here.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
