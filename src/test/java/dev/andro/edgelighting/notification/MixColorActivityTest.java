/*
 * Robolectric tests of the multi-colour editor. They cover adding, recolouring, removing and
 * dragging colours, the preview strip that mirrors the list, saving and starting the lighting, and
 * the ads. The helpers look views up after idling the main looper, because RecyclerView lays out
 * and binds rows from posted work.
 */
package dev.andro.edgelighting.notification;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPick;

import dev.andro.edgelighting.notification.Service.ColorDto;
import dev.andro.edgelighting.notification.Service.EdgeLightingService;
import dev.andro.edgelighting.notification.Service.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MixColorActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(app);

    private static MixColorActivity open() {
        return Robolectric.buildActivity(MixColorActivity.class).setup().get();
    }

    private static RecyclerView list(MixColorActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Without idling, findViewHolderForAdapterPosition can return null for rows that are not
        // yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static MultiColorAdapter adapter(MixColorActivity activity) {
        return (MultiColorAdapter) list(activity).getAdapter();
    }

    private static int preview(MixColorActivity activity) {
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.preViewLayout);
        // The preview count is the child count of the strip's first child; an empty strip counts
        // as 0.
        return strip.getChildCount() == 0 ? 0 : ((ViewGroup) strip.getChildAt(0)).getChildCount();
    }

    @Test
    public void addPickAndRemoveColoursWithThePreviewFollowing() {
        MixColorActivity activity = open();
        activity.findViewById(R.id.btnAdd).performClick();
        activity.findViewById(R.id.btnAdd).performClick();
        // getList returns the adapter's live list, so later size and colour checks see removals
        // and picks without fetching it again. New colours start as red.
        List<ColorDto> colours = adapter(activity).getList();
        assertEquals(2, colours.size());
        assertEquals(Color.RED, colours.get(0).color);
        assertEquals(2, preview(activity));

        list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnColor).performClick();
        // Tapping the colour button opens the picker, and ColorPick answers it as a user's tap
        // would.
        ColorPick.choose(activity, Color.GREEN);
        assertEquals(Color.GREEN, colours.get(0).color);

        // Removing the second row leaves the recoloured first one and shrinks the preview to
        // match.
        list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivClose).performClick();
        assertEquals(1, colours.size());
        assertEquals(Color.GREEN, colours.get(0).color);
        assertEquals(1, preview(activity));
    }

    @Test
    public void dragReordersTheListBothWays() {
        MixColorActivity activity = open();
        MultiColorAdapter adapter = adapter(activity);
        List<ColorDto> colours = new ArrayList<>();
        for (int colour : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}) {
            ColorDto dto = new ColorDto();
            dto.color = colour;
            colours.add(dto);
        }
        adapter.updateList(colours);
        // Moving 0 to 2 on [red, green, blue, yellow] takes red out and reinserts it, giving
        // [green, blue, red, yellow]: a shift, not a swap.
        new SimpleItemTouchHelperCallback(adapter).onMove(list(activity),
                list(activity).findViewHolderForAdapterPosition(0), list(activity).findViewHolderForAdapterPosition(2));
        assertEquals(Color.GREEN, adapter.getList().get(0).color);
        assertEquals(Color.BLUE, adapter.getList().get(1).color);
        assertEquals(Color.RED, adapter.getList().get(2).color);

        // Moving 3 to 0 then gives [yellow, green, blue, red], and the preview still shows all
        // four.
        adapter.onItemMove(3, 0);
        assertEquals(Color.YELLOW, adapter.getList().get(0).color);
        assertEquals(Color.GREEN, adapter.getList().get(1).color);
        assertEquals(Color.RED, adapter.getList().get(3).color);
        assertEquals(4, preview(activity));

        // Closing row 3 removes red and leaves [yellow, green, blue].
        list(activity).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivClose).performClick();
        assertEquals(3, adapter.getList().size());
        assertEquals(Color.YELLOW, adapter.getList().get(0).color);
        assertEquals(Color.BLUE, adapter.getList().get(2).color);
    }

    @Test
    public void startSavesTheListAndRestartsTheLightingAndTheListComesBack() {
        MixColorActivity activity = open();
        activity.findViewById(R.id.btnAdd).performClick();
        // Starting with one colour stores the tint and tab preferences, clears the stop flag and
        // starts EdgeLightingService.
        activity.findViewById(R.id.btnStartmulticolor).performClick();
        assertEquals(-18, preferences.getframetintcolor());
        assertEquals(2, preferences.indexTab());
        assertTrue(!preferences.getStop());
        assertEquals(EdgeLightingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A new activity restores the saved list, so the colour survives the screen closing.
        MixColorActivity reopened = open();
        assertEquals(1, adapter(reopened).getItemCount());
        assertEquals(Color.RED, adapter(reopened).getList().get(0).color);
        assertEquals(1, preview(reopened));
    }

    @Test
    public void startWithNoColourSaysSoAndLeavesTheLightingStopped() {
        MixColorActivity activity = open();
        // With an empty list, start only shows the toast: the stop flag stays set and no service
        // is started.
        activity.findViewById(R.id.btnStartmulticolor).performClick();
        assertEquals("you must add least 1 color", ShadowToast.getTextOfLatestToast());
        assertTrue(preferences.getStop());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theBannerLoadsAndBackShowsTheInterstitialAndLeaves() {
        ActivityController<MixColorActivity> controller = Robolectric.buildActivity(MixColorActivity.class).setup();
        MixColorActivity activity = controller.get();
        assertEquals("Test banner ad", ((TextView) activity.findViewById(R.id.banner_ad)).getText().toString());
        // After setup the banner shows its loaded text and the interstitial is ready. Back shows
        // the interstitial, which uses it up, and the activity finishes.
        assertTrue(activity.ad_mob_interstitial.isLoaded());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(!activity.ad_mob_interstitial.isLoaded());
    }
}
