/*
 * Robolectric tests of the settings screen: navigation, slider mapping in both directions, and the
 * tone checkbox. Each test reads Preferences through its own instance on the test application,
 * which is the same store HomeActivity writes.
 */
package dev.andro.edgelighting.notification;

import android.widget.CheckBox;
import android.widget.SeekBar;

import dev.andro.edgelighting.notification.Service.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talrevan.android.view.listener.SVRangeMapCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    private HomeActivity open() {
        // StartActivity is set up first, as on a real launch, before HomeActivity is created.
        Robolectric.buildActivity(StartActivity.class).setup();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void entriesOpenTheAppsListAndTheMultiColourList() {
        HomeActivity home = open();
        home.findViewById(R.id.apps).performClick();
        // getNextStartedActivity pops started intents in order, so the second check sees the
        // multi-colour screen.
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.multicolor).performClick();
        assertEquals(MixColorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slidersOpenAtTheStoredValuesAndStoreWhatTheUserSets() {
        HomeActivity home = open();
        // The opening progress comes from the stored values. 74 on 1..20 matches a stored duration
        // of 15, since 14 × 100 / 19 rounds to 74. The corner's 0..100 range makes progress equal
        // to its value, here 10.
        assertEquals(74, ((SeekBar) home.findViewById(R.id.seek_duration)).getProgress());
        assertEquals(10, ((SeekBar) home.findViewById(R.id.seek_corner)).getProgress());

        SeekBar duration = (SeekBar) home.findViewById(R.id.seek_duration);
        // Calling the listener with fromUser true is what a drag does; the stored values are
        // calRange of each progress.
        shadowOf(duration).getOnSeekBarChangeListener().onProgressChanged(duration, 100, true);
        SeekBar speed = (SeekBar) home.findViewById(R.id.seek_speed);
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 0, true);
        SeekBar thickness = (SeekBar) home.findViewById(R.id.seek_thickness);
        shadowOf(thickness).getOnSeekBarChangeListener().onProgressChanged(thickness, 50, true);
        SeekBar corner = (SeekBar) home.findViewById(R.id.seek_corner);
        shadowOf(corner).getOnSeekBarChangeListener().onProgressChanged(corner, 30, true);

        // Expected results: progress 100 gives the maximum 20, 0 gives the minimum 100, 50 on
        // 10..100 gives 55, and 30 on 0..100 gives 30 on every corner.
        assertEquals(20, preferences.getduration());
        assertEquals(100, preferences.getspeed());
        assertEquals(55, preferences.getthickness());
        assertEquals(30, preferences.getCtopleft());
        assertEquals(30, preferences.getCbottomright());
    }

    @Test
    public void toneBoxIsCheckedWhileTheTonePlays() {
        HomeActivity home = open();
        CheckBox tone = (CheckBox) home.findViewById(R.id.tonecheck);
        assertTrue(tone.isChecked());
        tone.performClick();
        // Unchecking stores toneStop as true, and a freshly opened screen reads it back as
        // unchecked.
        assertTrue(preferences.toneStop());
        assertFalse(Robolectric.buildActivity(HomeActivity.class).setup().get().<CheckBox>findViewById(R.id.tonecheck).isChecked());
    }

    @Test
    public void calRangeMapsTheSliderEndsToMinAndMax() {
        // An empty anonymous body is enough to build the mapper directly; progress 50 lands
        // halfway, at (100 + 1000) / 2 = 550.
        SVRangeMapCallback range = new SVRangeMapCallback(100, 1000) {
        };
        assertEquals(100, range.calRange(0));
        assertEquals(1000, range.calRange(100));
        assertEquals(550, range.calRange(50));
    }
}
