/* Stand-in for the AdColony ad SDK: told when a banner request is filled. */
package com.adcolony.sdk;

/**
 * In the SDK this is an abstract class with more callbacks.
 */
public interface AdColonyAdViewListener {
    void onRequestFilled(AdColonyAdView ad);
}
