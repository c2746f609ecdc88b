/*
 * Registers a 400 ms duration with no preparation delay for each raw tone URI in Robolectric's
 * ShadowMediaPlayer, so MediaPlayer can load these tones in tests. The URI built by tone() must be
 * the same one the player is given, or the registration does not apply.
 */
package dev.andro.edgelighting.notification;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part that a device does by itself: it knows the length of the app's raw tones.
 */
public class Host {
    public static final int[] TONES = {R.raw.tone1, R.raw.tone2, R.raw.tone3, R.raw.tone4, R.raw.tone5,
            R.raw.tone6, R.raw.tone7};

    public static DataSource tone(int resId) {
        return DataSource.toDataSource("android.resource://" + R.class.getPackage().getName() + "/" + resId);
    }

    public static void knowTones() {
        for (int tone : TONES) {
            ShadowMediaPlayer.addMediaInfo(tone(tone), new ShadowMediaPlayer.MediaInfo(400, 0));
        }
    }
}
