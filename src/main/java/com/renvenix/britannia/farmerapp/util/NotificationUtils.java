/*
 * Posts each push message as its own system notification on one channel, and reports whether the
 * app is in the foreground. send bumps the NotiId counter and uses it as the notification's id.
 */
package com.renvenix.britannia.farmerapp.util;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.renvenix.britannia.farmerapp.model.NotificationInfo;

import java.util.List;

/**
 * Shows push messages as system notifications. It also counts them under "NotiId", the count the
 * launcher icon badge shows.
 */
public class NotificationUtils {

    public static final String CHANNEL_ID = "farmer_notification";
    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * A tap on the notification starts the intent given.
     */
    public void send(NotificationInfo info, Intent intent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on; creating one with an id that already exists does not
        // add a second channel, so doing it on every send is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Milk slip notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Example: stored NotiId 4 gives count 5, which is stored back before posting.
        int count = PreferenceHelper.getInt("NotiId", 0) + 1;
        PreferenceHelper.putInt("NotiId", count);

        // count is also the request code, so each notification gets its own PendingIntent; with
        // one shared code, FLAG_UPDATE_CURRENT would swap the extras of earlier notifications for
        // the newest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, count, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(info.getTitle())
                .setContentText(info.getMessage())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(info.getMessage()))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Using count as the id means a new message never replaces an earlier notification.
        manager.notify(count, builder.build());
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a foreground process listing this package counts; a null process list means
                // true.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
