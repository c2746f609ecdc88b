/*
 * Passes 9 as the notification id and request code, which keeps its notification apart from the
 * evening one.
 */
package dev.andro.edgelighting.notification.firebase;

import dev.andro.edgelighting.notification.R;

/**
 * Fired by the 9:00 alarm that StartActivity sets.
 */
public class MorningReceiver extends ReminderReceiver {
    public MorningReceiver() {
        super(9, R.string.morning_reminder);
    }
}
