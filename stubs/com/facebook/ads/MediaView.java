// Stand-in for the Audience Network ad service, which is not rebuilt here: only what MainActivity
// calls, so that the app runs without the SDK. It serves no real ads.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
