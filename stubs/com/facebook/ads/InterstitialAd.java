// Stand-in for Facebook Audience Network InterstitialAd. This host has no ad network, so every
// load answers "no fill" and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onError(this, AdError.NO_FILL);
    }

    /** No ad is ever loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
