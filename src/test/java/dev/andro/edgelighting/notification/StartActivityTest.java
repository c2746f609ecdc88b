/*
 * Robolectric tests of the launcher screen. Each test builds StartActivity through setup(), which
 * takes it through create, start and resume as the system would. The tests read back what the
 * screen stores in Preferences and in the static StartActivity.preferences, which services and
 * activities it starts, and which alarms it schedules. They also check how the ad areas and
 * dialogs follow the FastSave flags and the network state. Flags and permissions are set before
 * start() because the activity reads them during setup. launch() only prints the visible view tree
 * for a reader.
 */
package dev.andro.edgelighting.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

import dev.andro.edgelighting.notification.Service.EdgeLightingService;
import dev.andro.edgelighting.notification.Service.Preferences;
import dev.andro.edgelighting.notification.firebase.EveningReceiver;
import dev.andro.edgelighting.notification.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** The app's start: the launcher activity created, started and resumed as the system would. */
    @Test
    public void launch() {
        Host.knowTones();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Prints the visible view tree, then checks that the set-light button is shown.
        System.out.println("Start screen shows:");
        show(activity.getWindow().getDecorView(), "  ");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setlight).getVisibility());
    }

    /**
     * Walks the tree depth first and prints one line per visible view, every line at the indent it
     * was given. A hidden view returns before its children are reached, so a GONE layout hides its
     * whole subtree. Text views print their text and image views print the resource their drawable
     * came from; other views print only when they carry an id other than "content".
     */
    private static void show(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id has a non-positive id (View.NO_ID is -1), which
        // getResourceEntryName cannot resolve, so it gets an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // The shadow records the resource a drawable was created from; 0 means it was built in
            // code, and it is printed as "image".
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + name + " [" + (image > 0 ? view.getResources().getResourceEntryName(image) : "image") + "]");
        } else if (!name.isEmpty() && !name.equals("content")) {
            System.out.println(indent + name + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private StartActivity start() {
        // Returns a fresh activity on each call, so calling it twice in one test relaunches over
        // the same stored preferences.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static int image(StartActivity activity) {
        // Reads the resource the on/off icon was created from, so the tests can tell service_on
        // from service_off.
        return shadowOf(((ImageView) activity.findViewById(R.id.serviceonoffimage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstLaunchStoresDefaultsAndLaterLaunchKeepsTheUsersSettings() {
        start();
        Preferences preferences = new Preferences(app);
        assertEquals(15, preferences.getduration());
        assertEquals(400, preferences.getspeed());
        assertEquals(35, preferences.getthickness());
        assertEquals(10, preferences.getCbottomright());
        assertEquals(-65536, preferences.getframetintcolor());
        assertTrue(preferences.getStop());

        // The relaunch must keep 700, so defaults are written only where no value is stored yet.
        preferences.setspeed(700);
        start();
        assertEquals(700, preferences.getspeed());
    }

    @Test
    public void onOffButtonTogglesTheLightingWhenOverlaysAreAllowed() {
        // Makes Settings.canDrawOverlays report true, so the clicks below act at once with no
        // permission request.
        ShadowSettings.setCanDrawOverlays(true);
        StartActivity activity = start();
        ShadowApplication shadowApp = shadowOf(app);
        assertEquals(R.drawable.service_off, image(activity));

        activity.findViewById(R.id.serviceOnoff).performClick();
        assertEquals(EdgeLightingService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.service_on, image(activity));
        assertEquals(1, StartActivity.preferences.getservicecompleteoff());

        activity.findViewById(R.id.serviceOnoff).performClick();
        assertTrue(StartActivity.preferences.getStop());
        assertEquals(R.drawable.service_off, image(activity));
        assertEquals(0, StartActivity.preferences.getservicecompleteoff());
        // The start from the first click was already popped, so null here means the second click
        // started nothing.
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void onOffButtonAsksForTheOverlayPermissionFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        StartActivity activity = start();
        activity.findViewById(R.id.serviceOnoff).performClick();
        // Without the permission, the click opens the overlay settings screen for a result instead
        // of starting anything.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());

        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("You must Give Permission To Go Further.", ShadowToast.getTextOfLatestToast());
        assertTrue(StartActivity.preferences.getStop());

        activity.findViewById(R.id.serviceOnoff).performClick();
        // The permission is granted before the result is delivered, as it would be once the user
        // has enabled it in settings; RESULT_OK then switches the lighting on.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertFalse(StartActivity.preferences.getStop());
        assertEquals(R.drawable.service_on, image(activity));
    }

    @Test
    public void setLightOpensHomeBehindTheSameGateAndInfoOpensTheHowTo() {
        ShadowSettings.setCanDrawOverlays(false);
        StartActivity activity = start();
        activity.findViewById(R.id.setlight).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The set-light button goes through the same permission round trip, using request code
        // 100; only the granted result opens HomeActivity.
        assertEquals(100, request.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.img_info).performClick();
        // The info button needs no permission and opens InfoActivity directly, not for a result.
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dailyRemindersAreSetAt9And18AndEachPostsItsNotification() {
        start();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Each alarm's PendingIntent names its receiver: MorningReceiver's alarm must fire at
            // hour 9 and any other at 18, in the default time zone, repeating every INTERVAL_DAY.
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            assertEquals(receiver.equals(MorningReceiver.class.getName()) ? 9 : 18, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }

        // Calls the receiver directly instead of waiting for the alarm, then reads back the only
        // posted notification: its text and the screen its tap opens.
        new EveningReceiver().onReceive(app, new Intent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.evening_reminder), shadowOf(posted).getContentText());
        assertEquals(StartActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void removedAdsHideTheAdAreasAndSetNoReminder() {
        // Saved before start() so the activity sees it during setup; getInstance() throws unless
        // init has run.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        StartActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.static_layout).getVisibility());
        // With ads removed, no reminder alarm is set at all.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());

        // Back shows a dialog instead of finishing. AlertDialog dispatches button clicks through a
        // main-looper handler, so the finish shows only after the looper is idled.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineHidesTheAdAreasAndBackOnlineOpensTheExitScreen() {
        StartActivity online = start();
        assertEquals(View.VISIBLE, online.findViewById(R.id.ad_layout).getVisibility());
        online.onBackPressed();
        // With ads showing and the network up, back finishes at once, unlike the dialog shown when
        // ads are removed.
        assertTrue(online.isFinishing());

        // A null active network makes the next launch see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartActivity offline = start();
        assertEquals(View.GONE, offline.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.static_layout).getVisibility());
    }

    @Test
    public void anEeaUserIsAskedForConsentBeforeAnyAd() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        StartActivity activity = start();
        // An EEA user first gets a consent dialog, and the native ad layout stays empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad_layout)).getChildCount());
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Declining with the negative button, once the looper has run the click, stores
        // ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS as true.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
    }
}
