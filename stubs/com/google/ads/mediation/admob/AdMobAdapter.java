// Stand-in for the ad SDK (play-services-ads, not served; ads are a service not rebuilt here):
// the class that names the extras bundle of an ad request.
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike the SDK's mediation adapter.
 */
public class AdMobAdapter {
}
