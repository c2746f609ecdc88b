/*
 * Passes 18 as the notification id and pending-intent request code, together with the evening
 * text.
 */
package dev.andro.edgelighting.notification.firebase;

import dev.andro.edgelighting.notification.R;

/**
 * Fired by the 18:00 alarm that StartActivity sets.
 */
public class EveningReceiver extends ReminderReceiver {
    public EveningReceiver() {
        super(18, R.string.evening_reminder);
    }
}
