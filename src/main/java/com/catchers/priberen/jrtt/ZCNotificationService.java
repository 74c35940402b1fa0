/*
 * Schedules local notifications as RTC_WAKEUP alarms that broadcast back to this receiver, which
 * then builds and posts the notification. scheduleNotification packs the message, action label,
 * sound name and id into the broadcast intent and records the id as a key in a private
 * SharedPreferences file. onReceive removes that key before posting, and cancelAll walks the
 * remaining keys to cancel their alarms, then clears the file and every posted notification. The
 * notification id is both the PendingIntent request code and the notify id, so scheduling an id
 * again updates the pending alarm's extras and replaces its time instead of adding a second alarm.
 */
package com.catchers.priberen.jrtt;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

/**
 * Local notifications: an alarm is set for each scheduled one, and when it goes off this receiver
 * posts the notification under its id. The ids of pending alarms are kept so that cancelAll can
 * cancel them.
 */
public class ZCNotificationService extends BroadcastReceiver {
    /**
     * Keys are notification ids written with String.valueOf; the stored value is always true and
     * only the presence of a key matters.
     */
    private static final String PREFS = "scheduled_notifications";

    public static void scheduleNotification(Context context, int seconds, String message, String action,
                                            String soundName, int notificationId) {
        Intent intent = new Intent(context, ZCNotificationService.class)
                .putExtra("message", message)
                .putExtra("action", action)
                .putExtra("soundName", soundName)
                .putExtra("notificationId", notificationId);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Multiplying by 1000L widens to long first, so 3,000,000 seconds gives 3,000,000,000 ms
        // instead of overflowing int; the target is wall-clock time, so a clock change shifts it.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L,
                alarmIntent(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // The id is recorded only after the alarm is set; apply writes to disk asynchronously.
        scheduled(context).edit().putBoolean(String.valueOf(notificationId), true).apply();
    }

    public static void cancelAll(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String id : scheduled(context).getAll().keySet()) {
            // Extras are ignored when PendingIntents are matched, so a bare intent with the same
            // component and request code finds the scheduled one; FLAG_NO_CREATE returns null
            // instead of creating one when none exists.
            PendingIntent pending = alarmIntent(context, Integer.parseInt(id),
                    new Intent(context, ZCNotificationService.class), PendingIntent.FLAG_NO_CREATE);
            if (pending != null) {
                alarms.cancel(pending);
                // Cancelling the PendingIntent itself as well means later FLAG_NO_CREATE lookups
                // for this id return null.
                pending.cancel();
            }
        }
        // Cleared after the loop, because the loop iterates over this file's keys.
        scheduled(context).edit().clear().apply();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * FLAG_IMMUTABLE is OR-ed into every caller's flags; apps targeting Android 12 or later must
     * give each PendingIntent a mutability flag.
     */
    private static PendingIntent alarmIntent(Context context, int notificationId, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, notificationId, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences scheduled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Falls back to 0 when the extra is missing.
        int notificationId = intent.getIntExtra("notificationId", 0);
        String action = intent.getStringExtra("action");
        String soundName = intent.getStringExtra("soundName");
        // Dropped first, so a cancelAll after delivery no longer looks for this alarm.
        scheduled(context).edit().remove(String.valueOf(notificationId)).apply();

        String packageName = context.getPackageName();
        // getIdentifier returns 0 for a name with no raw resource, so a null or unknown sound name
        // falls through to the default notification sound below.
        int soundId = soundName == null ? 0 : context.getResources().getIdentifier(soundName, "raw", packageName);
        Uri sound = soundId > 0 ? Uri.parse("android.resource://" + packageName + "/" + soundId)
                : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ApplicationInfo app = context.getApplicationInfo();
        CharSequence appName = app.loadLabel(context.getPackageManager());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 the sound belongs to the channel: one channel per sound.
            String channelId = soundId > 0 ? soundName : "default";
            NotificationChannel channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context).setSound(sound);
        }
        // The request code is the notification id, so each notification opens the game through its
        // own PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, notificationId, new Intent(context, ZCActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(app.icon)
                .setContentTitle(appName)
                .setContentText(intent.getStringExtra("message"))
                .setContentIntent(open)
                .setAutoCancel(true);
        // The action button has no icon (0) and reuses the content intent, so pressing it also
        // opens the game.
        if (action != null && !action.isEmpty()) {
            builder.addAction(new Notification.Action.Builder(0, action, open).build());
        }
        // Posting under an id that is already shown replaces that notification.
        manager.notify(notificationId, builder.build());
    }
}
