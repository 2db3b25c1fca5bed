// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdError), which isn't served here.
package com.google.android.gms.ads;

public class AdError {
}
