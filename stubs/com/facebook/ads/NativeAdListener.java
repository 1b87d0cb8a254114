// Stand-in for the Audience Network ad service, which is not rebuilt here: only what MainActivity
// calls, so that the app runs without the SDK. It serves no real ads.
package com.facebook.ads;

public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onMediaDownloaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
