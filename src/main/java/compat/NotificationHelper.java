/*
 * Looks up the notification service once, from the given activity at construction, and keeps it
 * for later use.
 */
package compat;

import android.app.NotificationManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public final class NotificationHelper {
    public final NotificationManager notificationManager;

    public NotificationHelper(AppCompatActivity activity) {
        this.notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
