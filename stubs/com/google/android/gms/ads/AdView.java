// Stand-in for the ad SDK (play-services-ads, not served; ads are a service not rebuilt here):
// a banner that, once loaded, shows a plain test label.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView here, while the SDK's AdView is a ViewGroup.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Test banner ad");
    }
}
