/*
 * Builds one Android notification that works on both sides of API 26: from API 26 on it uses a
 * platform Notification.Builder tied to a NotificationChannel, and below that a
 * NotificationCompat.Builder. The nested builder collects the settings. Its build() registers the
 * channel on API 26+, builds the first Notification and passes the manager, both builders and that
 * Notification to a new helper. The helper then shows the notification, binds it to a Service as
 * its foreground notification, or rebuilds it from the same builder with a new title, text or tap
 * intent.
 */
package com.velvivio.zcj_common_libs.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {
    private final NotificationManager notificationManager;
    /**
     * Not final because updateNotification replaces it with a freshly built Notification, so later
     * startForeground or showNotification calls post the most recently built content.
     */
    private Notification notification;
    /**
     * Only one of these two builders is non-null, chosen by the API level when NotificationBuilder
     * was constructed; every method branches on the same SDK check, so it only touches the one
     * that exists.
     */
    private final Notification.Builder builder;
    private final NotificationCompat.Builder compatBuilder;

    public NotificationHelper(NotificationBuilder notificationBuilder) {
        this.notificationManager = notificationBuilder.notificationManager;
        this.notification = notificationBuilder.notification;
        this.builder = notificationBuilder.builder;
        this.compatBuilder = notificationBuilder.compatBuilder;
    }

    /**
     * Posts the currently held Notification under notificationId and marks the Service as
     * foreground; a later updateNotification with the same id replaces what is shown, because the
     * notification manager keys notifications by id.
     */
    public void startForeground(Service context, int notificationId) {
        context.startForeground(notificationId, notification);
    }

    public void stopForeground(Service context) {
        // Passing true also removes the foreground notification, not just the foreground state.
        context.stopForeground(true);
    }

    public void showNotification(int notificationId) {
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Only non-empty strings and a non-null intent are applied, so null or "" keeps the builder's
     * previous value; for example, updateNotification(1, null, "50%", null) changes only the text
     * and keeps the earlier title and tap intent, along with every other setting made before
     * build().
     */
    public void updateNotification(int notificationId, String title, String content, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(content)) {
                builder.setContentText(content);
            }
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            // A built Notification does not follow later builder changes, so it must be rebuilt
            // here, or notify would repost the old content.
            notification = builder.build();
        } else {
            if (!TextUtils.isEmpty(content)) {
                compatBuilder.setContentText(content);
            }
            if (!TextUtils.isEmpty(title)) {
                compatBuilder.setContentTitle(title);
            }
            if (pendingIntent != null) {
                compatBuilder.setContentIntent(pendingIntent);
            }
            notification = compatBuilder.build();
        }
        notificationManager.notify(notificationId, notification);
    }

    public static final class NotificationBuilder {
        private final NotificationManager notificationManager;
        private Notification.Builder builder;
        private NotificationCompat.Builder compatBuilder;
        private String channelId;
        private NotificationChannel channel;
        private Notification notification;
        private Context context;

        /**
         * The channel id goes into the platform builder so its notifications post into the channel
         * that build() later registers with the manager; the small icon is applied to whichever
         * builder this API level uses.
         */
        public NotificationBuilder(Context context, NotificationManager notificationManager, String channelId, String channelName, int smallIcon) {
            this.context = context;
            this.channelId = channelId;
            this.notificationManager = notificationManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel = new NotificationChannel(this.channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                builder = createBuilder(this.context, channelId);
                builder.setSmallIcon(smallIcon);
            } else {
                compatBuilder = createCompatBuilder(this.context);
                compatBuilder.setSmallIcon(smallIcon);
            }
        }

        /**
         * Only the compat builder is updated here; on API 26+ the icon stays the one passed to the
         * constructor.
         */
        public NotificationBuilder setSmallIcon(int resId) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                compatBuilder.setSmallIcon(resId);
            }
            return this;
        }

        public NotificationBuilder setContentIntent(PendingIntent pendingIntent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setContentIntent(pendingIntent);
            } else {
                compatBuilder.setContentIntent(pendingIntent);
            }
            return this;
        }

        public NotificationBuilder setTicker(CharSequence cs) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setTicker(cs);
            } else {
                compatBuilder.setTicker(cs);
            }
            return this;
        }

        public NotificationBuilder setContentTitle(CharSequence cs) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setContentTitle(cs);
            } else {
                compatBuilder.setContentTitle(cs);
            }
            return this;
        }

        public NotificationBuilder setContentText(CharSequence cs) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setContentText(cs);
            } else {
                compatBuilder.setContentText(cs);
            }
            return this;
        }

        /**
         * ongoing = true: 代表无法删除
         * ongoing = false: 代表可以主动删除
         */
        public NotificationBuilder setOngoing(boolean ongoing) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setOngoing(ongoing);
            } else {
                compatBuilder.setOngoing(ongoing);
            }
            return this;
        }

        /**
         * With true, reposting under the same id, as updateNotification does, changes the content
         * without sounding or vibrating again after the first alert.
         */
        public NotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setOnlyAlertOnce(onlyAlertOnce);
            } else {
                compatBuilder.setOnlyAlertOnce(onlyAlertOnce);
            }
            return this;
        }

        private Notification.Builder createBuilder(Context context, String channelId) {
            return new Notification.Builder(context, channelId);
        }

        private NotificationCompat.Builder createCompatBuilder(Context context) {
            return new NotificationCompat.Builder(context);
        }

        /**
         * The helper receives these same builder objects by reference, so setters called on this
         * NotificationBuilder after build() still affect what later updateNotification calls
         * produce; registering a channel id that already exists does not create a duplicate.
         */
        public NotificationHelper build() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(channel);
                notification = builder.build();
            } else {
                notification = compatBuilder.build();
            }
            return new NotificationHelper(this);
        }
    }
}
