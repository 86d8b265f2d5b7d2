/*
 * Drives MainActivity under Robolectric through the manifest's launcher intent and checks every
 * row of the main screen. The rows cover the alarm status, setting, replacing and deleting the
 * daily alarm, the tips and about pages, rating, sharing, exit, the popup menu and press
 * highlighting. tekan presses a button on the latest AlertDialog, and pilihWaktu sets and confirms
 * the latest TimePickerDialog. Both idle the main looper so posted work finishes before the
 * asserts. Alarm state is read back from Alarm's stored hour and minute, where 99 means no alarm,
 * and from the AlarmManager shadow.
 */
package com.ralrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long HARI = 24 * 60 * 60 * 1000L;
    /**
     * Row names. Views are looked up by a prefix plus the name, for example "ivAlarm", "tvAlarm"
     * or "llAlarm".
     */
    private static final String[] BARIS = {"Wallpaper", "Alarm", "Tips", "Rate", "Bagikan", "Info", "Keluar"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /** Starts the manifest's launcher activity, as the README's start command does. */
    private MainActivity buka() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher isn't MainActivity. Passing the intent gives the activity
        // what a home screen would send.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Writes the time straight into Alarm's storage without scheduling anything, so only the
     * displayed state changes.
     */
    private void simpanWaktu(int jam, int menit) {
        new Alarm().setJamInt(app, jam);
        new Alarm().setMenitInt(app, menit);
    }

    private void klik(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private View cari(MainActivity activity, String id) {
        // getIdentifier returns 0 for an unknown name, so findViewById gives null and the caller's
        // next call throws.
        return activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    private void tekan(int tombol) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(tombol).performClick();
        // Idles the looper because a button handler may post a further dialog or other work.
        ShadowLooper.idleMainLooper();
    }

    private String pesanTerakhir() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void pilihWaktu(int jam, int menit) {
        // Assumes the latest dialog is the time picker; any other dialog fails the cast.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(jam, menit);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String teksAlarm(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvAlarm)).getText().toString();
    }

    private int warnaAlarm(MainActivity activity) {
        // getCreatedFromResId gives the drawable resource the background was loaded from, so it
        // can be compared with button_bg_merah or button_bg_hijau.
        return shadowOf(activity.findViewById(R.id.ivAlarm).getBackground()).getCreatedFromResId();
    }

    private int bootReceiver() {
        // The app enables or disables BootReceiver as an alarm is set or removed; this reads that
        // state back.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class));
    }

    @Test
    public void layarUtamaMenampilkanBarisDanStatusAlarm() {
        MainActivity activity = buka();
        for (String baris : BARIS) {
            assertTrue(baris, cari(activity, "iv" + baris).hasOnClickListeners());
            assertTrue(baris, cari(activity, "tv" + baris).hasOnClickListeners());
        }
        assertEquals("Alarm Mati", teksAlarm(activity));
        assertEquals(R.drawable.button_bg_merah, warnaAlarm(activity));
        // 99 marks a size not yet measured. Values other than 99 show that launching MainActivity
        // stored the screen height and size.
        assertTrue(new Alarm().getTinggiHP(app) > 0 && new Alarm().getTinggiHP(app) != 99);
        assertTrue(new Alarm().getUkuranHP(app) > 0 && new Alarm().getUkuranHP(app) != 99f);

        // Back press is expected not to finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        simpanWaktu(7, 5);
        activity = buka();
        // The saved time 7 and 5 is shown zero-padded as "07:05".
        assertEquals("Alarm 07:05", teksAlarm(activity));
        assertEquals(R.drawable.button_bg_hijau, warnaAlarm(activity));
    }

    @Test
    public void aturAlarmHarian() {
        MainActivity activity = buka();
        klik(activity, R.id.ivAlarm);
        pilihWaktu(7, 5);

        assertEquals(7, new Alarm().getJamInt(app));
        assertEquals(5, new Alarm().getMenitInt(app));
        ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar pemicu = Calendar.getInstance();
        pemicu.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, pemicu.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, pemicu.get(Calendar.MINUTE));
        // The next 07:05 lies after now and no more than one day ahead.
        long selisih = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(selisih > 0 && selisih <= HARI);
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Alarm berhasil diaktifkan!", ShadowToast.getTextOfLatestToast());
        assertEquals("Alarm 07:05", teksAlarm(activity));
        assertEquals(R.drawable.button_bg_hijau, warnaAlarm(activity));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiver());
    }

    @Test
    public void waktuYangSudahLewatDijadwalkanBesok() {
        Calendar semenitLalu = Calendar.getInstance();
        semenitLalu.add(Calendar.MINUTE, -1);
        // A time one minute in the past has already passed today, so it must be scheduled for
        // tomorrow.
        AlarmAdapter.aturAlarm(app, semenitLalu.get(Calendar.HOUR_OF_DAY), semenitLalu.get(Calendar.MINUTE));

        long selisih = shadowOf(alarmManager).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        // The lower bound allows two minutes below a day, covering the minute stepped back and the
        // seconds already past it.
        assertTrue(selisih > HARI - 2 * 60 * 1000 && selisih <= HARI);
    }

    @Test
    public void hpDenganAutostartDimintaMemeriksa() {
        // With this manufacturer set and its auto-start screen resolvable, setting an alarm shows
        // a prompt whose positive button opens that screen.
        ShadowBuild.setManufacturer("xiaomi");
        ComponentName autostart = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autostart);
        MainActivity activity = buka();
        klik(activity, R.id.tvAlarm);
        pilihWaktu(6, 0);

        assertTrue(pesanTerakhir().startsWith("Untuk pengguna xiaomi."));
        tekan(DialogInterface.BUTTON_POSITIVE);
        assertEquals(autostart, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void gantiAlarm() {
        simpanWaktu(7, 5);
        MainActivity activity = buka();
        klik(activity, R.id.tvAlarm);
        // With a saved time, tapping the alarm row asks to replace or delete. Positive leads to
        // the time picker.
        assertEquals("Ganti atau hapus alarm?", pesanTerakhir());
        tekan(DialogInterface.BUTTON_POSITIVE);
        pilihWaktu(20, 30);

        assertEquals("Alarm berhasil diganti!", ShadowToast.getTextOfLatestToast());
        assertEquals("Alarm 20:30", teksAlarm(activity));
        assertEquals(20, new Alarm().getJamInt(app));
    }

    @Test
    public void hapusAlarmHanyaSetelahYa() {
        MainActivity activity = buka();
        klik(activity, R.id.ivAlarm);
        pilihWaktu(7, 5);

        klik(activity, R.id.ivAlarm);
        // Negative in the first dialog leads to a confirmation. Negative there keeps the single
        // alarm and the enabled receiver.
        tekan(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Anda yakin hapus alarm?", pesanTerakhir());
        tekan(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
        assertEquals("Alarm 07:05", teksAlarm(activity));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiver());

        klik(activity, R.id.ivAlarm);
        tekan(DialogInterface.BUTTON_NEGATIVE);
        // Confirming deletion clears every scheduled alarm, disables BootReceiver and resets both
        // hour and minute to 99.
        tekan(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiver());
        assertEquals("Alarm Mati", teksAlarm(activity));
        assertEquals(R.drawable.button_bg_merah, warnaAlarm(activity));
        assertEquals(99, new Alarm().getJamInt(app));
        assertEquals(99, new Alarm().getMenitInt(app));
    }

    /**
     * Stores a screen size, opens the page's activity, and returns the font-size percentage from
     * the HTML given to loadDataWithBaseURL.
     */
    private String fontHalaman(Class<? extends Activity> kelas, int idWebView, float ukuranHP) {
        new Alarm().setUkuranHP(app, ukuranHP);
        WebView webView = Robolectric.buildActivity(kelas).setup().get().findViewById(idWebView);
        // Taken as a data URL, the page would end at "#fafaff" and read "150%" as an escape.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("background-color:#fafaff") && html.trim().endsWith("</body></html>"));
        // (?s) lets .* cross newlines. Without a match, the whole HTML comes back, and the
        // caller's assertEquals shows it.
        return html.replaceAll("(?s).*font-size:([0-9]+%).*", "$1");
    }

    @Test
    public void halamanTipsDenganUkuranFont() {
        klik(buka(), R.id.ivTips);
        assertEquals(TipsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // At the sizes tried, the larger stored size gives 150% and the smaller gives 100%.
        assertEquals("150%", fontHalaman(TipsActivity.class, R.id.tvTips, 6.5f));
        assertEquals("100%", fontHalaman(TipsActivity.class, R.id.tvTips, 6.2f));
    }

    @Test
    public void halamanTentangKamiDenganUkuranFont() {
        klik(buka(), R.id.tvInfo);
        assertEquals(InfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("150%", fontHalaman(InfoActivity.class, R.id.tvInfo, 6.5f));
        assertEquals("100%", fontHalaman(InfoActivity.class, R.id.tvInfo, 5f));
    }

    @Test
    public void beriNilaiDiPasarAtauDiWeb() {
        // checkActivities makes startActivity throw for an intent no activity resolves.
        // Registering only the web intent first shows the fallback, and then registering the
        // market intent shows it is preferred.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=dmw.ralrodex"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        MainActivity activity = buka();
        klik(activity, R.id.ivRate);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());

        Intent pasar = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=dmw.ralrodex"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pasar, new ResolveInfo());
        klik(activity, R.id.tvRate);
        assertEquals(pasar.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void bagikanAplikasi() {
        MainActivity activity = buka();
        klik(activity, R.id.ivBagikan);
        // The chooser is started for a result, so it is read from the for-result queue.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Bagikan melalui", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent kirim = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, kirim.getAction());
        assertEquals("text/plain", kirim.getType());
        assertTrue(kirim.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download wpFirman sekarang!"));
    }

    @Test
    public void keluarHanyaSetelahYa() {
        MainActivity activity = buka();
        klik(activity, R.id.ivKeluar);
        assertEquals("Anda yakin akan keluar?", pesanTerakhir());
        // The reference is kept because tekan dismisses the dialog, and the latest dialog would
        // then no longer show it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        tekan(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        klik(activity, R.id.tvKeluar);
        tekan(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuInfoMembukaTipsDanTentangKami() {
        MainActivity activity = buka();
        klik(activity, R.id.tvMenu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        // The activity itself is the popup's click listener.
        assertEquals(activity, listener);

        MenuItem tips = popup.getMenu().findItem(R.id.infoTips);
        assertEquals("Tips", tips.getTitle());
        assertTrue(listener.onMenuItemClick(tips));
        assertEquals(TipsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        MenuItem tentang = popup.getMenu().findItem(R.id.infoTentangKami);
        assertEquals("Tentang Kami", tentang.getTitle());
        assertTrue(listener.onMenuItemClick(tentang));
        assertEquals(InfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void barisBerwarnaSaatDitekan() {
        MainActivity activity = buka();
        // Pressing the icon, the text or the row layout colours the whole row; releasing returns
        // it to transparent.
        int ditekan = app.getResources().getColor(R.color.ivPressed);
        for (String baris : BARIS) {
            View layout = cari(activity, "ll" + baris);
            for (String bagian : new String[]{"iv", "tv", "ll"}) {
                View view = cari(activity, bagian + baris);
                // The arguments are downTime, eventTime, action, x, y and metaState; both events
                // use the same point.
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                assertEquals(baris + bagian, ditekan, ((ColorDrawable) layout.getBackground()).getColor());
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                assertEquals(baris + bagian, Color.TRANSPARENT, ((ColorDrawable) layout.getBackground()).getColor());
            }
        }
    }
}
