/*
 * Listens for posted notifications. While the lighting is switched on, each notification from a
 * non-empty package wakes the screen. If DBHelper returns rows for that package, the first row's
 * colour mode, colour and tone are copied into Preferences. EdgeLightingService is then restarted
 * so that it reads these values, and a local "Msg" broadcast names the package.
 */
package dev.andro.edgelighting.notification.Service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import dev.andro.edgelighting.notification.CustomListClass;
import dev.andro.edgelighting.notification.DBHelper;

import java.util.ArrayList;

public class NotificationService extends NotificationListenerService {

    Context context;
    DBHelper db;
    /**
     * Replaced on each notification by the rows DBHelper returns for the posting package; only the
     * first row is read.
     */
    ArrayList<CustomListClass> rows = new ArrayList<>();
    boolean timer = true;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        db = new DBHelper(context);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        Log.i("Package", pkg);
        if (pkg != null && !pkg.isEmpty()) {
            // A value of 1 means the feature is on. Read through this service's own context, as
            // the system may start the listener in a process where the start screen never ran.
            if (new Preferences(context).getservicecompleteoff()==1) {
                wakeUpScreen();
                rows.clear();
                rows = db.getAllEventsList(pkg);
                if (rows.size()!=0){
                    if (pkg.equals(rows.get(0).pkg)) {
                        Preferences preferences = new Preferences(context);
                        // "myes" selects the multi-colour tab (2), and any other value selects the
                        // single-colour tab (1).
                        if (rows.get(0).Multi_color.equals("myes")) {
                            preferences.setIndexTab(2);
                        } else {
                            preferences.setIndexTab(1);
                        }
                        // The row holds the colour and the tone as decimal text, and parseInt
                        // turns them into the packed colour int and the tone index.
                        preferences.setframetintcolor(Integer.parseInt(rows.get(0).single_color));
                        preferences.settonenumber(Integer.parseInt(rows.get(0).Tone));
                        // The StopService flag is true only while the stop call runs, and it is
                        // set back to false before the restart.
                        preferences.setStop(true);
                        // Stopping and then starting the service makes a running instance go
                        // through onDestroy and onCreate, so it rebuilds the overlay and the tone
                        // from the values just written.
                        Utils.stopSV(context);
                        preferences.setStop(false);
                        Utils.startSV(context);
                        Intent intent = new Intent("Msg");
                        intent.putExtra("package", pkg);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        }
        }
    }

    /**
     * Wakes the display only when the device is not interactive (screen off, before KitKat Watch).
     * Both locks time out after 2000 ms and so release themselves; ACQUIRE_CAUSES_WAKEUP turns the
     * screen on, and ON_AFTER_RELEASE keeps it lit a little longer once the full lock ends.
     */
    private void wakeUpScreen() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isPhoneIdle = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isPhoneIdle = !powerManager.isInteractive();
        } else {
            isPhoneIdle = !powerManager.isScreenOn();
        }
        if (isPhoneIdle) {
            PowerManager.WakeLock screenLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MH24_SCREENLOCK");
            screenLock.acquire(2000);
        }
        if (isPhoneIdle) {
            PowerManager.WakeLock screenLock1 = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MH24_SCREENLOCK");
            screenLock1.acquire(2000);
        }
    }

    /**
     * A removed notification is only logged; an overlay sequence that is already running goes on.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg", "Notification Removed");

    }
}
