/*
 * Schedules alarms through the system AlarmManager: a daily repeating broadcast to
 * NotificationReceiver at a chosen hour and minute, a one-shot broadcast to DeleteFileReceiver
 * three minutes from now, and another one-shot to DeleteFileReceiver at the next 09:00. Each
 * fixed-time start is computed on a Calendar that rolls forward one day if that time has already
 * passed today. Each alarm is identified by its PendingIntent's request code, so scheduling again
 * replaces the matching alarm. Static fields keep the last Calendar and AlarmManager, which
 * cancelAlarm reads after calling aturAlarm.
 */
package com.ralrodex;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmAdapter {

    private static AlarmManager alarmManager;
    private static Calendar calAlarm;
    private static AlarmManager alarmHapus;
    private static Calendar calHapusHarian;
    private static AlarmManager alarmHapusHarian;

    private static final String TAG = "WF_AlarmAdapter";

    public AlarmAdapter() {
    }

    /*
    * alarm berdasar jam dan menit
    * */
    public static void aturAlarm(Context context, int jamInt, int menitInt) {
        Log.i(TAG, "mulai atur alarm");

        Calendar now = Calendar.getInstance();
        calAlarm = Calendar.getInstance();
        calAlarm.set(Calendar.HOUR_OF_DAY, jamInt);
        calAlarm.set(Calendar.MINUTE, menitInt);
        calAlarm.set(Calendar.SECOND, 0);
        // Example: at 14:30, jamInt 7 and menitInt 15 give today 07:15:00, which is before now, so
        // it moves to tomorrow 07:15:00; with 18:00 it stays today.
        if (calAlarm.before(now)) {
            calAlarm.add(Calendar.DATE, 1);
        }

        buatAlarm(context, calAlarm);

    }

    @SuppressLint("SimpleDateFormat")
    private static void buatAlarm(Context context, Calendar cal) {

        Log.i(TAG, "buat alarm");

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // INTERVAL_DAY is 86,400,000 ms, one day. Delivery is inexact, so the system may shift it.
        // Scheduling again with a matching PendingIntent replaces the earlier alarm.
        alarmManager.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                cal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                getPendingIntent(context));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = format.format(cal.getTime());

        Log.i(TAG, "Alarm sudah aktif mulai " + formattedDate);

    }

    private static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("TEST");
        // Request code 100 and action TEST identify this alarm; FLAG_UPDATE_CURRENT reuses a
        // matching PendingIntent, so cancelAlarm can rebuild an equal one.
        int requestID = 100;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;

        return PendingIntent.getBroadcast(context, requestID, intent, flags);
    }

    public void cancelAlarm(Context context, int jam, int menit) {
        // Sets calAlarm and alarmManager, which the log line and the cancel call below read;
        // without it both statics could still be null.
        aturAlarm(context, jam, menit);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = format.format(calAlarm.getTime());
        Log.i(TAG, "Adapter cancel alarm " + formattedDate);

        // AlarmManager cancels by PendingIntent equality, so the alarm scheduled with request code
        // 100 and this intent is removed.
        alarmManager.cancel(getPendingIntent(context));
    }

    public static void buatAlarmHapus(Context context) {
        Log.i(TAG, "buat alarm hapus");

        Calendar calendar = Calendar.getInstance();
        // Fires three minutes after the call; set schedules it once and does not repeat.
        calendar.add(Calendar.MINUTE, 3);

        alarmHapus = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmHapus.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), getPendingIntentHapus(context));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = format.format(calendar.getTime());

        Log.i(TAG, "Alarm HAPUS sudah aktif mulai " + formattedDate);

        // Always followed by the 09:00 deletion alarm, so one call schedules both.
        buatAlarmHapusHarian(context);
    }

    private static PendingIntent getPendingIntentHapus(Context context) {
        Intent intent = new Intent(context, DeleteFileReceiver.class);
        // Request codes 0 and 1 keep the two DeleteFileReceiver PendingIntents distinct; with the
        // same code the second set would replace the first alarm.
        int requestID = 0;
        int flags = 0;

        return PendingIntent.getBroadcast(context, requestID, intent, flags);
    }

    public static void buatAlarmHapusHarian(Context context) {
        Log.i(TAG, "buat alarm hapus harian");

        Calendar nowDay = Calendar.getInstance();
        calHapusHarian = Calendar.getInstance();
        calHapusHarian.set(Calendar.HOUR_OF_DAY, 9);
        calHapusHarian.set(Calendar.MINUTE, 0);
        calHapusHarian.set(Calendar.SECOND, 0);
        // Example: called at 10:30 this targets tomorrow 09:00:00, at 08:00 it targets today. It
        // is one-shot, so it recurs only when scheduled again.
        if (calHapusHarian.before(nowDay)) {
            calHapusHarian.add(Calendar.DATE, 1);
        }

        alarmHapusHarian = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmHapusHarian.set(AlarmManager.RTC_WAKEUP, calHapusHarian.getTimeInMillis(), getPendingIntentHapusHarian(context));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = format.format(calHapusHarian.getTime());

        Log.i(TAG, "Alarm HAPUS HARIAN sudah aktif mulai " + formattedDate);
    }

    private static PendingIntent getPendingIntentHapusHarian(Context context) {
        Intent intent = new Intent(context, DeleteFileReceiver.class);
        int requestID = 1;
        int flags = 0;

        return PendingIntent.getBroadcast(context, requestID, intent, flags);
    }

}
