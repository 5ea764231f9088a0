// Stand-in for the Facebook Audience Network SDK: a banner size.
package com.facebook.ads;

public class AdSize {
    /** A banner as wide as its container and 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** The height in dp. */
    public int getHeight() {
        return height;
    }
}
