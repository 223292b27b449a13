/*
 * Registers, on each application start, the notification channel that submission notifications
 * use, under the id held in CHANNEL_ID.
 */
package com.torvevio.emacetmocktext;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Creates the notification channel that the submission notifications are posted on.
 */
public class MockTestApplication extends Application {

    public static final String CHANNEL_ID = "exam_submission";

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android 8.0 (API 26), so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Exam submission", NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
