/*
 * Plain mutable static fields shared across the whole process; they return to these initial values
 * whenever the process starts anew.
 */
package dev.andro.edgelighting.notification;

public class RPHelper {
    /**
     * Placeholder ad unit ids; the ad stand-in in stubs/ takes any.
     */
    public static String ad_mob_native_ad_id = "native-ad-unit";
    public static String ad_mob_interstitial_id = "interstitial-ad-unit";
    /**
     * Set once the user has taken an exit path from the start screen.
     */
    public static boolean is_ad_closed = false;
}
