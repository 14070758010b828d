// Stand-in for Facebook Audience Network's interstitial, which no registry here serves; no ad network
// is called. A load fills when the placement id is set, unless the system property "ads.fan.fill" is
// "false" (no fill). Nothing is put on screen, so a shown ad reports itself displayed and dismissed
// at once.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers on the main thread, as the network does. */
    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = placementId != null && !placementId.isEmpty()
                        && !"false".equals(System.getProperty("ads.fan.fill"));
                if (adListener == null) return;
                if (loaded) adListener.onAdLoaded(InterstitialAd.this);
                else adListener.onError(InterstitialAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener == null) return;
        adListener.onInterstitialDisplayed(this);
        adListener.onInterstitialDismissed(this);
    }
}
