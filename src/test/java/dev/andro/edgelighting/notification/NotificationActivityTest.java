/*
 * Robolectric tests of the per-app screen, run against two user apps and one system app that the
 * test installs. They check the rows the first open stores in DBHelper, the row and header
 * switches, the notification-access prompt, hiding the ads, and the per-app dialog for colour,
 * multi-colour and tone. Results are read back through DBHelper and Preferences.
 */
package dev.andro.edgelighting.notification;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.jaredrummler.android.colorpicker.ColorPick;

import dev.andro.edgelighting.notification.Service.EdgeLightingService;
import dev.andro.edgelighting.notification.Service.NotificationService;
import dev.andro.edgelighting.notification.Service.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String MAIL = "com.example.mail";
    private static final String CHAT = "com.example.chat";

    @Before
    public void installApps() {
        install(MAIL, "Mail", 0);
        install(CHAT, "Chat", 0);
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        // StartActivity is set up first, as on a real launch.
        Robolectric.buildActivity(StartActivity.class).setup();
    }

    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks the app that the list must leave out.
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void allowNotificationAccess() {
        // The access check reads this secure setting; listing NotificationService's flattened
        // component grants access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
    }

    private NotificationActivity open() {
        return Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    private static View row(NotificationActivity activity, String pkg) {
        ListView list = (ListView) activity.findViewById(R.id.installed_app_list);
        AppListAdapter adapter = (AppListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.listStorage.get(i).getPackages().equals(pkg)) {
                // getView with a null convertView inflates a fresh row bound to that position, and
                // taps on it still act through the adapter's listeners.
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstOpenStoresARowPerNonSystemAppAndShowsIt() {
        allowNotificationAccess();
        NotificationActivity activity = open();
        DBHelper db = new DBHelper(app);
        CustomListClass mail = db.GetAppData(MAIL).get(0);
        // A fresh row holds a colour as a decimal int string, which the dialog test shows as
        // Color.RED. Multi-colour is off, the tone index is 0 and the app is switched off.
        assertEquals("-65536", mail.single_color);
        assertEquals("mno", mail.Multi_color);
        assertEquals("0", mail.Tone);
        assertEquals("off", mail.OnOff);
        // The system app gets no row at all.
        assertTrue(db.GetAppData("com.example.system").isEmpty());

        View row = row(activity, MAIL);
        assertEquals("Mail", ((TextView) row.findViewById(R.id.list_app_name)).getText().toString());
        assertEquals(MAIL, ((TextView) row.findViewById(R.id.app_package)).getText().toString());
        // The check mark is hidden for an app that is off.
        assertEquals(View.GONE, row.findViewById(R.id.donecheckbtn_dialog).getVisibility());
        assertEquals("Test banner ad", ((TextView) activity.findViewById(R.id.banner_ad)).getText().toString());
        // There is no toast, because access was granted before opening.
        assertNull(ShadowToast.getLatestToast());

        int rows = db.GetAllPackageOnOff().size();
        open();
        // A second open adds no rows, so existing packages are not inserted twice.
        assertEquals(rows, db.GetAllPackageOnOff().size());
    }

    @Test
    public void aRowCheckSwitchesItsAppAndClearsTheHeaderMark() {
        NotificationActivity activity = open();
        DBHelper db = new DBHelper(app);
        // The header check switches every app on first, which is why Chat's mark is visible.
        activity.findViewById(R.id.checkboxrel).performClick();
        View row = row(activity, CHAT);
        assertEquals(View.VISIBLE, row.findViewById(R.id.donecheckbtn_dialog).getVisibility());

        // servicecompleteoff is set to 1 beforehand to show that switching one app off leaves it
        // unchanged.
        new Preferences(app).setservicecompleteoff(1);
        row.findViewById(R.id.checkboxrel_dialog).performClick();
        assertFalse(db.CheckExist(CHAT, "on"));
        assertEquals(1, new Preferences(app).getservicecompleteoff());
        assertTrue(db.CheckExist(MAIL, "on"));
        // Turning one app off drops the header mark and resets markall to 0, while the other apps
        // stay on.
        assertEquals(View.GONE, activity.findViewById(R.id.done_img).getVisibility());
        assertEquals(0, new Preferences(app).getmarkall());

        // A second tap turns the same app back on.
        row.findViewById(R.id.checkboxrel_dialog).performClick();
        assertTrue(db.CheckExist(CHAT, "on"));
    }

    @Test
    public void theHeaderCheckSwitchesEveryAppAndIsRemembered() {
        NotificationActivity activity = open();
        DBHelper db = new DBHelper(app);
        assertEquals(View.GONE, activity.findViewById(R.id.done_img).getVisibility());
        activity.findViewById(R.id.checkboxrel).performClick();
        for (CustomListClass app : db.GetAllPackageOnOff()) {
            assertEquals("on", app.OnOff);
        }
        // A newly opened screen shows the mark, so the all-on state is stored, not just drawn.
        assertEquals(View.VISIBLE, open().findViewById(R.id.done_img).getVisibility());

        // Tapping the header again switches every app off.
        activity.findViewById(R.id.checkboxrel).performClick();
        for (CustomListClass app : db.GetAllPackageOnOff()) {
            assertEquals("off", app.OnOff);
        }
    }

    @Test
    public void withoutNotificationAccessItAsksForIt() {
        // An empty listener list means no access: opening shows a toast and launches the
        // notification listener settings.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        open();
        assertEquals("Please Enable Notification Access For This App!", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void removedAdsHideTheBanner() {
        // REMOVE_ADS in FastSave hides the whole ad layout.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, open().findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void theAppDialogSetsColourMultiColourAndToneAndSwitchesTheAppOn() {
        // Tone sources must be known before any MediaPlayer loads them; the create listener
        // records players in creation order.
        Host.knowTones();
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        NotificationActivity activity = open();
        row(activity, MAIL).findViewById(R.id.settingrel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A fresh row opens with red and tone "T 1", because the tone name shows the stored index
        // plus one.
        assertEquals(Color.RED, ((ColorDrawable) dialog.findViewById(R.id.colorbox).getBackground()).getColor());
        assertEquals("T 1", ((TextView) dialog.findViewById(R.id.tnm)).getText().toString());

        dialog.findViewById(R.id.setcolor).performClick();
        ColorPick.choose(activity, Color.BLUE);
        // Picking a colour previews it at once: the frame tint preference is set and
        // EdgeLightingService is started before anything is saved to the row.
        assertEquals(Color.BLUE, new Preferences(app).getframetintcolor());
        assertEquals(EdgeLightingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        dialog.findViewById(R.id.checknox).performClick();
        // checknox toggles multi-colour, and donebox is its visible mark.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.donebox).getVisibility());

        dialog.findViewById(R.id.settone).performClick();
        Dialog tones = ShadowDialog.getLatestDialog();
        // Idling lets the tone RecyclerView lay out its rows.
        idle();
        RecyclerView list = (RecyclerView) tones.findViewById(R.id.rv);
        assertEquals(7, list.getAdapter().getItemCount());
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        third.findViewById(R.id.mainrel).performClick();
        // Tapping the third tone selects it and plays it; players.get(0) is the player that this
        // tap created.
        assertEquals(View.VISIBLE, third.findViewById(R.id.checkdon).getVisibility());
        // As on a device: a call in the wrong state throws.
        shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // On the same tone, a second tap pauses playback and a third tap resumes it.
        third.findViewById(R.id.mainrel).performClick();
        assertFalse(players.get(0).isPlaying());
        third.findViewById(R.id.mainrel).performClick();
        assertTrue(players.get(0).isPlaying());
        tones.findViewById(R.id.setbtn).performClick();
        // Set closes the tone list with index 2, which is shown as "T 3".
        assertEquals("T 3", ((TextView) dialog.findViewById(R.id.tnm)).getText().toString());

        dialog.findViewById(R.id.setbtn).performClick();
        CustomListClass mail = new DBHelper(app).GetAppData(MAIL).get(0);
        // Set writes the colour, "myes", tone "2" and "on" together, then dismisses the dialog.
        assertEquals(Integer.toString(Color.BLUE), mail.single_color);
        assertEquals("myes", mail.Multi_color);
        assertEquals("2", mail.Tone);
        assertEquals("on", mail.OnOff);
        assertFalse(dialog.isShowing());

        // The row check then turns the app off but keeps its colour and tone.
        row(activity, MAIL).findViewById(R.id.checkboxrel_dialog).performClick();
        mail = new DBHelper(app).GetAppData(MAIL).get(0);
        assertEquals("off", mail.OnOff);
        assertEquals(Integer.toString(Color.BLUE), mail.single_color);
        assertEquals("2", mail.Tone);
    }

    @Test
    public void closingTheAppDialogStoresNothing() {
        NotificationActivity activity = open();
        row(activity, CHAT).findViewById(R.id.settingrel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Close discards the multi-colour toggle, so the row still holds "mno" and "off".
        dialog.findViewById(R.id.checknox).performClick();
        dialog.findViewById(R.id.closebtn).performClick();
        ArrayList<CustomListClass> chat = new DBHelper(app).GetAppData(CHAT);
        assertEquals("mno", chat.get(0).Multi_color);
        assertEquals("off", chat.get(0).OnOff);
        assertFalse(dialog.isShowing());
    }
}
