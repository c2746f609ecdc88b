// Stand-in for the ad SDK (play-services-ads, not served; ads are a service not rebuilt here):
// the test ad has no video, so no callback is ever made.
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
