// Stand-in for the ad SDK (play-services-ads, not served; ads are a service not rebuilt here):
// the view that would play an ad's video or image; the test ad has neither.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View here, while the SDK's MediaView is a FrameLayout.
 */
public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
