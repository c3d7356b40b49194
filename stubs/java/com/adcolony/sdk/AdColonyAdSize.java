/* Stand-in for the AdColony ad SDK: the size of a banner, in dp. */
package com.adcolony.sdk;

public class AdColonyAdSize {
    public static final AdColonyAdSize BANNER = new AdColonyAdSize(320, 50);

    final int width, height;

    /**
     * Public in the SDK; package-private here.
     */
    AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
