/*
 * Checks the broadcast receivers behind the alarms. A fired daily alarm must post the
 * notification. Boot must restore alarms, while package replacement must not. The deletion alarm
 * must remove the shared temp image and some numbered variants from both disk and MediaStore.
 * tujuanAlarm reduces the scheduled alarms to the short class names their PendingIntents target,
 * so tests can compare receivers alone.
 */
package com.ralrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    private List<String> tujuanAlarm() {
        List<String> tujuan = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // The short class name is relative to the package, for example
            // ".NotificationReceiver".
            tujuan.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        return tujuan;
    }

    @Test
    public void notifikasiHarian() throws Exception {
        AlarmAdapter.aturAlarm(app, 7, 5);
        // Sending the PendingIntent delivers what the alarm would, and idling the looper runs the
        // receiver.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 100.
        Notification notif = shadowOf(manager).getNotification(100);
        assertEquals("Wallpaper Firman", notif.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ajaklah Aku di setiap kegiatanmu!", notif.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("my_channel_01", notif.getChannelId());
        assertEquals(R.drawable.ic_wf, notif.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notif.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootMenjadwalkanUlangAlarm() {
        new Alarm().setJamInt(app, 7);
        new Alarm().setMenitInt(app, 5);
        // An explicit package-replaced broadcast to BootReceiver schedules nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED).setClass(app, BootReceiver.class));
        ShadowLooper.idleMainLooper();
        assertTrue(tujuanAlarm().isEmpty());

        // Boot restores the daily notification alarm and adds both deletion alarms. The list is
        // sorted so the comparison ignores scheduling order.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        List<String> tujuan = tujuanAlarm();
        Collections.sort(tujuan);
        assertEquals(List.of(".DeleteFileReceiver", ".DeleteFileReceiver", ".NotificationReceiver"), tujuan);
    }

    @Test
    public void hapusGambarSementaraDanVariannya() throws Exception {
        File folder = app.getExternalFilesDir(null);
        new Alarm().setFileGambar(app, new File(folder, "IMG_temp").getAbsolutePath());
        // These names show which variants the deletion matches: "-1" and "-10" are removed, while
        // "-11" and a date-named image stay.
        List<String> dihapus = List.of("IMG_temp.jpg", "IMG_temp-1.jpg", "IMG_temp-10.jpg");
        List<String> tinggal = List.of("IMG_temp-11.jpg", "IMG_20261218.jpg");
        for (String nama : dihapus) assertTrue(new File(folder, nama).createNewFile());
        for (String nama : tinggal) assertTrue(new File(folder, nama).createNewFile());

        AlarmAdapter.buatAlarmHapus(app);
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        assertEquals(List.of(".DeleteFileReceiver", ".DeleteFileReceiver"), tujuanAlarm());
        long tigaMenit = alarms.get(0).getTriggerAtMs() - System.currentTimeMillis();
        // The first alarm is three minutes ahead; the 10-second window allows for time spent in
        // the test.
        assertTrue(tigaMenit > 170_000 && tigaMenit <= 180_000);
        Calendar harian = Calendar.getInstance();
        harian.setTimeInMillis(alarms.get(1).getTriggerAtMs());
        // The second deletion alarm fires at 09:00.
        assertEquals(9, harian.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, harian.get(Calendar.MINUTE));

        alarms.get(0).operation.send();
        ShadowLooper.idleMainLooper();

        List<String> dariMediaStore = new ArrayList<>();
        // Each delete targets the external Files URI with the file path as the first selection
        // argument. Comparing with dihapus also checks the order.
        for (ShadowContentResolver.DeleteStatement hapus : shadowOf(app.getContentResolver()).getDeleteStatements()) {
            assertEquals(MediaStore.Files.getContentUri("external"), hapus.getUri());
            dariMediaStore.add(new File(hapus.getSelectionArgs()[0]).getName());
        }
        assertEquals(dihapus, dariMediaStore);
        for (String nama : dihapus) assertFalse(nama, new File(folder, nama).exists());
        for (String nama : tinggal) assertTrue(nama, new File(folder, nama).exists());
    }
}
