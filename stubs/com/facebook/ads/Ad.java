// Stand-in for Facebook Audience Network (see InterstitialAd): the ad a callback is about.
package com.facebook.ads;

public interface Ad {
}
