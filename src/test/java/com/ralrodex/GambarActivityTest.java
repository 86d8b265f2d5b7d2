/*
 * Runs GambarActivity under Robolectric twice: once against ImageServer on the port taken from
 * url_gambar, and once with nothing listening. The first test checks the fetched image, then
 * clicks save, share and wallpaper in that order, checking files, alarms, the started chooser and
 * the wallpaper after each click. The second test checks the connection toast and that save writes
 * nothing when no image arrived.
 */
package com.ralrodex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import stubs.ImageServer;

@RunWith(RobolectricTestRunner.class)
public class GambarActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches GambarActivity and waits until its fetch has ended. */
    private GambarActivity buka() throws InterruptedException {
        GambarActivity activity = Robolectric.buildActivity(GambarActivity.class).setup().get();
        ImageView ivGambar = activity.findViewById(R.id.ivGambar);
        // Polls up to 100 times at 50 ms each, about five seconds. It stops as soon as the image
        // is set or any toast appears. Idling the main looper runs the result that the fetch
        // thread posted with runOnUiThread.
        for (int i = 0; i < 100 && ivGambar.getDrawable() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void gambarHariIniDisimpanDibagikanDanDijadikanWallpaper() throws Exception {
        // Taking the port from the same resource the activity uses keeps server and activity on
        // one address.
        int port = Uri.parse(app.getString(R.string.url_gambar)).getPort();
        HttpServer server = ImageServer.mulai(port);
        try {
            // Presetting the screen height makes the wallpaper size predictable. The 360x640
            // server image scales to 720x1280.
            new Alarm().setTinggiHP(app, 1280);
            GambarActivity activity = buka();
            Bitmap gambar = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivGambar)).getDrawable()).getBitmap();
            // A height of 640 shows the bitmap came from ImageServer.
            assertEquals(640, gambar.getHeight());
            File folder = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

            activity.findViewById(R.id.btnSimpan).performClick();
            File disimpan = new File(folder, "IMG_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".jpg");
            assertTrue(disimpan.length() > 0);
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(disimpan.getAbsolutePath()));
            assertEquals("Gambar tersimpan di " + disimpan.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.btnBagikan).performClick();
            File temp = new File(folder, "IMG_temp.jpg");
            assertTrue(temp.length() > 0);
            // The stored path has no ".jpg"; the deletion logic works from this base name.
            assertEquals(new File(folder, "IMG_temp").getAbsolutePath(), new Alarm().getFileGambar(app));
            AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Both alarms come from buatAlarmHapus, since this test sets no daily alarm.
            assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals("Bagikan melalui", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent kirim = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/jpeg", kirim.getType());
            Uri uri = kirim.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            // Comparing the byte counts shows the content URI resolves through FileProvider to the
            // temp file.
            assertEquals(temp.length(), app.getContentResolver().openInputStream(uri).available());

            activity.findViewById(R.id.btnWallpaper).performClick();
            Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
            assertEquals(1280, wallpaper.getHeight());
            assertEquals(720, wallpaper.getWidth());
            assertEquals("Wallpaper berhasil dipasang!", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void tanpaKoneksiMunculPesan() throws Exception {
        // No server is started, so the connection fails, the bitmap is null, and the failure toast
        // ends buka's wait.
        GambarActivity activity = buka();
        assertEquals("Gambar gagal dimuat, cek koneksi Anda!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnSimpan).performClick();
        // An empty folder shows that onClick's null guard returned before tulisGambar ran.
        assertEquals(0, app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles().length);
    }
}
