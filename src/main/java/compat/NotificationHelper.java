package compat;

import android.app.NotificationManager;

import java.util.HashSet;

import androidx.appcompat.app.AppCompatActivity;

public final class NotificationHelper {
    public final NotificationManager notificationManager;

    static {
        new HashSet<>();
    }

    public NotificationHelper(AppCompatActivity activity) {
        // "notification" is Context.NOTIFICATION_SERVICE, which returns a NotificationManager.
        this.notificationManager = (NotificationManager) activity.getSystemService("notification");
    }
}
