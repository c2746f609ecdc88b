/*
 * Robolectric tests for the path from a posted notification to the edge lighting. post() hands a
 * StatusBarNotification to a newly created NotificationService. The tests then read what it wrote
 * to Preferences, which service it started and what it broadcast as "Msg" through
 * LocalBroadcastManager. Other tests create EdgeLightingService directly and inspect the overlay
 * views held by the shadow window manager, along with the service's player and colors fields. The
 * main looper runs only inside advance(), so frame changes and local broadcasts show up only after
 * it is called.
 */
package dev.andro.edgelighting.notification.Service;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import dev.andro.edgelighting.notification.DBHelper;
import dev.andro.edgelighting.notification.Host;
import dev.andro.edgelighting.notification.R;
import dev.andro.edgelighting.notification.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightingTest {
    /**
     * JUnit builds a new instance for each test, so these are recreated each time over the same
     * Application context; the assertions rely on the services reading this same preferences store
     * and database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Preferences preferences = new Preferences(app);
    private final DBHelper db = new DBHelper(app);

    /**
     * Runs before every test and leaves the lighting switched on (setservicecompleteoff(1), which
     * one test sets back to 0 for the off case) in tab 1, which the colour-list test changes to 2;
     * the 100 ms steps in the frame tests are timed against this duration, speed and thickness.
     */
    @Before
    public void lightingOn() {
        Host.knowTones();
        preferences.setservicecompleteoff(1);
        preferences.setIndexTab(1);
        preferences.setduration(3);
        preferences.setspeed(100);
        preferences.setthickness(20);
    }

    private void post(String pkg) {
        // The system binds the listener in a fresh process: the start screen never ran there.
        StartActivity.preferences = null;
        // Only create() runs, and each call builds a separate service, so between posts nothing
        // carries over except preferences, database rows and the queue of started services.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // Only the package differs between calls; the id, uid 0 and empty Notification stay the
        // same.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(),
                UserHandle.getUserHandleForUid(0), null, 0));
    }

    private List<View> overlay() {
        // The shadow records every view added through the window manager: one view means the
        // lighting frame is on screen, and an empty list means it was removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static void advance(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task due by then;
        // advance(0) runs only what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aNotificationFromAnAppSwitchedOnRestartsTheLightingWithItsSettings() {
        // Columns in order: package, colour as a decimal string, "myes", tone "4" and the switch
        // "on"; the assertions expect the colour and tone to be copied into Preferences.
        db.addDataItem("com.example.chat", Integer.toString(Color.BLUE), "myes", "4", "on");
        final List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("package"));
            }
        }, new IntentFilter("Msg"));

        post("com.example.chat");
        assertEquals(2, preferences.indexTab());
        assertEquals(Color.BLUE, preferences.getframetintcolor());
        assertEquals(4, preferences.gettonenumber());
        assertFalse(preferences.getStop());
        assertEquals(EdgeLightingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // LocalBroadcastManager delivers through a main-looper handler, so heard stays empty until
        // this runs the queued delivery.
        advance(0);
        assertEquals("com.example.chat", heard.get(0));
    }

    @Test
    public void anAppSwitchedOffUnknownOrWithTheLightingOffDoesNothing() {
        // Three cases that must each start nothing: a row switched "off", a package with no row,
        // and an "on" row while setservicecompleteoff is 0.
        db.addDataItem("com.example.mail", "-65536", "mno", "0", "off");
        db.addDataItem("com.example.chat", "-65536", "mno", "0", "on");
        post("com.example.mail");
        post("com.example.unknown");
        preferences.setservicecompleteoff(0);
        post("com.example.chat");
        // The started-service queue keeps starts from all three posts, so this one null check
        // covers them all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theSingleColourFrameIsDrawnFrameByFrameAndClearedAtTheEnd() {
        preferences.setframetintcolor(Color.BLUE);
        ServiceController<EdgeLightingService> controller = Robolectric.buildService(EdgeLightingService.class).create();
        EdgeLightingService service = controller.get();
        assertEquals(1, overlay().size());
        assertTrue(service.player.isPlaying());
        // Colours are stored as #RRGGBB strings: Color.BLUE, 0xFF0000FF, loses its alpha and
        // becomes "#0000FF".
        assertEquals("#0000FF", service.colors[19]);

        advance(100);
        ImageView frame = (ImageView) overlay().get(0);
        assertEquals(Color.BLUE, ((ShapeDrawable) frame.getDrawable()).getPaint().getColor());
        assertTrue(service.player.isPlaying());

        // Another 100 ms ends the run: the drawable is swapped for a GradientDrawable and the
        // player stops, but the view stays attached.
        advance(100);
        assertTrue(frame.getDrawable() instanceof GradientDrawable);
        assertFalse(service.player.isPlaying());
        assertEquals(1, overlay().size());

        // The row's colour is -65536, yet the replayed frame is blue: a "Msg" to the running
        // service replays with the colour from Preferences, not the row's.
        db.addDataItem("com.example.chat", "-65536", "mno", "0", "on");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("Msg").putExtra("package", "com.example.chat"));
        advance(100);
        assertEquals(Color.BLUE, ((ShapeDrawable) ((ImageView) overlay().get(0)).getDrawable()).getPaint().getColor());
        assertTrue(service.player.isPlaying());

        controller.destroy();
        assertTrue(overlay().isEmpty());
    }

    @Test
    public void destroyingTheServiceDropsItsPendingFramesAndStopsListening() {
        db.addDataItem("com.example.chat", "-65536", "mno", "0", "on");
        ServiceController<EdgeLightingService> controller = Robolectric.buildService(EdgeLightingService.class).create();
        controller.destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("Msg").putExtra("package", "com.example.chat"));
        // A full second covers any pending frame and the broadcast, yet no view comes back, so
        // destroy must drop the queued frames and the receiver.
        advance(1000);
        assertTrue(overlay().isEmpty());
    }

    @Test
    public void theColourListIsBlinkedInOrderAndRepeatedToFillTheFrames() {
        preferences.setIndexTab(2);
        preferences.setMultiColor("[{\"color\":-65536},{\"color\":-16711936},{\"color\":-16776961}]");
        EdgeLightingService service = Robolectric.buildService(EdgeLightingService.class).create().get();
        // The list repeats to fill the slots: slot i takes entry i % 3, so slot 3 is red again and
        // slot 19 (19 % 3 = 1) is green.
        assertEquals("#FF0000", service.colors[0]);
        assertEquals("#00FF00", service.colors[1]);
        assertEquals("#0000FF", service.colors[2]);
        assertEquals("#FF0000", service.colors[3]);
        assertEquals("#00FF00", service.colors[19]);

        advance(100);
        ImageView frame = (ImageView) overlay().get(0);
        assertEquals(Color.GREEN, ((ShapeDrawable) frame.getDrawable()).getPaint().getColor());

        preferences.setframetintcolor(Color.BLUE);
        // An empty list falls back to the single frame colour, even though the tab is still 2.
        preferences.setMultiColor("[]");
        assertEquals("#0000FF", Robolectric.buildService(EdgeLightingService.class).create().get().colors[19]);
    }

    @Test
    public void theToneIsChosenByNumberAndSilencedByTheToneSwitch() {
        preferences.settonenumber(6);
        EdgeLightingService service = Robolectric.buildService(EdgeLightingService.class).create().get();
        // Tone number 6 is expected to select R.raw.tone7.
        assertEquals(Host.tone(R.raw.tone7), shadowOf(service.player).getDataSource());
        assertTrue(service.player.isPlaying());

        preferences.toneStop(true);
        preferences.settonenumber(9);
        service = Robolectric.buildService(EdgeLightingService.class).create().get();
        // With the tone switched off the player still gets a source but is not started; number 9
        // is expected to give R.raw.tone1.
        assertEquals(Host.tone(R.raw.tone1), shadowOf(service.player).getDataSource());
        assertFalse(service.player.isPlaying());
    }
}
