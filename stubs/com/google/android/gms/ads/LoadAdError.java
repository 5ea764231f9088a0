// Stand-in for the Google Mobile Ads (AdMob) SDK: why an ad load failed.
package com.google.android.gms.ads;

public class LoadAdError {
    /** The code of a request that the network answered without an ad. */
    public static final int NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
