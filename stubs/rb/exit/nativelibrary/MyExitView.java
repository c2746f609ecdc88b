// Stand-in for the maker's exit-screen library (rb.exit.nativelibrary), which no registry serves.
// The real one shows an exit screen with an ad; this one goes straight to its outcome: the
// activity handed to init() finishes.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity exitActivity) {
        activity = exitActivity;
    }

    /**
     * Every argument is ignored here, including the ad id and the consent flags.
     */
    public static void OpenExitScreen(boolean removeAds, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalizeAds, String nativeAdId) {
        activity.finish();
    }
}
