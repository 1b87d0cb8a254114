// Stand-in for the Audience Network ad service, which is not rebuilt here: only what MainActivity
// calls, so that the app runs without the SDK. It serves no real ads.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout adLayout) {
        super(context);
    }
}
