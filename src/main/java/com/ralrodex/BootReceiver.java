/*
 * Restores alarms after the device finishes booting, since AlarmManager alarms do not survive a
 * reboot: it reads the saved hour and minute, reschedules the daily alarm, and schedules both
 * file-deletion alarms.
 */
package com.ralrodex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

    private final String TAG = "WF_BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Set the alarm here.
            Log.i(TAG, "Welcome to boot_receiver");

            Log.i(TAG, "Akan cek waktu alarm");
            Alarm alarm = new Alarm();
            // These reads must come before getJamStr and getMenitStr, which format the values
            // cached by them.
            int jamInt = alarm.getJamInt(context);
            int menitInt = alarm.getMenitInt(context);

            Log.i(TAG, "Alarm tersimpan " + alarm.getJamStr() + ":" + alarm.getMenitStr());

            AlarmAdapter.aturAlarm(context, jamInt, menitInt);
            Log.i(TAG, "berhasil set alarm dari bootreceiver");

            AlarmAdapter.buatAlarmHapus(context);
            Log.i(TAG, "berhasil set alarm hapus IMG_temp dari bootreceiver");

        }
    }
}
