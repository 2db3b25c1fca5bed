// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdError), which isn't served here.
package com.google.android.gms.ads;

public class AdError {

    private int code;
    private String message;
    private String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
