/*
 * Stand-in for the AdColony ad SDK, which no registry here serves. It shows no real ads: it fills
 * every banner request at once with a plain placeholder view made with the configured activity.
 */
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    private static Activity activity;

    public static void configure(Activity activity, String appId) {
        AdColony.activity = activity;
    }

    public static void requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        // Fills at once and never fails; the SDK's request is asynchronous.
        listener.onRequestFilled(new AdColonyAdView(activity, size));
    }
}
