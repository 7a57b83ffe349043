/*
 * Shows notifications through one process-wide helper that wraps the context given on first use.
 * On Android O and later the constructor registers channel 101 once, and the builder then targets
 * it. showNotification builds a NotificationCompat from the configuration fields, ORs in any extra
 * notification flags and posts it under the caller's id. setActivityClass must come before
 * setPendingIntent, whose PendingIntent is then attached as the content intent of later
 * notifications.
 */
package com.velvivio.lbpet.base.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile NotificationHelper instance = null;
    private Context context;

    private NotificationManager notificationManager = null;
    private PendingIntent pendingIntent = null;

    private Class<?> activityClass;

    private String channelId = "101";
    private String channelName = "pet68";

    private boolean ongoing = false;
    private RemoteViews remoteViews = null;
    private String contentInfo = "";
    private int priority = 0;
    private boolean autoCancel = false;
    private boolean showWhen = true;
    /**
     * 0 means unset: buildNotificationBuilder then leaves the builder's timestamp alone.
     */
    private long when = 0;
    private Uri sound = null;
    private int defaults = 0;
    private long[] vibratePattern = null;
    private boolean silent = false;

    private int[] intentFlags;
    private int[] notificationFlags;

    private NotificationHelper(Context n) {
        super(n);
        this.context = n;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    /**
     * Only the first context is kept; contexts passed on later calls are ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    private void createNotificationChannel() {
        // IMPORTANCE_DEFAULT with lights and vibration disabled, lock-screen content hidden and Do
        // Not Disturb bypass requested; the vibration pattern is set while vibration stays off.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.canBypassDnd();
        notificationChannel.enableLights(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.canShowBadge();
        notificationChannel.enableVibration(false);
        notificationChannel.getAudioAttributes();
        notificationChannel.getGroup();
        notificationChannel.setBypassDnd(true);
        notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
        notificationChannel.shouldShowLights();
        // Creating a channel whose id already exists does not reset the user's settings for it.
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Fetched from the system once and cached for later calls.
     */
    public NotificationManager getNotificationManager() {
        if (null == notificationManager) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void showNotification(int id, String title, String content, int iconRes) {
        Notification notification = buildNotificationBuilder(title, content, iconRes).build();
        //如果设置了notification的flags,则再设置上
        if (null != this.notificationFlags && notificationFlags.length > 0) {
            for (int i = 0; i < this.notificationFlags.length; i++) {
                // Each configured flag is ORed into notification.flags, keeping those the builder
                // already set.
                notification.flags |= this.notificationFlags[i];
            }
        }
        // Posting again with the same id replaces the earlier notification.
        getNotificationManager().notify(id, notification);
    }

    private NotificationCompat.Builder buildNotificationBuilder(
            String title, String content, int iconRes) {
        NotificationCompat.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            // The priority field is applied right afterwards on every API level and overwrites
            // this default.
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(iconRes);
        builder.setPriority(priority);
        builder.setAutoCancel(autoCancel);
        builder.setOngoing(ongoing);
        if (null != remoteViews)
            builder.setContent(remoteViews);
        if (null != pendingIntent)
            builder.setContentIntent(pendingIntent);
        if (null != contentInfo && contentInfo.length() > 0)
            builder.setContentInfo(contentInfo);
        if (0 != when)
            builder.setWhen(when);
        if (null != sound)
            builder.setSound(sound);
        if (0 != defaults)
            builder.setDefaults(defaults);
        builder.setShowWhen(showWhen);
        return builder;
    }

    public NotificationHelper setActivityClass(Class<?> c) {
        activityClass = c;
        return this;
    }

    public NotificationHelper setPendingIntent(String extras) {
        // activityClass must already be set through setActivityClass.
        Intent intent = new Intent(context, activityClass);
        if (null != intentFlags && intentFlags.length > 0) {
            for (int f : intentFlags) {
                intent.addFlags(f);
            }
        }
        // A random request code makes this PendingIntent distinct from earlier ones, unless two
        // draws collide, rather than replacing them; FLAG_IMMUTABLE is required by newer Android
        // releases.
        pendingIntent = PendingIntent.getActivity(context, (int) (Math.random() * Integer.MAX_VALUE), intent, PendingIntent.FLAG_IMMUTABLE);
        return this;
    }
}
